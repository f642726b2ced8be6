/*
 * Incoming socket message envelope. It can only be read: an envelope type, timer, message id, text
 * and an optional WsDataBean payload, which is null when the message carries none.
 */
package art.ishuyi.music.bean;

/**
 * 收到的 WebSocket 消息
 */
public class WsRcvBean {
    private String type;
    /**
     * Kept as a String, with no numeric conversion.
     */
    private String timer;
    private String msgId;
    private String msg;
    private WsDataBean data;

    public String getType() {
        return type;
    }

    public String getTimer() {
        return timer;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsg() {
        return msg;
    }

    public WsDataBean getData() {
        return data;
    }
}
