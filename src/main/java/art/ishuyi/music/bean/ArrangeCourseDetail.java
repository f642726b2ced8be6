/*
 * Response shape for one course's scheduling detail, with course-level figures in DataBean and a
 * page of sub-courses nested under SubCourseBean. A sub-course is reached through getData(), then
 * getSubCourse(), then getList(). Object fields stay null until filled, so each step of that chain
 * can be null and should be checked.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 课程排课详情与子课程（分页）
 */
public class ArrangeCourseDetail extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String courseName;
        private String subjectName;
        private String sname;
        private int totalNum;
        /**
         * presetDuration and remainNum are separate values. remainNum is not computed from
         * totalNum here.
         */
        private int presetDuration;
        private int remainNum;
        /**
         * This is a wrapper around the list, not the list itself, so a missing wrapper and an
         * empty list are two different cases for callers.
         */
        private SubCourseBean subCourse;

        public String getCourseName() {
            return courseName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getSname() {
            return sname;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getPresetDuration() {
            return presetDuration;
        }

        public int getRemainNum() {
            return remainNum;
        }

        public SubCourseBean getSubCourse() {
            return subCourse;
        }

        public static class SubCourseBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One sub-course entry. serialNum is stored as given, and nothing here sorts the list
             * by it.
             */
            public static class ListBean {
                private int subCourseId;
                private int serialNum;
                private int status;  // 0未开始
                private String teacherName;
                /**
                 * Both times stay strings, and any date parsing is left to callers.
                 */
                private String startTime;
                private String createTime;

                public int getSubCourseId() {
                    return subCourseId;
                }

                public int getSerialNum() {
                    return serialNum;
                }

                public int getStatus() {
                    return status;
                }

                public String getTeacherName() {
                    return teacherName;
                }

                public String getStartTime() {
                    return startTime;
                }

                public String getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
