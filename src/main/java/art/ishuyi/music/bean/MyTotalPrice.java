/*
 * Response shape for a teacher's time records: a total as text plus a list of entries. Each entry
 * holds a record id, a category, a creation time and a price. As in the settlement history, the
 * total is kept as given and is not recomputed from the list.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 老师通讯时长（充值/课时）记录
 */
public class MyTotalPrice extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String totalPrice;
        private List<TeacherPriceInfoListBean> teacherPriceInfoList;

        public String getTotalPrice() {
            return totalPrice;
        }

        public List<TeacherPriceInfoListBean> getTeacherPriceInfoList() {
            return teacherPriceInfoList;
        }

        public static class TeacherPriceInfoListBean {
            private int recordId;
            private int category;  // 1充值 其余课时
            private String createTime;
            /**
             * Price is returned as raw text, and no sign is applied for the category here.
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
