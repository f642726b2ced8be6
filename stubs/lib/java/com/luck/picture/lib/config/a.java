// Stand-in for the picture selector's mime type constants (obfuscated name
// com.luck.picture.lib.config.a), written from this app's calls: a.b() is the "videos" type handed to
// the selector.
package com.luck.picture.lib.config;

public final class a {

    private static final int VIDEO = 2;

    private a() {
    }

    /** The type that picks videos. */
    public static int b() {
        return VIDEO;
    }
}
