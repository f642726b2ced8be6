/*
 * Response shape holding four text values for the evaluation page, name, tname, sname and time,
 * read through getData(). time stays a string and is not parsed here.
 */
package art.ishuyi.music.bean;

/**
 * 评价/布置作业页的课程信息
 */
public class EvaluateInfo extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String tname;
        private String sname;
        private String time;

        public String getName() {
            return name;
        }

        public String getTname() {
            return tname;
        }

        public String getSname() {
            return sname;
        }

        public String getTime() {
            return time;
        }
    }
}
