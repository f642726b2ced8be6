package art.ishuyi.music.rtc;

/**
 * 当前加入的频道和自己的 uid（未加入时 channel 为 null）。
 */
public class ChannelState {
    public volatile String channel;
    public volatile int uid;
}
