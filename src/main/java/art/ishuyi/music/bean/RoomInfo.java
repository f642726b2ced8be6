/*
 * Wraps a room response: the ResultBean status plus one DataBean describing the room and its
 * equalizer values. No class here has setters, so every field keeps its default (0 or null) until
 * an instance is filled from outside.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 教室（声网频道）信息
 */
public class RoomInfo extends ResultBean {
    /**
     * Stays null when the response carries no data, so check before calling getData().getRoomId()
     * and similar.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, like the room beans in User and UserInfo, so the whole room description can be
     * stored or passed as one object.
     */
    public static class DataBean implements Serializable {
        private int roomId;
        private int createUserId;  // 开房老师的 sdkUid
        private String roomName;
        private String roomPwd;
        private String token;
        private int mirrorMode;
        private long endTime;  // 毫秒
        /**
         * Each entry wraps a single int. To use them as the int[] that RtcService.configEngine
         * takes, unwrap them in list order, because that index picks the band.
         */
        private List<SsubjectEqListBean> ssubjectEqList;

        public int getRoomId() {
            return roomId;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getRoomPwd() {
            return roomPwd;
        }

        public String getToken() {
            return token;
        }

        public int getMirrorMode() {
            return mirrorMode;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<SsubjectEqListBean> getSsubjectEqList() {
            return ssubjectEqList;
        }

        public static class SsubjectEqListBean implements Serializable {
            private int eqValue;

            public int getEqValue() {
                return eqValue;
            }
        }
    }
}
