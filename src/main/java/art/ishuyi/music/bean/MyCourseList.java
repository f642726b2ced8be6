/*
 * Response shape for a student's course list. Each DataBean holds a course id, the names of the
 * course, teacher and assistant, a subject, a progress string and a state. DataBean is
 * Serializable and every field is an int or a String, so default Java serialization can write an
 * entry.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的课程列表
 */
public class MyCourseList extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int courserId;
        private String name;
        private String teacherName;
        private String assitantName;
        private String subjectName;
        /**
         * progress is free text and is not computed from any counter here.
         */
        private String progress;
        private int state;  // 0未开始 1进行中 其余已结束

        public int getCourserId() {
            return courserId;
        }

        public String getName() {
            return name;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getAssitantName() {
            return assitantName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getProgress() {
            return progress;
        }

        public int getState() {
            return state;
        }
    }
}
