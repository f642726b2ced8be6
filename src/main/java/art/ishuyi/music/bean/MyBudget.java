/*
 * Response shape for a teacher's settlement history: a revenue total as text plus a list of
 * records. Each record holds an id, a category, a creation time and a price. The total is stored
 * as given and is not summed from the records here.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 老师结算记录
 */
public class MyBudget extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String revenuePrice;
        private List<TeacherSettlementRecordListBean> teacherSettlementRecordList;

        public String getRevenuePrice() {
            return revenuePrice;
        }

        public List<TeacherSettlementRecordListBean> getTeacherSettlementRecordList() {
            return teacherSettlementRecordList;
        }

        public static class TeacherSettlementRecordListBean {
            private int recordId;
            private int category;  // 1待结算 其余已结算
            private String createTime;
            /**
             * Prices are strings, so any sum over the records must parse them first.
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
