/*
 * Lets the user pick a number on a seek bar and one of three modes, then hands both to a listener.
 * initView wires the three option views, the seek bar and the cancel and OK buttons to this popup.
 * Option taps set selectedMode to 0, 1 or 2 and move the highlight. The seek bar stores its value
 * when tracking stops. OK passes value and mode to the listener before dismissing. For category 2
 * the last two options are relabelled and the first is hidden.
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
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class PopupCourseJiepai extends PopupWindow implements View.OnClickListener {

    /**
     * The content's natural size, measured once in initView.
     */
    int popupWidth, popupHeight;

    private Context context;
    private TextView firstOption,secondOption,thirdOption;
    private OnCourseSelectListener listener;
    /**
     * The seek bar result sent on OK. It stays 30 until tracking on the seek bar has stopped at
     * least once.
     */
    private int selectedValue = 30;

    /**
     * 0, 1 or 2 for the first, second or third option; 1 by default.
     */
    private int selectedMode = 1;
    /**
     * Set by the two-argument constructor before initView, which checks it for the value 2.
     */
    private int categoryId = 0;

    public PopupCourseJiepai(Context context,int categoryId) {
        super(context);
        this.context = context;
        this.categoryId = categoryId;
        initView();
    }

    public PopupCourseJiepai(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupCourseJiepai(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private  void  initView(){
        View view = ResourceUtils.inflateLayoutById( R.layout.pop_course_jiepai);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView okView = view.findViewById(R.id.tv_ok);
        firstOption = view.findViewById(R.id.tv_1);
        secondOption = view.findViewById(R.id.tv_2);
        thirdOption = view.findViewById(R.id.tv_3);

        // For category 2 the first option is hidden, so only modes 1 and 2 are selectable. The second
        // option is highlighted to match the default mode.
        if(2 == categoryId) {
            secondOption.setText("老师播放");
            thirdOption.setText("学生播放");
            firstOption.setVisibility(View.GONE);
            secondOption.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
            selectedMode = 1;
        }
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        thirdOption.setOnClickListener(this);

        IndicatorSeekBar seekbar  = view.findViewById(R.id.seekbar);
        seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Only the value at release is kept; onSeeking ignores intermediate progress.
                selectedValue = seekBar.getProgress();
                Logger.logMessage("进度"+selectedValue);
            }
        });
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        setContentView(view);
        // Width is the screen width as reported by ResourceUtils; height wraps the content.
        setWidth(ResourceUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // MeasureSpec.UNSPECIFIED is 0, which as a spec means unspecified mode with size 0, so the
        // content reports its natural width and height.
        view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        // Focusable, so the back key can dismiss the popup.
        setFocusable(true);
        // A transparent background, so only the layout draws.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.popup_top_in));//给页面添加进入动画效果

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // The listener must be set before OK is tapped. It receives the current value and
                // mode, and then the popup closes.
                listener.onSelect(selectedValue,selectedMode);
                dismiss();
                break;
            case R.id.tv_1:
                // Each option tap sets its mode, clears all three highlights and then colours only
                // the tapped option, so exactly one option stays highlighted.
                selectedMode = 0;
                resetOptionColors();
                firstOption.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
                break;
            case R.id.tv_2:
                selectedMode = 1;
                resetOptionColors();
                secondOption.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
                break;
            case R.id.tv_3:
                selectedMode = 2;
                resetOptionColors();
                thirdOption.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
                break;
        }
    }

    /**
     * Also recolours the first option when it is hidden for category 2.
     */
    private void resetOptionColors(){
        firstOption.setTextColor(ResourceUtils.getColorRes(R.color.black));
        secondOption.setTextColor(ResourceUtils.getColorRes(R.color.black));
        thirdOption.setTextColor(ResourceUtils.getColorRes(R.color.black));
    }

    public void setListener(OnCourseSelectListener listener) {
        this.listener = listener;
    }

    /**
     * value is the seek bar result; type is the selected mode, 0 to 2.
     */
    public interface  OnCourseSelectListener{
        public void onSelect(int value,int type);
    }
}
