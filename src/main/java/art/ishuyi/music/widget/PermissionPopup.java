/*
 * Shows a full-width popup that slides in with a title and description supplied by the caller. The
 * Activity constructor stores both strings before initView. initView inflates the layout with that
 * Activity and copies the strings into the two text views. The popup is focusable and closes on an
 * outside touch.
 */
package art.ishuyi.music.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.ResourceUtils;

public class PermissionPopup extends PopupWindow implements View.OnClickListener {


    /**
     * Used to inflate the layout and load the animation. Only the Activity constructor sets it.
     */
    private Activity activity;

    private String description;
    private String title;


    public PermissionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PermissionPopup(Activity activity, String title, String description) {
        this.activity = activity;
        this.title = title;
        this.description = description;
        // initView reads title and description, so both are assigned first.
        initView();
    }


    private void initView() {
        View view = ResourceUtils.inflateLayout(activity, R.layout.popup_permission);

        /**设置contentView*/
        this.setContentView(view);
        // Width matches the parent and height wraps the layout, so the length of the text decides
        // how tall the popup is.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, so only the layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        view.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.popup_top_in));
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_desc);

        tvTitle.setText(title);
        tvDesc.setText(description);
    }

    @Override
    public void onClick(View view) {

    }
}
