/*
 * Shares an image with WeChat. share takes the file from a path, or writes a drawable resource
 * into the cache directory first. It then turns the file into a FileProvider Uri and starts an
 * explicit ACTION_SEND to one of two share screens. A missing image or a missing app ends in a
 * Toast instead of an exception.
 */
package art.ishuyi.music.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 通过系统分享把图片交给微信：scene 0 发给好友，1 发到朋友圈。
 * 不依赖微信 SDK，图片以 FileProvider 的 Uri 传给微信的分享页面。
 */
public class WxShareHelper {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_SESSION_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * Built once from the first caller's context; later calls ignore their argument, and only the
     * application context is kept.
     */
    private static WxShareHelper instance;
    private final Context context;

    /** 要分享的图片：来自 drawable 资源或本地文件 */
    public static class ShareContent {
        final int resId;
        final String path;
        String text;

        ShareContent(int resId, String path) {
            this.resId = resId;
            this.path = path;
        }
    }

    private WxShareHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WxShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxShareHelper(context);
        }
        return instance;
    }

    public ShareContent createResourceContent(int resId) {
        return new ShareContent(resId, null);
    }

    /** text 可为 null */
    public void shareImageFile(String text, String path, int scene) {
        ShareContent content = new ShareContent(0, path);
        content.text = text;
        share(content, scene);
    }

    public void share(ShareContent content, int scene) {
        // A non-null path wins; otherwise resId is rendered to a PNG, so content from
        // shareImageFile never touches resources.
        File file = content.path != null ? new File(content.path) : resourceToFile(content.resId);
        if (file == null || !file.exists()) {
            ToastUtils.showToast("分享的图片不存在");
            return;
        }
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, so the cache directory and any given path must be covered there.
        Uri uri = FileProvider.getUriForFile(context, FileProviderUtils.getAuthority(context), file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only scene 1 opens the timeline screen; every other value goes to the friend screen.
        intent.setComponent(new ComponentName(WX_PACKAGE, 1 == scene ? WX_TIMELINE_UI : WX_SESSION_UI));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (content.text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.text);
        }
        // The read grant lets the receiving app open the provider Uri; NEW_TASK is required
        // because the context is the application, not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("请先安装微信");
        }
    }

    /** 把 drawable 资源写成缓存目录下的 PNG */
    private File resourceToFile(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        // The name depends only on resId, so sharing the same resource again overwrites the same
        // cache file.
        File file = new File(context.getCacheDir(), "share_" + resId + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Logger.logMessage("写分享图片失败: " + e);
            return null;
        } finally {
            // Runs whether writing succeeded or failed; only the file is used afterwards.
            bitmap.recycle();
        }
    }
}
