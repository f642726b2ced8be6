/*
 * Response shape for a paged list of courses to schedule. getData().getList() yields one ListBean
 * per course, holding an id, a number, a name, a picture and two counters. The fields have no
 * setters, so an unset int reads as 0 and an unset string as null.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 老师的排课课程列表（分页）
 */
public class ArrangeCourseList extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int courseId;
            private String courseNum;
            private String courseName;
            private String pic;
            private String sname;
            /**
             * progressNum and scheduledNum are separate counters as received, and neither is
             * computed from the other.
             */
            private int progressNum;
            private int scheduledNum;

            public int getCourseId() {
                return courseId;
            }

            public String getCourseNum() {
                return courseNum;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getPic() {
                return pic;
            }

            public String getSname() {
                return sname;
            }

            public int getProgressNum() {
                return progressNum;
            }

            public int getScheduledNum() {
                return scheduledNum;
            }
        }
    }
}
