/*
 * Response shape for the public course list. Each entry holds ids, a teacher id, text fields, a
 * planned length and a status. status has a setter but no getter, so it can be changed in place
 * while nothing in this class reads it back.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 公开课列表
 */
public class PublicCourseList extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int openId;
        private int teacherId;
        private String name;
        private String subjectName;
        private String teacherName;
        private String startTime;  // yyyy-MM-dd HH:mm:ss
        private String picUrl;
        /**
         * presetDuration is kept apart from startTime, and no end time is computed here.
         */
        private int presetDuration;
        private int status;

        public int getOpenId() {
            return openId;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public String getName() {
            return name;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getPresetDuration() {
            return presetDuration;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
