/*
 * Shows a small three-item menu a quarter of the screen wide and maps each item tap to a position
 * number for a listener. The Context-only constructor builds and measures the content. setListener
 * must be called before any item is tapped, because onClick calls the listener directly.
 * setMuteText lets the caller relabel the mute item.
 */
package art.ishuyi.music.widget;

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

/**
 * 课程菜单
 */
public class PopupMenuCourse extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Natural size of the content from the measure in initView, kept separate from the
     * quarter-screen window width; package-private, so classes in this package can read it.
     */
    int popupWidth, popupHeight;
    private OnMenuItemClickListener listener;
    private TextView muteView;

    public PopupMenuCourse(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PopupMenuCourse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupMenuCourse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    private void initView() {
        View view = ResourceUtils.inflateLayoutById(R.layout.pop_menu_course);
        TextView focusView = view.findViewById(R.id.tv_focus);
        muteView = view.findViewById(R.id.tv_mute);
        TextView mirrorView = view.findViewById(R.id.tv_mirror);
        focusView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        mirrorView.setOnClickListener(this);
        setContentView(view);
        setWidth(ResourceUtils.getScreenWidth()/4);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // UNSPECIFIED specs measure the content at its natural size, regardless of the width set
        // on the window just above.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_top_in));
    }



    @Override
    public void onClick(View v) {
        // Positions come from this switch: focus gives 0, mirror gives 1 and mute gives 2, so code
        // that receives them must use these numbers. Any click then dismisses the popup.
        switch (v.getId()){
            case R.id.tv_focus:
                listener.onMenuItemClick(0);
                break;
            case R.id.tv_mirror:
                listener.onMenuItemClick(1);
                break;
            case R.id.tv_mute:
                listener.onMenuItemClick(2);
                break;
        }
        dismiss();
    }
    
    /**
     * Relabels the mute item; it needs the Context-only constructor, which is the path that
     * creates muteView.
     */
    public void setMuteText(String text){
        muteView.setText(text);
    }

    /**
     * position is 0, 1 or 2, as assigned in onClick.
     */
    public interface OnMenuItemClickListener{
         void onMenuItemClick(int position);
    }
    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }


}
