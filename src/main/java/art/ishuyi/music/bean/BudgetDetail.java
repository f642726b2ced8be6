/*
 * Response shape for one settlement record's detail, reached through getData(). It holds the order
 * number, time, payout mode and account, the amounts, and facts about the course. Here payMode is
 * an int, so a check against 1 compares numbers rather than strings.
 */
package art.ishuyi.music.bean;

/**
 * 老师结算详情
 */
public class BudgetDetail extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderSn;
        private String createTime;
        private int payMode;  // 1支付宝 其余微信
        private String account;
        /**
         * price and revenuePrice are both text and are not related in this class, so callers
         * compute any difference between them.
         */
        private String price;
        private String revenuePrice;
        private String imageUrl;
        private String courseNum;
        private String courseName;
        private int duration;
        /**
         * A missing count reads as 0.
         */
        private int studentNum;

        public String getOrderSn() {
            return orderSn;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getPayMode() {
            return payMode;
        }

        public String getAccount() {
            return account;
        }

        public String getPrice() {
            return price;
        }

        public String getRevenuePrice() {
            return revenuePrice;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCourseNum() {
            return courseNum;
        }

        public String getCourseName() {
            return courseName;
        }

        public int getDuration() {
            return duration;
        }

        public int getStudentNum() {
            return studentNum;
        }
    }
}
