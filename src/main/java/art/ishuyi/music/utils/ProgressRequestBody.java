/*
 * Decorates an OkHttp RequestBody so that upload progress reaches a listener on the main thread.
 * writeTo wraps the outgoing sink in a ForwardingSink that counts bytes after each write. The sink
 * packs the count, total length and done flag into a ProgressModel and posts it through a Handler
 * bound to the main looper, whose handleMessage calls the listener. Content type and length come
 * unchanged from the wrapped body.
 */
package art.ishuyi.music.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody  extends RequestBody {

    private RequestBody requestBody;
    /**
     * Holds the buffered sink from the latest writeTo call.
     */
    private BufferedSink bufferedSink;
    private HttpConfig.ProgressListener progressListener;

    private ProgressHandler progressHandler;

    public ProgressRequestBody(RequestBody requestBody, HttpConfig.ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
        this.progressHandler = new ProgressHandler();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // 每次写入（如重试、重定向）都包装新的 sink
        bufferedSink = Okio.buffer(createProgressSink(sink));
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    private Sink createProgressSink(BufferedSink sink){

        // The counters live in the anonymous sink, so each writeTo call, such as a retry, restarts
        // progress at 0.
        return new ForwardingSink(sink){

            //bytes written so far
            long bytesWritten = 0L;
            //total length of the file to be written
            long totalLength = 0L;


            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counting happens after super.write, so progress includes only bytes that reached
                // the underlying sink.
                super.write(source, byteCount);

                // The total is fetched on the first write. If contentLength reports 0, it is asked
                // again on every write; -1 (unknown length) means done is never true.
                if (totalLength == 0) {
                    totalLength = contentLength();
                }

                bytesWritten += byteCount;

                Message message = Message.obtain();
                message.what = 1;
                // For example, a 10000-byte body written as 8192 and then 1808 bytes posts (8192,
                // 10000, false) and then (10000, 10000, true).
                ProgressModel model = new ProgressModel(bytesWritten, totalLength, bytesWritten == totalLength);
                message.obj = model;
                // Posting instead of calling the listener directly moves the call off OkHttp's
                // writing thread and onto the main thread. Messages arrive in the order they were
                // sent.
                progressHandler.sendMessage(message);

            }
        };

    }

    /**
     * An immutable snapshot of one progress step, carried in a Message from the sink to the
     * handler.
     */
    public class ProgressModel implements Parcelable {

        private long bytesRead ;
        private long totalBytes;
        private boolean done = false;

        public ProgressModel(long bytesRead, long totalBytes, boolean done) {
            this.bytesRead = bytesRead;
            this.totalBytes = totalBytes;
            this.done = done;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; done is stored as one
         * byte, 1 for true.
         */
        protected ProgressModel(Parcel in) {
            bytesRead = in.readLong();
            totalBytes = in.readLong();
            done = in.readByte() != 0;
        }

        public long getBytesRead() {
            return bytesRead;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public boolean isDone() {
            return done;
        }

        private final Parcelable.Creator<ProgressModel> creator = new Parcelable.Creator<ProgressModel>() {
            public ProgressModel createFromParcel(Parcel in) {
                return new ProgressModel(in);
            }

            public ProgressModel[] newArray(int size) {
                return new ProgressModel[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(bytesRead);
            dest.writeLong(totalBytes);
            dest.writeByte((byte) (done ? 1 : 0));
        }

    }

    class ProgressHandler extends Handler {

        /**
         * The handler reads the listener through its owning body at delivery time.
         */
        ProgressRequestBody owner = ProgressRequestBody.this;

        ProgressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 1, the code the sink sends, is handled; other codes are ignored.
            switch (msg.what) {
                case 1: {
                    ProgressModel model = (ProgressModel) msg.obj;
                    if (owner.progressListener != null) {
                        owner.progressListener.onProgress(model.getBytesRead(), model.getTotalBytes(), model.isDone());
                    }
                }
            }
        }
    }

}
