/*
 * Reads and writes string and boolean values in one private SharedPreferences file named by
 * prefsName. Each call fetches the preferences from the given context, and writes commit
 * synchronously and return whether the commit succeeded.
 */
package art.ishuyi.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    /**
     * This field is public and mutable. Changing it points every later read and write at a
     * different file, so values saved earlier are no longer seen.
     */
    public static String prefsName = "IBeauty";

    public static boolean putString(Context context,String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key, String defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }
}
