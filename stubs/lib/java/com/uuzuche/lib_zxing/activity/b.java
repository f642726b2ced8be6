// Stand-in for the QR library's code utilities under their obfuscated name
// com.uuzuche.lib_zxing.activity.b, written from this app's calls: b.a(text, width, height, logo)
// makes the same QR bitmap as CodeUtils.createImage.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public class b {

    public static Bitmap a(String text, int width, int height, Bitmap logo) {
        return CodeUtils.createImage(text, width, height, logo);
    }
}
