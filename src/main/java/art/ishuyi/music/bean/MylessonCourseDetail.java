/*
 * Response shape for the payment detail of one course. It holds the course header fields, the
 * three lesson counters, a state, and a list of payment records. Each record has a category that
 * separates refunds from payments, a creation time and a price string. The header counters are
 * stored apart from the record list and are not recomputed from it, so adding a record locally
 * would not change payNum or unPayNum.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 学生某课程的缴费详情
 */
public class MylessonCourseDetail extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String courseNumber;
        private String courseName;
        private String teacherName;
        private int totalNum;
        private int payNum;
        private int unPayNum;
        private int state;
        private List<StudentCoursePayListBean> studentCoursePayList;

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

        public List<StudentCoursePayListBean> getStudentCoursePayList() {
            return studentCoursePayList;
        }

        public static class StudentCoursePayListBean {
            private int recordId;
            private int category;  // 1退款 其余缴费
            private String createTime;
            /**
             * This class gives refund prices no sign; callers use category to tell refunds from
             * payments.
             */
            private String price;

            public int getRecordId() {
                return recordId;
            }

            public int getCategory() {
                return category;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
