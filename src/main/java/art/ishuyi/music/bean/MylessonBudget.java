/*
 * Response shape for one student payment bill. Its order number, creation time, payment mode,
 * price, course number and picture URL are all strings under getData().
 */
package art.ishuyi.music.bean;

/**
 * 学生缴费账单详情
 */
public class MylessonBudget extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderSn;
        private String createTime;
        private String payMode;  // "1"支付宝 其余微信
        /**
         * Price stays text, so no rounding happens here, and a missing price reads as null.
         */
        private String price;
        private String courseNum;
        private String picUrl;

        public String getOrderSn() {
            return orderSn;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPayMode() {
            return payMode;
        }

        public String getPrice() {
            return price;
        }

        public String getCourseNum() {
            return courseNum;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
