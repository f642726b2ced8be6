/*
 * Describes one video stream in a call: the uid it belongs to and the SurfaceView that renders it,
 * plus a name and an audio-mute flag that can be changed later. clone gives a copy with
 * independent flags that shares the same view.
 */
package art.ishuyi.music.bean;

import android.view.SurfaceView;

/**
 * 通话中一路视频：用户 uid 与其画面
 */
public class VideoBean implements Cloneable {
    private SurfaceView surfaceView;
    private int uid;
    /**
     * Nothing in this class assigns roleId; neither the constructor nor a setter touches it, so it
     * stays 0 here.
     */
    private int roleId;
    private String name;
    private boolean voiceMute;

    public VideoBean(SurfaceView surfaceView, int uid) {
        this.surfaceView = surfaceView;
        this.uid = uid;
    }

    /**
     * 浅拷贝，画面与原对象共用
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies every field. Primitives and the name reference become per copy,
            // and the SurfaceView reference is shared, so setVoiceMute on a clone leaves the
            // original's flag alone.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public int getUid() {
        return uid;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVoiceMute() {
        return voiceMute;
    }

    public void setVoiceMute(boolean voiceMute) {
        this.voiceMute = voiceMute;
    }
}
