// Stand-in for the Agora RTC SDK's io.agora.rtc.Constants, written from this app's calls: the client
// roles, the high video stream type, and the values the stand-in engine reports (audio route 3 is the
// speakerphone, reason 5/6 is a remote mute/unmute, as the app's lesson screens read them).
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int VIDEO_STREAM_HIGH = 0;

    public static final int AUDIO_ROUTE_EARPIECE = 1;
    public static final int AUDIO_ROUTE_SPEAKERPHONE = 3;

    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;

    public static final int REMOTE_AUDIO_STATE_STOPPED = 0;
    public static final int REMOTE_AUDIO_STATE_DECODING = 2;
    public static final int REMOTE_VIDEO_STATE_STOPPED = 0;
    public static final int REMOTE_VIDEO_STATE_DECODING = 2;
    /** 远端静音 / 取消静音（音频与视频相同） */
    public static final int REMOTE_REASON_MUTED = 5;
    public static final int REMOTE_REASON_UNMUTED = 6;
}
