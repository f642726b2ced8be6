// Stand-in for the picture selector's entry class (obfuscated name com.luck.picture.lib.b_2), written
// from this app's calls: b_2.a(activity).a(type) gives the selection model whose d(requestCode)
// opens the system picker, and b_2.a(data) reads the picked files back in onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    final Activity activity;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    /** Starts a selection of the given type (com.luck.picture.lib.config.a). */
    public a_2 a(int mimeType) {
        return new a_2(this, mimeType);
    }

    /** The files picked, from the result Intent; empty when there is none. */
    public static List<LocalMedia> a(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(result, clip.getItemAt(i).getUri(), data.getType());
            }
        } else {
            add(result, data.getData(), data.getType());
        }
        return result;
    }

    private static void add(List<LocalMedia> result, Uri uri, String mimeType) {
        if (uri == null) {
            return;
        }
        // a file uri gives its path; any other uri is kept whole
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        result.add(new LocalMedia(path, mimeType));
    }
}
