/*
 * Covers the host screen with a full-screen, non-focusable mask built from the tip layout with its
 * image hidden. init dims the host window to 60% alpha as soon as the popup is constructed, before
 * it is shown, and onDismiss, registered as the dismiss listener, restores full alpha.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.ResourceUtils;

public class GuideTipMaskPopup extends PopupWindow
        implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Must be an Activity, since setWindowAlpha casts it.
     */
    private Context context;
    int contentWidth;
    int contentHeight;
    private int tipId;

    private MaskClickListener listener;

    public interface MaskClickListener{
        void onTipClick(int tipId);
    }

    public GuideTipMaskPopup(Context context,int tipId) {
        super(context);
        this.context = context;
        this.tipId = tipId;
        init();
    }

    public GuideTipMaskPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideTipMaskPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        View contentView = ResourceUtils.inflateLayoutById(R.layout.pop_home_evaluate);
        this.setContentView(contentView);
        ImageView iv = contentView.findViewById(R.id.iv);
        // With the image hidden, the layout serves only as a mask.
        iv.setVisibility(View.GONE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Measures the natural size with unspecified specs into contentWidth and contentHeight,
        // though the window itself is set to match its parent.
        contentView.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither focusable nor outside touchable, so the mask takes no key focus, ignores taps
        // outside it, and closes only when dismiss is called.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popshow_anim));
        this.setOnDismissListener(this);
        setWindowAlpha(context, 0.6f);
    }

    @Override
    public void onClick(View v) {
        // Only the image id reports tipId, but any click dismisses.
        switch (v.getId()) {
            case R.id.iv:
                listener.onTipClick(tipId);
                break;
        }
        dismiss();
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(context, 1.0f);
    }

    /**
     * The cast requires an Activity context.
     */
    public static void setWindowAlpha(Context context, float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

}
