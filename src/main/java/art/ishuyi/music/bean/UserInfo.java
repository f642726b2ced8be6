/*
 * Profile response: review state, contact and study details, counters and the chosen subject, in
 * one Serializable DataBean.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;

/**
 * 个人资料
 */
public class UserInfo extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An absent field leaves 0, which reads as "in review", so missing data never shows as
         * approved or rejected.
         */
        private int state;  // 0认证中 1已认证 其余已拒绝
        private String name;
        private String photo;
        private int activityNum;
        private int integralNum;
        private String tel;
        /**
         * An absent field leaves 0, which reads as male.
         */
        private int sex;  // 0男 1女
        private String birthday;
        private String school;
        private String major;
        /**
         * Same id and name pair shape as a SubjectBean entry.
         */
        private int subjectId;
        private String subjectName;
        private String content;
        private String experience;

        public int getState() {
            // Test with == 0 and == 1 and treat every other value as rejected. For example, 2 or
            // -1 both mean rejected, so a new server code falls into that branch.
            return state;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        /**
         * activityNum and integralNum are plain counts with no unit conversion here.
         */
        public int getActivityNum() {
            return activityNum;
        }

        public int getIntegralNum() {
            return integralNum;
        }

        public String getTel() {
            return tel;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSchool() {
            return school;
        }

        public String getMajor() {
            return major;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getContent() {
            return content;
        }

        public String getExperience() {
            return experience;
        }
    }
}
