/*
 * Shows a tip popup holding a single image and dims the host Activity while it is open. Only the
 * constructor that takes just a Context builds the content: it inflates the layout, sets the
 * window alpha to 0.6 and registers the popup as its own dismiss listener. Tapping the image calls
 * the listener given to setListener and then dismisses. Any dismissal, including an outside touch,
 * restores alpha to 1.0 through onDismiss.
 */
package art.ishuyi.music.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.ResourceUtils;

public class HomeEvaluateTipPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    /**
     * Must be set before the image can be tapped, because onClick calls it directly.
     */
    private  OnEvaluateTipClickListener listener;

    public HomeEvaluateTipPopup(Context context) {
        super(context);
        // Stored before initView, because initView and setWindowAlpha both read it.
        this.context = context;
        initView();
    }

    public HomeEvaluateTipPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeEvaluateTipPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        View view = ResourceUtils.inflateLayoutById(R.layout.pop_home_evaluate);
        this.setContentView(view);
        ImageView iv = view.findViewById(R.id.iv);
        iv.setOnClickListener(this);
        // Fully transparent, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable plus outside-touchable lets an outside touch or the back key close the popup,
        // and that close then runs onDismiss.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popshow_anim));//给页面添加进入动画效果
        this.setOnDismissListener(this);
        setWindowAlpha(context,0.6f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv:
                listener.onTipClick();
                break;
        }
        // Runs after any click, so the tip closes once its action has been handed to the listener.
        dismiss();
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(context,1.0f);
    }

    public void setListener(OnEvaluateTipClickListener listener) {
        this.listener = listener;
    }

    public interface OnEvaluateTipClickListener{
        void onTipClick();
    }
    /**
     * 设置窗口的透明度
     *
     * @param bgAlpha
     * 透明度
     */
    public static void setWindowAlpha(Context context,float bgAlpha) {
        // The context must be an Activity. The alpha applies to that Activity's whole window, and
        // FLAG_DIM_BEHIND is added on each call.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;// 0.0-1.0
        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
