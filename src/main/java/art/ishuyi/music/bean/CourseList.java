/*
 * Response shape for one day's timetable: a total count plus a list of entries. Each entry
 * identifies the sub-course, course, lesson and category, and holds display text, a start time, a
 * planned length and a status. Only status has a setter, so a caller can update an entry's
 * progress in place without reloading the day; every other value is fixed once filled.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 某天的课表
 */
public class CourseList extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * courseTotalNum is its own value and is not checked against the size of courseInfos.
         */
        private int courseTotalNum;
        private List<CourseInfosBean> courseInfos;

        public int getCourseTotalNum() {
            return courseTotalNum;
        }

        public List<CourseInfosBean> getCourseInfos() {
            return courseInfos;
        }

        public static class CourseInfosBean {
            private int subCourseId;
            private int courseId;
            private int lessonsId;
            private int categoryId;  // 1大班课 3公开课 其余1对1
            private String courseNum;
            private String courseName;
            private String teacherName;
            /**
             * Only hours and minutes are held. Combining it with presetDuration is left to
             * callers: for example, a 09:30 start with 45 minutes ends at 10:15.
             */
            private String startTime;  // HH:mm
            private int presetDuration;  // 分钟
            private int status;  // 0未开始 1进行中 2已结束

            public int getSubCourseId() {
                return subCourseId;
            }

            public int getCourseId() {
                return courseId;
            }

            public int getLessonsId() {
                return lessonsId;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public String getCourseNum() {
                return courseNum;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getStartTime() {
                return startTime;
            }

            public int getPresetDuration() {
                return presetDuration;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
