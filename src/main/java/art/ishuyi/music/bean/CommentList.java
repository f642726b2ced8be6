/*
 * Response shape for comments on an assignment, with one DataBean per comment holding the speaker
 * id, speaker name and text. getData() returns the stored list, which is null when absent.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 作业批注列表
 */
public class CommentList extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int userId;  // 发言人 sdkUid
        private String userName;
        private String text;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getText() {
            return text;
        }
    }
}
