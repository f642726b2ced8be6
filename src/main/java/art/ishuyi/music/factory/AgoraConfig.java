/*
 * Static RTC settings: the SDK version is read once at class load, audio and video start enabled,
 * and beauty starts off.
 */
package art.ishuyi.music.factory;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;

public class AgoraConfig {
    public static final String sdkVersion;
    public static boolean enableAudio;
    public static boolean enableVideo;

    static {
        String version = "undefined";
        try {
            // Catching Throwable also covers Errors such as a native linkage failure, which leaves
            // sdkVersion as "undefined".
            version = RtcEngine.getSdkVersion();
        }
        catch (Throwable ignored) { }

        sdkVersion = version;

        enableAudio = true;
        enableVideo = true;
    }

    public static boolean enableBeauty = false;

    public static final BeautyOptions beautyOptions = new BeautyOptions();
}
