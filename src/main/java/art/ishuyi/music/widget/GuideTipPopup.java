/*
 * Shows a small tip bubble positioned against an anchor view. init builds and measures the content
 * once, so showAbove and showBelow can work out screen coordinates from contentWidth and
 * contentHeight before the popup has ever been laid out.
 */
package art.ishuyi.music.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.ResourceUtils;

/**
 * Wrap-content tip bubble showing one image. Tapping it reports tipId to the listener and
 * closes the bubble.
 */
public class GuideTipPopup extends PopupWindow
        implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context context;
    /**
     * Natural content size from init; the show methods offset the bubble by these values.
     */
    int contentWidth;
    int contentHeight;

    private TipClickListener listener;

    public interface TipClickListener{
        void onTipClick(int tipId);
    }

    private int tipId;

    public void setListener(TipClickListener listener) {
        this.listener = listener;
    }

    /**
     * tipId is a drawable resource id. It is shown by setImageResource and handed back through
     * onTipClick.
     */
    public GuideTipPopup(Context context, int tipId) {
        super(context);
        this.context = context;
        this.tipId = tipId;
        init();
    }

    public GuideTipPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideTipPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        View contentView = ResourceUtils.inflateLayoutById(R.layout.pop_home_evaluate);
        this.setContentView(contentView);
        ImageView iv = contentView.findViewById(R.id.iv);
        iv.setImageResource(this.tipId);
        iv.setOnClickListener(this);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring before showing gives the size needed for positioning, and with wrap-content
        // width and height the popup takes this size.
        contentView.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so the host screen keeps key focus while the tip is up.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popshow_anim));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                // setListener must have been called before the image can be tapped.
                listener.onTipClick(tipId);
                break;
        }
        dismiss();
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(context, 1.0f);
    }

    public static void setWindowAlpha(Context context, float alpha) {
        // The cast requires an Activity context.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }



    /**
     * With NO_GRAVITY the offsets place the bubble's top-left corner in screen coordinates: for an
     * anchor at (100, 800), width 200, and contentHeight 150, the bubble goes to (200, 650), left
     * edge at the anchor's centre and bottom edge at its top.
     */
    public void showAbove(View parent){
        int screenLocation[] = new int[2];
        parent.getLocationOnScreen(screenLocation);
        showAtLocation(parent, Gravity.NO_GRAVITY,
                 screenLocation[0]+ parent.getWidth() / 2,
                screenLocation[1]  - contentHeight);
    }

    /**
     * The y value matches showAbove, so the bubble still ends at the anchor's top edge; only x
     * differs, putting the right edge at the anchor's centre: anchor at (100, 800), width 200,
     * contentWidth 120 gives x = 80.
     */
    public void showBelow(View parent){
        int screenLocation[] = new int[2];
        parent.getLocationOnScreen(screenLocation);
        showAtLocation(parent, Gravity.NO_GRAVITY,
                screenLocation[0]+ parent.getWidth() / 2 - contentWidth ,
                screenLocation[1] - contentHeight);
    }

    /**
     * Lets callers place the bubble themselves using the measured width.
     */
    public int getContentWidth() {
        return contentWidth;
    }
}
