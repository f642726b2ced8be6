/*
 * Keeps the pull-to-refresh gesture from taking horizontal swipes away from its children.
 * onInterceptTouchEvent records the DOWN point. Once a MOVE travels sideways further than both the
 * touch slop and its own vertical distance, it latches mIsVpDragger and stops intercepting for the
 * rest of the gesture. UP or CANCEL clears the latch, and every other case goes to
 * SwipeRefreshLayout.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 上下左右滑动冲突：上层能左右，内容可上下
 */

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    /**
     * Stays true from the first qualifying horizontal MOVE until UP, CANCEL or the next DOWN.
     */
    private boolean mIsVpDragger;
    private float startX;
    private float startY;

    public MySwipeRefreshLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                startY = ev.getY();

                startX = ev.getX();

                mIsVpDragger = false;

                break;
            case MotionEvent.ACTION_MOVE:

                if (mIsVpDragger) {

                    return false;

                }

                float endY = ev.getY();
                float endX = ev.getX();
                float distanceY = Math.abs(endY - startY);
                float distanceX = Math.abs(endX - startX);

                // 横向位移大于阈值，且横向位移大于纵向位移，则交给ViewPage处理

                if (distanceX > mTouchSlop && distanceX > distanceY) {

                    // Example: with a slop of 16, a move of 20 across and 10 down latches; 20
                    // across and 25 down goes to super, which may intercept.
                    mIsVpDragger = true;

                    return false;

                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                mIsVpDragger = false;

                break;
        }

        return super.onInterceptTouchEvent(ev);

    }
}
