/*
 * Plain AppCompatImageView subclass that adds no behaviour and only forwards the three standard
 * View constructors; layout inflation uses the two-argument one.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 海报上显示用户照片的 ImageView（布局中以 R.id.civ 使用）。
 */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
