/*
 * A RelativeLayout that always lays itself out as a square whose side is the width it was given.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout{
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 as the minimum takes the spec's size for EXACTLY and AT_MOST and 0
        // for UNSPECIFIED, so the width read next comes from the parent's width spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // 高度取宽度，保持正方形
        int size = getMeasuredWidth();
        // Example: a width spec of 400px gives an EXACTLY 400px spec for both dimensions, so the
        // children are laid out in a 400×400 box.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
