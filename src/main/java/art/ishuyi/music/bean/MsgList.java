/*
 * Response shape for assignment messages. Each entry has an upload id, reminder text, body text, a
 * creation time, a read flag and a type.
 */
package art.ishuyi.music.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 作业消息列表
 */
public class MsgList extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int uploadId;
        private String remind;
        private String createTime;
        private String text;
        /**
         * read is an int, not a boolean, so callers compare it to a number.
         */
        private int read;
        /**
         * Gson fills typeX from the JSON key type through this annotation, so renaming the field
         * does not change which key it reads.
         */
        @SerializedName("type")
        private int typeX;

        public int getUploadId() {
            return uploadId;
        }

        public String getRemind() {
            return remind;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getText() {
            return text;
        }

        public int getRead() {
            return read;
        }

        public int getTypeX() {
            return typeX;
        }
    }
}
