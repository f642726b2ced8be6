/*
 * Outgoing socket message envelope: it has setters only and no getters, so it is built field by
 * field and then handed to whatever serializes it. Several recipients fit in one message, and the
 * payload reuses WsDataBean.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;

/**
 * 发出的 WebSocket 消息
 */
public class WsSendBean implements Serializable {
    private String type;
    private String timer;
    private String msgId;
    private String userId;
    /**
     * The array reference is stored as given, so changing its elements after setToUserId changes
     * the message.
     */
    private String[] toUserId;
    private String msg;
    /**
     * The name is kept as spelled, since it is the field name the message carries.
     */
    private String platfor;
    private String version;
    /**
     * A shared WsDataBean is stored by reference, not copied.
     */
    private WsDataBean data;

    public void setType(String type) {
        this.type = type;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToUserId(String[] toUserId) {
        this.toUserId = toUserId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPlatfor(String platfor) {
        this.platfor = platfor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setData(WsDataBean data) {
        this.data = data;
    }
}
