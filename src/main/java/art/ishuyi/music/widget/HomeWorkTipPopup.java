/*
 * Shows a one-image tip popup that dims the host Activity until it closes. The Context-only
 * constructor inflates the content, sets the window alpha to 0.6 and makes the popup its own
 * dismiss listener. A tap on the image forwards to the listener from setListener and then
 * dismisses. Every dismissal, whether from a tap, an outside touch or the back key, sets alpha
 * back to 1.0 in onDismiss.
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

public class HomeWorkTipPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    /**
     * Called from onClick without any other path, so it has to be set before the tip is tapped.
     */
    private OnWorkTipClickListener listener;

    public HomeWorkTipPopup(Context context) {
        super(context);
        // Kept before initView runs, since initView and the alpha helper need it.
        this.context = context;
        initView();
    }

    public HomeWorkTipPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeWorkTipPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        View view = ResourceUtils.inflateLayoutById(R.layout.pop_home_work);
        this.setContentView(view);
        ImageView iv = view.findViewById(R.id.iv);
        iv.setOnClickListener(this);
        // Fully transparent, so only the layout draws.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with outside-touchable, this lets a touch outside or the back key dismiss the
        // popup, which triggers onDismiss.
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
        // Always dismisses after the switch, whichever registered view was clicked.
        dismiss();
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(context,1.0f);
    }

    public void setListener(OnWorkTipClickListener listener) {
        this.listener = listener;
    }

    public interface OnWorkTipClickListener {
        void onTipClick();
    }

    /**
     * 设置窗口的透明度
     *
     * @param bgAlpha
     * 透明度
     */
    public static void setWindowAlpha(Context context,float bgAlpha) {
        // Requires an Activity context. It changes the alpha of that Activity's whole window and
        // adds FLAG_DIM_BEHIND every time it is called.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;// 0.0-1.0
        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
