/*
 * Response shape for one bill. Under getData() it holds the order number, the creation time, the
 * payment mode, the amounts and the course the bill covers. All money values are strings, so this
 * class does no arithmetic and callers format or parse them.
 */
package art.ishuyi.music.bean;

/**
 * 老师账单详情
 */
public class BillBean extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderSn;
        private String createTime;
        private String payMode;  // "1"支付宝 其余微信
        /**
         * Amounts are kept as text, so no rounding or floating-point loss happens here. A missing
         * amount reads as null, not zero.
         */
        private String price;
        private String remainPrice;
        private String picUrl;
        private String courseNum;
        private String courseName;
        private String courseTime;
        /**
         * duration and personNum are ints, so a missing value reads as 0 and cannot be told apart
         * from a real zero.
         */
        private int duration;
        private int personNum;
        /**
         * Stored as text, like the other amounts.
         */
        private String freightBasisPrice;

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

        public String getRemainPrice() {
            return remainPrice;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getCourseNum() {
            return courseNum;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseTime() {
            return courseTime;
        }

        public int getDuration() {
            return duration;
        }

        public int getPersonNum() {
            return personNum;
        }

        public String getFreightBasisPrice() {
            return freightBasisPrice;
        }
    }
}
