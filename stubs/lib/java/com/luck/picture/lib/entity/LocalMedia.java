// Stand-in for the picture selector's LocalMedia, written from this app's calls: new LocalMedia(),
// b() / b(path) for the file path, and c(), read for emptiness, which is the mime type.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private String mimeType;

    public LocalMedia() {
    }

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    /** Path of the media file. */
    public String b() {
        return path;
    }

    public void b(String path) {
        this.path = path;
    }

    /** Mime type, when the picker gave one. */
    public String c() {
        return mimeType;
    }
}
