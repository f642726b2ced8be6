/*
 * Resizes an activity's root content view when the soft keyboard opens or closes by listening for
 * global layout changes. On each pass it measures the window's visible display frame. When that
 * height has changed, it sets the view's height to the visible area if more than a quarter of the
 * screen is covered; otherwise it restores the height recorded on the first layout. attach must
 * run after setContentView, because the constructor reads the first child of android.R.id.content.
 */
package art.ishuyi.music.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeHelper {
    private Activity activity;
    private View contentView;
    private int statusBarHeight;//状态栏高度
    private int initialHeight;
    private boolean firstLayout = true;
    private FrameLayout.LayoutParams contentParams;//视图树顶部视图的布局参数
    private int lastVisibleHeight;

    public static void attach(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    private KeyboardResizeHelper(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    //由于此方法调用时该布局还处于不可见状态，故此时获取的高度是软键盘显示前的高度
                    initialHeight = contentView.getHeight();
                    firstLayout = false;
                }
                resizeContent();
            }
        });
        // The listener fires on a later layout pass, after the constructor has finished, so
        // contentParams is already set by then.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = computeVisibleHeight();
        // lastVisibleHeight starts at 0, so the first pass always applies a height. requestLayout
        // triggers another layout pass, and this equality check stops the loop.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // A gap larger than a quarter of the root height is taken as the keyboard. With a 1920
            // px root and 1000 px visible, the gap of 920 exceeds 480, so the height becomes 1000,
            // plus the status bar height from KitKat on.
            if (heightDifference > (rootViewHeight / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = rootViewHeight - heightDifference + statusBarHeight;
                }else{
                    contentParams.height = rootViewHeight - heightDifference;
                }
            } else {
                // Smaller gaps, such as the status bar alone, restore the pre-keyboard height.
                contentParams.height = initialHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        //getWindowVisibleDisplayFrame：返回应用程序窗口在屏幕上的可视区域
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
