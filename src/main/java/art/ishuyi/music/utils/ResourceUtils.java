/*
 * Resolves colours, drawables, strings, screen sizes, layouts and asset text against the context
 * from MyApplication.getInstance. These helpers need no Activity, but they only work once that
 * instance exists.
 */
package art.ishuyi.music.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import art.ishuyi.music.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源、尺寸与布局工具，默认使用 Application 的 Context。
 */
public class ResourceUtils {

    private static Context context() {
        return MyApplication.getInstance();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static int getColorRes(int colorId) {
        return ContextCompat.getColor(context(), colorId);
    }

    public static Drawable getDrawableRes(int drawableId) {
        return ContextCompat.getDrawable(context(), drawableId);
    }

    public static String getStringRes(int stringId) {
        return context().getString(stringId);
    }

    public static float dpFloatToPx(float dp) {
        return dp * metrics().density;
    }

    /**
     * Adds 0.5 before truncating, so positive values round to the nearest pixel: with density
     * 2.75, 10 dp is 27.5 px and becomes 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dpFloatToPx(dp) + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * With a null root, the layout's root element gets no layout params from its layout_
     * attributes until it is added to a parent.
     */
    public static View inflateLayout(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View inflateLayoutById(int layoutId) {
        return inflateLayout(context(), layoutId);
    }

    /** 按 parent 的布局参数生成，但不添加到 parent */
    public static View inflateLayoutWithParent(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /** 读取 assets 下的 UTF-8 文本，读不到返回空串 */
    public static String readAssetText(String fileName) {
        // Try-with-resources closes the stream. The bytes are gathered in 4096-byte chunks and
        // decoded as UTF-8 only once complete, so multi-byte characters split across chunks stay
        // intact.
        try (InputStream in = context().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.logMessage("读取 assets 失败: " + fileName);
            return "";
        }
    }
}
