/*
 * Declares the callback interface that reports upload progress.
 */
package art.ishuyi.music.utils;

public class HttpConfig {

    /** 上传进度回调（ProgressRequestBody 在主线程回调） */
    public interface ProgressListener {
        void onProgress(long bytesWritten, long totalBytes, boolean done);
    }
}
