/*
 * Wraps android.util.Log behind the static debugEnabled switch, which is off by default. Messages
 * are written at error level, and null messages are dropped.
 */
package art.ishuyi.music.utils;

import android.util.Log;

public class Logger {

    public static boolean debugEnabled = false;
    public static boolean releaseEnabled = false;

    public static void logMessage(String msg) {
        if(debugEnabled){
            if (msg != null) {
                Log.e("music", msg);
            }
        }
    }

    public static void logTagged(String tag, String msg) {
        if(debugEnabled){
            if (msg != null) {
                Log.e(tag, msg);
            }
        }
    }
}
