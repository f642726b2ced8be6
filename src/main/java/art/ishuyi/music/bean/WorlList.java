/*
 * Student homework list response; each entry has its id, state, course, picture, teacher name and
 * time, with names kept as spelled.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 学生作业列表
 */
public class WorlList extends ResultBean {
    /**
     * Null unless the response supplies a list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An absent field leaves 0, which is also the first state code below.
         */
        private int uploadId;
        private int state;  // 0待交 1待审核 2已审核
        private String courseCode;
        private String pic;
        private String courseName;
        private String tectherName;
        private String time;

        public int getUploadId() {
            return uploadId;
        }

        public int getState() {
            // An absent state leaves 0, which reads as "to hand in".
            return state;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public String getPic() {
            return pic;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getTectherName() {
            return tectherName;
        }

        public String getTime() {
            // Kept as the server's text; no parsing or formatting happens here.
            return time;
        }
    }
}
