package art.ishuyi.music.rtc;

/**
 * 通话界面接收的 RTC 事件（由 RtcEventHandler 转发）。方法都有空的默认实现，界面只覆写需要的。
 */
public interface CallEventListener {

    /** 自己加入频道成功 */
    default void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** 远端用户加入频道 */
    default void onUserJoined(int uid) {
    }

    /** 收到远端用户的第一帧视频，可以显示他的画面 */
    default void onNewUserJoined(int uid, int width, int height, int elapsed) {
    }

    /** 远端用户离开（reason 见 io.agora.rtc.Constants.USER_OFFLINE_*） */
    default void removeUser(int uid, int reason) {
    }

    default void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /** 远端音频状态变化，reason 5 为对方静音，6 为取消静音 */
    default void onSpeakerStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /** 网络质量（目前的引擎不上报） */
    default void onNetworkQuality(int uid, int txQuality, int rxQuality, int averageLoss) {
    }

    /** 其它事件，type 见 RtcEventHandler.EVENT_* */
    default void onRtcEvent(int type, Object... data) {
    }

    /** token 过期（课时结束） */
    default void onTokenExpired() {
    }
}
