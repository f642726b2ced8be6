/*
 * Requests runtime permissions and reports the result through PermissionCallback. On denial it
 * also shows a toast pointing the user to settings.
 */
package art.ishuyi.music.utils;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;

import io.reactivex.functions.Consumer;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    /**
     * 申请权限
     *
     * @param fragmentActivity 申请权限的Activity
     * @param callback         授权结果回调
     * @param permissions      需要申请的权限
     * @return 回调同步执行时为是否已授权
     */
    @SuppressLint("CheckResult")
    public static boolean requestPermissions(FragmentActivity fragmentActivity, final PermissionCallback callback, final String... permissions) {
        // A one-element array lets the anonymous consumer set the flag. The returned value is true
        // only if the consumer ran and saw a grant before this method returns; otherwise it is
        // false.
        final boolean[] result = {false};
        new com.c.a.b(fragmentActivity).b(permissions).b(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isGranted) throws Exception {
                if (isGranted) {
                    result[0] = true;
                    callback.onGranted();
                }else{
                    callback.onDenied();
                    ToastUtils.showToast("权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用");
                }
            }
        });
        return result[0];
    }
}
