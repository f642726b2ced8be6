/*
 * Response shape for the sub-courses of a course. data is a list, and each entry holds a name, a
 * teacher, a start time as text, a duration and a state.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 课程下的子课程列表
 */
public class CourseDetail extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String subCourseName;
        private String teacherName;
        private String startTime;
        private int duration;
        /**
         * No meanings for the state values are defined here, so callers interpret the int.
         */
        private int state;

        public String getSubCourseName() {
            return subCourseName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getDuration() {
            return duration;
        }

        public int getState() {
            return state;
        }
    }
}
