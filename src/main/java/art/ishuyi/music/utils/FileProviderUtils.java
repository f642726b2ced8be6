/*
 * Builds the FileProvider authority: the package name followed by .provider.
 */
package art.ishuyi.music.utils;

import android.content.Context;

public class FileProviderUtils {

    public static String getAuthority(Context context){
        return context.getPackageName() +".provider";
    }

}
