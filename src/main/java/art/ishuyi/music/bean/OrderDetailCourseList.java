/*
 * Response shape for a course's booking records. Each entry has an id, a booking count, a state, a
 * type, an apply time, a weekday string and a list of time slots. Slots hold start and end longs
 * plus a mutable select flag, which is the only value here that callers can change. TimeListBean
 * is Serializable, so slot lists can be passed on by serialization.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程的约课记录列表
 */
public class OrderDetailCourseList extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int bookRecordId;
        private int bookNum;
        private int state;
        private int type;  // 1单次 2周期
        private String bookApplyTime;
        private String weeks;  // 逗号分隔的星期序号，7为周日
        private List<TimeListBean> timeList;

        public int getBookRecordId() {
            return bookRecordId;
        }

        public int getBookNum() {
            return bookNum;
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return type;
        }

        public String getBookApplyTime() {
            return bookApplyTime;
        }

        public String getWeeks() {
            return weeks;
        }

        public List<TimeListBean> getTimeList() {
            return timeList;
        }

        public static class TimeListBean implements Serializable {
            /**
             * startTime and endTime are read-only, and nothing checks that endTime comes after
             * startTime.
             */
            private long startTime;
            private long endTime;
            private boolean select;  // 界面选中状态

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
