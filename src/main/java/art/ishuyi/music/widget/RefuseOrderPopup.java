/*
 * Shows a full-width popup that lists three refusal reasons and a cancel entry, and reports the
 * chosen reason's index to a listener. The Activity constructor builds the content, makes the
 * popup focusable and closable by an outside touch, and dims the activity window at once.
 * onDismiss restores the window's opacity, so the dimming lasts until the popup closes.
 * setListener must be called before a reason is tapped.
 */
package art.ishuyi.music.widget;

import android.app.Activity;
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

/**
 * 拒绝订单弹窗
 */
public class RefuseOrderPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Used to load the animation and to dim and restore its window; only the Activity constructor
     * sets it.
     */
    private Activity activity;

    private OnReasonSelectedListener listener;
    public RefuseOrderPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefuseOrderPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses PopupWindow's no-argument constructor; initView does the rest of the setup.
     */
    public RefuseOrderPopup(Activity activity) {
        this.activity = activity;
        initView();
    }


    /**
     * 初始化
     */

    private void initView() {
        View view = ResourceUtils.inflateLayoutById(R.layout.popup_refuse_order);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.choose_img_popshow);
        view.startAnimation(animation);
        TextView reasonView1 = view.findViewById(R.id.tv_reason);
        TextView reasonView2 = view.findViewById(R.id.tv_reason2);
        TextView reasonView3 = view.findViewById(R.id.tv_reason3);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        reasonView1.setOnClickListener(this);
        reasonView2.setOnClickListener(this);
        reasonView3.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Registering itself as the dismiss listener brings the window back to full opacity
        // however the popup closes, including by an outside touch.
        setOnDismissListener(this);
        // Dims when the popup is built, not when it is shown, so the window stays dimmed from
        // construction until the popup is dismissed.
        setWindowAlpha(activity, 0.6f);

    }


    @Override
    public void onClick(View v) {
        // The reasons map to 0, 1 and 2; tv_cancel has no case, so a tap on it only reaches
        // dismiss() and never calls the listener.
        switch (v.getId()){
            case R.id.tv_reason:
                listener.onReasonSelected(0);
                break;
            case R.id.tv_reason2:
                listener.onReasonSelected(1);
                break;
            case R.id.tv_reason3:
                listener.onReasonSelected(2);
                break;
        }
        dismiss();
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(activity, 1f);
    }

    public interface OnReasonSelectedListener{
         void onReasonSelected(int position);
    }
    public void setListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND; context must be an
     * Activity, or the cast throws ClassCastException. Example: 0.6f makes the window 60% opaque,
     * and 1f restores it.
     */
    public static void setWindowAlpha(Context context, float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }



}
