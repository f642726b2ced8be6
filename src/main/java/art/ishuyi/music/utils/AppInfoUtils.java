/*
 * Reads this app's own version from the PackageManager through the application instance, and
 * checks whether a service class appears among the running services that ActivityManager lists.
 */
package art.ishuyi.music.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import art.ishuyi.music.base.MyApplication;

import java.util.List;

public class AppInfoUtils {

    /**
     * 本应用版本：type 1 为 versionName，其它为 versionCode。取不到时返回空串。
     */
    public static String getAppVersion(int type) {
        Context context = MyApplication.getInstance();
        try {
            // Flag 0 requests only the basic package info, which is enough for both version
            // fields.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any type other than 1 gives versionCode. String.valueOf turns an int code of 12 into
            // "12" and a null versionName into "null".
            return 1 == type ? String.valueOf(info.versionName) : String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The empty string is the failure signal, so callers must test for it rather than for
            // null.
            return "";
        }
    }

    /** 指定类名的服务是否在本机运行 */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry. On newer Android releases this list holds only
        // the caller's own services, so the check is meant for this app's services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Full class names are compared exactly, so pass something like
            // Service.class.getName(), not the simple name.
            if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
