/*
 * Shows a short Toast with the application context, and does nothing for null text or a missing
 * application instance.
 */
package art.ishuyi.music.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import art.ishuyi.music.base.MyApplication;

/**
 * 在 Application 上显示短 Toast，非主线程调用时转到主线程。
 */
public class ToastUtils {

    public static void showToast(final CharSequence text) {
        if (text == null || MyApplication.getInstance() == null) {
            return;
        }
        // Only the main thread shows the Toast directly; other threads post the same call to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
