/*
 * Shows a full-width popup that cycles through preset share texts and can copy the current one to
 * the clipboard. The type given at construction picks the list: 1 loads seven tips, and any other
 * value loads five student tips. index points at the text on display. Change advances index with
 * wrap-around, and copy puts the shown text on the clipboard; both copy and cancel call the
 * listener before closing. The activity window is dimmed during construction and restored in
 * onDismiss.
 */
package art.ishuyi.music.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享内容弹窗
 */
public class ShareDescPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context context;

    private OnDescConfirmListener listener;
    private TextView contentView;
    private List<String> descList;
    /**
     * Position in descList of the text on display; starting at 0 and wrapping in onClick keeps it
     * within [0, descList.size() - 1].
     */
    private int index = 0;
    /**
     * A value of 1 selects the seven general tips; any other value selects the five student tips.
     */
    private int type;

    /**
     * context must be an Activity, because initView passes it to setWindowAlpha, which casts it.
     */
    public ShareDescPopup(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    public ShareDescPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareDescPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 初始化
     */

    private void initView() {
        View view = ResourceUtils.inflateLayoutById(R.layout.popup_share_desc);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.choose_img_popshow);
        view.startAnimation(animation);
        contentView = view.findViewById(R.id.tv_content);
        TextView changeView = view.findViewById(R.id.tv_change);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView copyView = view.findViewById(R.id.tv_copy);
        changeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        setOnDismissListener(this);
        // Dims when the popup is built rather than when it is shown; onDismiss, registered just
        // above, undoes it.
        setWindowAlpha(context, 0.6f);
        descList = new ArrayList<>();
        if (1 == type) {
            descList.add(ResourceUtils.getStringRes(R.string.share_tip1));
            descList.add(ResourceUtils.getStringRes(R.string.share_tip2));
            descList.add(ResourceUtils.getStringRes(R.string.share_tip3));
            descList.add(ResourceUtils.getStringRes(R.string.share_tip4));
            descList.add(ResourceUtils.getStringRes(R.string.share_tip5));
            descList.add(ResourceUtils.getStringRes(R.string.share_tip6));
            descList.add(ResourceUtils.getStringRes(R.string.share_tip7));
        } else {
            descList.add(ResourceUtils.getStringRes(R.string.share_student_tip1));
            descList.add(ResourceUtils.getStringRes(R.string.share_student_tip2));
            descList.add(ResourceUtils.getStringRes(R.string.share_student_tip3));
            descList.add(ResourceUtils.getStringRes(R.string.share_student_tip4));
            descList.add(ResourceUtils.getStringRes(R.string.share_student_tip5));
        }
        // Shows the first tip, because index starts at 0.
        contentView.setText(descList.get(index));

    }


    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; a context that is not an Activity
     * makes the cast throw ClassCastException.
     */
    public static void setWindowAlpha(Context context, float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(context, 1f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The listener runs before dismiss(), while the popup is still showing;
                // setListener must have been called before this point.
                listener.onConfirm();
                dismiss();
                break;
            case R.id.tv_change:
                // Wraps to the start after the last tip. Example with type 1: index 6 becomes 7,
                // which equals the size 7, so it resets to 0 and the first tip shows again.
                index++;
                if (index == descList.size()) {
                    index = 0;
                }
                contentView.setText(descList.get(index));
                break;
            case R.id.tv_copy:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the content view shows, which is descList.get(index), under the
                // clip label "share_tip".
                ClipData clip = ClipData.newPlainText("share_tip", contentView.getText().toString());
                clipboard.setPrimaryClip(clip);
                ToastUtils.showToast("复制成功");
                // Copy also counts as confirmation: the listener is told after the clipboard is
                // set, and then the popup closes.
                listener.onConfirm();
                dismiss();
                break;
        }
    }

    public interface OnDescConfirmListener {
        void onConfirm();
    }

    public void setListener(OnDescConfirmListener listener) {
        this.listener = listener;
    }


}
