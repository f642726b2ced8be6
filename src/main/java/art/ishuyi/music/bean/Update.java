/*
 * Version update answer: a description, a download url and a flag that makes the update mandatory.
 */
package art.ishuyi.music.bean;

/**
 * 版本更新
 */
public class Update extends ResultBean {
    /**
     * Null when the response has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String desc;
        private int force;  // 1强制更新
        private String url;

        public String getDesc() {
            return desc;
        }

        public int getForce() {
            // Compare with 1 to decide a forced update; 0, which is also what a missing field
            // leaves, means optional.
            return force;
        }

        public String getUrl() {
            return url;
        }
    }
}
