/*
 * Login response whose Serializable DataBean holds the user's ids, role, institution, token and
 * contact details. Only mobile and name can change after the object is filled; every other field
 * is fixed from then on.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;

/**
 * 登录用户（序列化保存在本地）
 */
public class User extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int uid;
        /**
         * Separate from uid; RoomInfo.createUserId holds the room teacher's value of this field,
         * so compare against sdkUid, not uid.
         */
        private int sdkUid;
        /**
         * A missing field leaves 0, which matches neither role.
         */
        private int roleId;  // 1老师 2学生
        private int institutionId;
        private String institutionName;
        private String token;
        private String mobile;
        private String name;

        public int getUid() {
            return uid;
        }

        public int getSdkUid() {
            return sdkUid;
        }

        public int getRoleId() {
            return roleId;
        }

        public int getInstitutionId() {
            return institutionId;
        }

        public String getInstitutionName() {
            return institutionName;
        }

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * This setter and setName are the only mutators, so edits to the stored user reach only
         * these two fields.
         */
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
