/*
 * Response shape for a student's paid lessons per course. Each entry gives ids and names plus the
 * counters totalNum, payNum and unPayNum, and a state. The three counters are separate fields and
 * none is derived here, so payNum plus unPayNum equalling totalNum is not enforced; for example,
 * 10, 6 and 4 simply arrive as three values.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 学生课时（缴费）列表
 */
public class MyPeriod extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int courseId;
        private String courseNumber;
        private String courseName;
        private String teacherName;
        private int totalNum;
        private int payNum;
        private int unPayNum;
        private int state;

        public int getCourseId() {
            return courseId;
        }

        public String getCourseNumber() {
            return courseNumber;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getPayNum() {
            return payNum;
        }

        public int getUnPayNum() {
            return unPayNum;
        }

        public int getState() {
            return state;
        }
    }
}
