/*
 * Tables that turn a stored preference index into an Agora encoder setting for dimensions, frame
 * rate and degradation preference. With the defaults 3, 4 and 1, the picks are 640x360, 24 fps and
 * MAINTAIN_FRAMERATE.
 */
package art.ishuyi.music.rtc;

import io.agora.rtc.video.VideoEncoderConfiguration.DEGRADATION_PREFERENCE;
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE;
import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions;

/**
 * 视频编码可选项。通话界面按偏好里的下标取用（默认分别为 3、4、1）。
 */
public class EncoderPresets {

    /**
     * Valid indices are 0 to 5, from smallest to largest; an index of 6 or more, or a negative
     * one, throws ArrayIndexOutOfBoundsException.
     */
    public static final VideoDimensions[] VIDEO_DIMENSIONS = {
            new VideoDimensions(160, 120),
            new VideoDimensions(320, 180),
            new VideoDimensions(320, 240),
            new VideoDimensions(640, 360),
            new VideoDimensions(640, 480),
            new VideoDimensions(1280, 720)
    };

    /**
     * Indices 0 to 5 go from 1 fps up to 30 fps.
     */
    public static final FRAME_RATE[] FRAME_RATES = {
            FRAME_RATE.FRAME_RATE_FPS_1,
            FRAME_RATE.FRAME_RATE_FPS_7,
            FRAME_RATE.FRAME_RATE_FPS_10,
            FRAME_RATE.FRAME_RATE_FPS_15,
            FRAME_RATE.FRAME_RATE_FPS_24,
            FRAME_RATE.FRAME_RATE_FPS_30
    };

    /**
     * Only indices 0 to 2 exist here.
     */
    public static final DEGRADATION_PREFERENCE[] DEGRADATION_PREFERENCES = {
            DEGRADATION_PREFERENCE.MAINTAIN_QUALITY,
            DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE,
            DEGRADATION_PREFERENCE.MAINTAIN_BALANCED
    };

    /**
     * Holds constants only and is never instantiated.
     */
    private EncoderPresets() {
    }
}
