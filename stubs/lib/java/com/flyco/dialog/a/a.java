// Stand-in for the dialog library's corner helper (obfuscated name com.flyco.dialog.a.a), written from
// this app's calls: a(colour, radius) gives a filled drawable with rounded corners.
package com.flyco.dialog.a;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class a {

    public static Drawable a(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
