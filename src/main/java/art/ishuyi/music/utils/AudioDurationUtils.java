/*
 * Returns a media file's length in whole seconds, read from MediaMetadataRetriever metadata and
 * rounded up from milliseconds.
 */
package art.ishuyi.music.utils;

import android.media.MediaMetadataRetriever;

public class AudioDurationUtils {

    /** 音视频文件时长（秒，不足一秒按一秒），读不出时返回 0 */
    public static int getAudioDurationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (DateUtils.isEmptyString(ms)) {
                return 0;
            }
            // Adding 999 before integer division rounds up: 1001 ms gives 2, 1000 gives 1, and 0
            // gives 0.
            return (int) ((Long.parseLong(ms.trim()) + 999) / 1000);
        } catch (RuntimeException e) {
            Logger.logMessage("读取时长失败: " + path);
            return 0;
        } finally {
            // release is guarded separately so a failure there cannot replace the value already
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
