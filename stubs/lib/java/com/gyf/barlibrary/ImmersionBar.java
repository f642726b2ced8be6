// Stand-in for ImmersionBar's com.gyf.barlibrary.ImmersionBar, written from this app's calls: with(activity), titleBar(view), navigationBarColor(colorRes), statusBarDarkFont(dark, alpha), keyboardEnable(enable), transparentNavigationBar(), init(), destroy().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** 只把设定的颜色/字体/键盘模式直接应用到窗口上,不改动布局 */
public class ImmersionBar {

    private Activity activity;
    private View titleBar;
    private Integer navigationBarColor;
    private boolean darkFont;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** 状态栏取标题栏的背景色 */
    public ImmersionBar titleBar(View view) {
        titleBar = view;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    /** alpha 用于不支持深色字体的系统,这里不需要 */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        // The alpha is ignored here, while ImmersionBar uses it to dim the status bar where dark
        // icons are not supported.
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (navigationBarColor != null) {
                window.setNavigationBarColor(navigationBarColor);
            }
            // Unlike ImmersionBar, which also pads the title bar by the status bar height, this
            // stub only copies a plain colour background to the status bar and leaves layout
            // alone.
            Drawable background = titleBar == null ? null : titleBar.getBackground();
            if (background instanceof ColorDrawable) {
                window.setStatusBarColor(((ColorDrawable) background).getColor());
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void destroy() {
        activity = null;
        titleBar = null;
    }
}
