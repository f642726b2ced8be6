/*
 * Homework detail response: ids, review state, course, text, a picture and one or more video
 * addresses.
 */
package art.ishuyi.music.bean;

/**
 * 作业详情
 */
public class WorkDetail extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * auditId and homeworkId are separate identifiers; keep track of which one an API expects.
         */
        private int auditId;
        private int homeworkId;
        /**
         * An absent field leaves 0.
         */
        private int state;
        private String courseCode;
        private String courseName;
        private String text;
        private String pic;
        private String url;  // 逗号分隔的视频地址

        public int getAuditId() {
            return auditId;
        }

        public int getHomeworkId() {
            return homeworkId;
        }

        public int getState() {
            return state;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getText() {
            return text;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            // Split on ',' to get the individual addresses; a single video gives one element and
            // no comma.
            return url;
        }
    }
}
