/*
 * Lets the user drag this view inside its FrameLayout parent by rewriting its layout margins, then
 * snaps it to an edge on release. All the work happens in dispatchTouchEvent. DOWN records the
 * start point and position. Each MOVE shifts the margins by the raw-coordinate delta and clamps
 * them to the screen. UP decides between click and drag, then snaps. When the list given to
 * setDatasTop is empty the view moves freely and snaps to its nearest side; when it has items the
 * view moves only vertically and snaps to the top or bottom.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import art.ishuyi.music.bean.VideoBean;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;

import java.util.List;

public class MyRelativelayout extends RelativeLayout {
    /**
     * The margins written here place the view in its parent. The parent must be a FrameLayout, or
     * both casts fail.
     */
    private FrameLayout.LayoutParams params;
    private FrameLayout parentController;
    private int screenWidth;
    private int screenHeight;

    private List<VideoBean> datasTop;

    /**
     * Top edge at ACTION_DOWN in list mode. UP compares it with 0 to decide which edge the view
     * goes to.
     */
    int rowTop;

    private boolean isclick;//判断是否是一次点击事件
    private long startTime = 0;//长按事件计时
    private long endTime = 0;


    /**
     * Last raw screen point that was applied as a move. Each MOVE measures its delta from here and
     * resets it after moving, so the deltas are per event.
     */
    private int sx;
    private int sy;
    // Position at ACTION_DOWN; a touch that moved the view from it is a drag.
    private int downLeft;
    private int downTop;


    public MyRelativelayout(Context context) {
        super(context);
        init();
    }

    public MyRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both values are read here and again on the first touch if they are null, since the view
        // may not yet be attached when it is constructed.
        parentController = (FrameLayout) getParent();
        params = (FrameLayout.LayoutParams) getLayoutParams();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // Bounds taken before the switch. A MOVE offsets these by the delta rather than the stored
        // margins.
        int left = getLeft();//移动初始位置
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();


        if (parentController == null) {
            parentController = (FrameLayout) getParent();
        }
        if (params == null) {
            params = (FrameLayout.LayoutParams) getLayoutParams();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下的一些操作，初始位置的更新
                sx = (int) event.getRawX();
                sy = (int) event.getRawY();

                if(datasTop.size()>=1){
                    rowTop = getTop();
                }
                //控制isclick
                isclick = false;//将移动或点击的标志初始化
                startTime = System.currentTimeMillis();//开始一次点击事件
                downLeft = getLeft();
                downTop = getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();


                // Only when both start coordinates are 0 is the current point taken as the start,
                // which gives this event a zero delta.
                if(sx==sy && sx==0){//获取第一次触碰事件的触发列
                    sx = x;
                    sy = y;
                }

                int dx = x - sx;
                int dy = y - sy;

                //获取屏幕的大小
                screenWidth = ResourceUtils.getScreenWidth();
                screenHeight = ResourceUtils.getScreenHeight();


                // Free mode shifts all four edges by the delta, then clamps them. Example: screen
                // 1080 wide, view 200 wide at left 950, dx 0 gives r 1150, clamped to r 1080 and l
                // 880.
                if(datasTop.size()==0){
                    int l = left + dx;
                    int t = top + dy;
                    int r = right + dx;
                    int b = bottom + dy;

                    //以下控制将所选元素控制在屏幕内
                    if (l < 0) {
                        l = 0;
                        r = 0 + getWidth();
                    }
                    if (r > screenWidth) {
                        r = screenWidth;
                        l = r - getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = 0 + getHeight();
                    }
                    if (b > screenHeight) {
                        b = screenHeight;
                        t = b - getHeight();
                    }
                    params.leftMargin = l;
                    params.topMargin = t;
                    parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐标

                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();

                }


                // List mode moves only when the vertical delta is larger than the horizontal one.
                // Otherwise sx and sy keep their old values, so the delta keeps growing until a
                // mostly vertical event applies it.
                if (datasTop.size()>=1 && Math.abs(dx) < Math.abs(dy)) {

                    // Left is kept fixed so the view slides on a vertical track.
                    int l = left + 0;
                    int t = top + dy;
                    int b = bottom + dy;

                    //以下控制将所选元素控制在屏幕内
                    if (t < 0) {
                        t = 0;
                        b = t + getHeight();
                    }
                    if (b > screenHeight) {
                        b = screenHeight;
                        t = b - getHeight();
                    }
                    params.leftMargin = l;
                    params.topMargin = t;
                    parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐标

                    Logger.logMessage(l+":"+t);

                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();
                }

                break;
            case MotionEvent.ACTION_UP://当触碰时间结束时，结束点击事件，并判断isclick的值
                endTime = System.currentTimeMillis();
                // Touches over 100 ms that moved the view are a drag and reach the children as a
                // cancel; the others reach them as a click.
                if (endTime - startTime>100 && (getLeft() != downLeft || getTop() != downTop)) {
                    isclick = false;//移动事件
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }else {
                    isclick = true;//单击事件，事件正常传递
                }
                // A touch with no move has not set the screen size yet.
                screenWidth = ResourceUtils.getScreenWidth();
                screenHeight = ResourceUtils.getScreenHeight();

                // Read once before any snap. updateViewLayout only requests a new layout, so these
                // stay the pre-snap bounds for the rest of this event.
                int toTop = getTop();//靠边移动
                int toLeft = getLeft();
                int toRight = getRight();
                int toBottom = getBottom();

                if(datasTop.size()==0) {
                    int distanceX;//要移动的距离
                    int distanceY;
                    boolean nearLeft;//判断是靠左还是靠右，靠左为true
                    boolean nearTop;//判断是靠上还是靠下，靠上为true
                    // Distance to the nearer horizontal edge. Example: screen 1080 wide, view
                    // spanning 700..900 gives distanceX 180 from the right.
                    if (toLeft <= screenWidth / 2) {
                        distanceX = toLeft;
                        nearLeft = true;
                    } else {
                        distanceX = screenWidth - toRight;
                        nearLeft = false;
                    }
                    //垂直方向的选定
                    if (toTop <= screenHeight / 2) {
                        distanceY = toTop;
                        nearTop = true;
                    } else {
                        distanceY = screenHeight - toBottom;
                        nearTop = false;
                    }


                    //左上
                    if (nearLeft && nearTop) {
                        // Ties go to the side edge: a distanceX equal to distanceY snaps
                        // horizontally. Example: a view at left 100, top 300 on a 1080 by 1920
                        // screen snaps to left 0 and keeps top 300.
                        if (distanceX <= distanceY) {//左
                            params.leftMargin = 0;
                            params.topMargin = toTop;
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐标
                        } else {
                            params.leftMargin = toLeft;
                            params.topMargin = 0;
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐标
                        }
                    }

                    //右上
                    if (!nearLeft && nearTop) {
                        // A leftMargin of screenWidth minus the width puts the right side flush
                        // with the screen edge.
                        if (distanceX <= distanceY) {//左
                            params.leftMargin = screenWidth - getWidth();
                            params.topMargin = toTop;
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                        } else {
                            params.leftMargin = toLeft;
                            params.topMargin = 0;
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                        }
                    }


                    //左下
                    if (nearLeft && !nearTop) {
                        // In the lower half, a topMargin of screenHeight minus the height rests
                        // the bottom on the screen edge.
                        if (distanceX <= distanceY) {//左
                            params.leftMargin = 0;
                            params.topMargin = toTop;
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                        } else {
                            params.leftMargin = toLeft;
                            params.topMargin = screenHeight - getHeight();
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                        }
                    }

                    //右下
                    if (!nearLeft && !nearTop) {
                        if (distanceX <= distanceY) {//左
                            params.leftMargin = screenWidth - getWidth();
                            params.topMargin = toTop;
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                        } else {
                            params.leftMargin = toLeft;
                            params.topMargin = screenHeight - getHeight();
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                        }
                    }

                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();
                    // Returning false keeps the UP from the children, which had a cancel above, so a
                    // drag never becomes a click. The snap happens either way.
                    return  isclick?super.dispatchTouchEvent(event):isclick;
                }


                // List mode first snaps by half screen, then the rowTop check below can override
                // that, so the view toggles between the two edges.
                if (datasTop.size()>=1) {
                    if(toTop<=screenHeight/2){
                        params.leftMargin = toLeft;
                        params.topMargin = 0;
                        parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                    }else {
                        params.leftMargin = toLeft;
                        params.topMargin = screenHeight - getHeight();
                        parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                    }

                    // If the drag started at the top, any release below 0 goes to the bottom;
                    // otherwise any release above the bottom rest goes to the top. Example: screen
                    // 1920, view 200 high, started at 0 and released at top 50 ends at top 1720.
                    if(rowTop==0){
                        if(toTop>0){
                            params.leftMargin = toLeft;
                            params.topMargin = screenHeight - getHeight();
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                        }
                    }else {
                        if(toTop<screenHeight - getHeight()){
                            params.leftMargin = toLeft;
                            params.topMargin = 0;
                            parentController.updateViewLayout(MyRelativelayout.this, params);//更新坐
                        }

                    }
                    sx = (int)event.getRawX();
                    sy = (int)event.getRawY();
                    return  isclick?super.dispatchTouchEvent(event):isclick;
                }

                break;
        }

        // DOWN, MOVE and any other action still reach the children normally.
        return super.dispatchTouchEvent(event);
    }

    public List<VideoBean> getDatasTop() {
        return datasTop;
    }

    /**
     * Decides the mode on every touch. It must be non-null before the first touch, because each
     * action reads its size.
     */
    public void setDatasTop(List<VideoBean> datasTop) {
        this.datasTop = datasTop;
    }
}
