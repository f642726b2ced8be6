/*
 * Response shape for public courses on the booking page. Each entry carries a picture URL, a name,
 * a teacher, a subject and a start time, all as strings. No ids are held, so an entry identifies
 * nothing beyond what it displays.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 公开课列表（约课页）
 */
public class PublicCourseBean extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String picUrl;
        private String name;
        private String teacherName;
        private String subjectName;
        private String startTime;

        public String getPicUrl() {
            return picUrl;
        }

        public String getName() {
            return name;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
