/*
 * Response shape for a coupon list. Each entry carries a display name, a code string and an int
 * state, all returned exactly as filled.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 兑换券列表
 */
public class CouponList extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String code;
        private int state;  // 2已使用

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public int getState() {
            return state;
        }
    }
}
