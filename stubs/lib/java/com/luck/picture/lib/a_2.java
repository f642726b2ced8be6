// Stand-in for the picture selector's selection model (obfuscated name com.luck.picture.lib.a_2),
// written from this app's calls: a(max), a(camera), b(path), a(path), b(seconds), c(seconds),
// a(selected) and d(requestCode). d() opens the system picker for the type (with the camera offered
// when allowed); the result comes back to the activity's onActivityResult.
package com.luck.picture.lib;

import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class a_2 {

    private final b_2 selector;
    private final int mimeType;
    private int maxSelectNum = 1;
    private boolean camera;
    private int recordSeconds;

    a_2(b_2 selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    /** Most files that may be picked at once. */
    public a_2 a(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Whether recording with the camera is offered. */
    public a_2 a(boolean camera) {
        this.camera = camera;
        return this;
    }

    /** Folder for camera output. The camera app chooses where it saves, so this is not applied. */
    public a_2 b(String cameraPath) {
        return this;
    }

    /** Folder for compressed copies. This stand-in does not compress, so it is not applied. */
    public a_2 a(String compressPath) {
        return this;
    }

    /** Longest video offered, in seconds. The system picker cannot filter by length: not applied. */
    public a_2 b(int videoMaxSeconds) {
        return this;
    }

    /** Longest recording, in seconds, asked of the camera. */
    public a_2 c(int recordSeconds) {
        this.recordSeconds = recordSeconds;
        return this;
    }

    /** Files picked before. The system picker cannot pre-select them, so this is not applied. */
    public a_2 a(List<LocalMedia> selected) {
        return this;
    }

    /** Opens the picker; its result reaches onActivityResult with this request code. */
    public void d(int requestCode) {
        boolean video = mimeType == com.luck.picture.lib.config.a.b();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(video ? "video/*" : "image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        Intent intent = Intent.createChooser(pick, null);
        if (camera) {
            Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            if (video && recordSeconds > 0) {
                capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordSeconds);
            }
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
