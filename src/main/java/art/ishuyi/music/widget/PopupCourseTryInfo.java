/*
 * Shows a popup with a room name, a room password and a copy button that puts both lines on the
 * clipboard. The Context-only constructor builds the content, sets the window to half the screen
 * width and measures the content. showRoomInfo then fills in the two lines from a
 * RoomInfo.DataBean. Every tap handled by onClick closes the popup.
 */
package art.ishuyi.music.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;

/**
 * 体验课课程密码
 */
public class PopupCourseTryInfo extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Package-private, so other classes in this package can read the measured content size.
     */
    int popupWidth, popupHeight;
    private TextView nameView, pwdView;

    public PopupCourseTryInfo(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PopupCourseTryInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupCourseTryInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    private void initView() {
        View view = ResourceUtils.inflateLayoutById(R.layout.pop_info_course_try);
        nameView = view.findViewById(R.id.tv_name);
        pwdView = view.findViewById(R.id.tv_pwd);
        view.findViewById(R.id.tv_copy).setOnClickListener(this);
        setContentView(view);
        setWidth(ResourceUtils.getScreenWidth()/2);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with unspecified specs gives the content's natural size. It is stored in
        // popupWidth/popupHeight for positioning, separate from the half-screen window width.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        // Focusable, so the popup receives key events such as back.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Starts the entry animation on the content view as soon as it is built, before the popup
        // is shown.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_top_in));
    }



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_copy){
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the two displayed lines joined by a newline, including the "房间名称:" and
            // "房间密码:" prefixes set by showRoomInfo; the clip label is "playerId".
            ClipData clip = ClipData.newPlainText("playerId", nameView.getText().toString()+"\n"+pwdView.getText().toString());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast("复制成功");
        }
        // Runs after every click, so the copy button also closes the popup.
        dismiss();
    }

    /**
     * Overwrites both lines; it needs the Context-only constructor, because that path is the one
     * that runs initView and sets nameView and pwdView.
     */
    public void showRoomInfo(RoomInfo.DataBean bean){
        nameView.setText("房间名称:"+bean.getRoomName());
        pwdView.setText("房间密码:"+bean.getRoomPwd());
    }

}
