/*
 * Response shape for one booking record's detail. It holds state, type, a suggested start time,
 * the apply time, a rejection reason, a count, the success time both as text and as a long, the
 * weekday string and the time slots. typeX is read from the JSON key type through Gson's
 * @SerializedName.
 */
package art.ishuyi.music.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 单次约课记录详情
 */
public class OrderSingleSection extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int state;
        @SerializedName("type")
        private int typeX;  // 1单次 2周期
        private String startTime;  // 建议的上课时间 yyyy-MM-dd HH:mm:ss
        private String bookApplyTime;
        private String rejectReason;
        private int bookNum;
        /**
         * bookSuccessTime and bookSuccessDate are separate fields and neither is derived from the
         * other here. A missing date reads as 0.
         */
        private String bookSuccessTime;
        private long bookSuccessDate;
        private String weeks;
        private List<TimeListBean> timeList;

        public int getState() {
            return state;
        }

        public int getTypeX() {
            return typeX;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getBookApplyTime() {
            return bookApplyTime;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public int getBookNum() {
            return bookNum;
        }

        public String getBookSuccessTime() {
            return bookSuccessTime;
        }

        public long getBookSuccessDate() {
            return bookSuccessDate;
        }

        public String getWeeks() {
            return weeks;
        }

        public List<TimeListBean> getTimeList() {
            return timeList;
        }

        /**
         * Unlike the slot in the booking list, this TimeListBean has no select flag and is not
         * Serializable, so the two types are not interchangeable.
         */
        public static class TimeListBean {
            private long startTime;
            private long endTime;

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }
        }
    }
}
