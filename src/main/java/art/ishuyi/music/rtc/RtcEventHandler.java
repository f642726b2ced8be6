/*
 * Fans Agora engine callbacks out to every registered CallEventListener. Most callbacks map to a
 * dedicated listener method, sometimes under another name and with arguments dropped. Mute and
 * audio-route events go through dispatch as onRtcEvent with an int type and boxed arguments.
 * Listeners live in a CopyOnWriteArrayList, so they can be added or removed from any thread, even
 * inside a callback, while a loop already running keeps its snapshot.
 */
package art.ishuyi.music.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 引擎的事件处理器：保存各界面注册的 CallEventListener，把引擎回调转发给它们。
 */
public class RtcEventHandler extends IRtcEngineEventHandler {

    /** onRtcEvent 的 type：data 为 (int uid, boolean muted) */
    public static final int EVENT_USER_MUTE_AUDIO = 6;
    /** onRtcEvent 的 type：data 为 (int uid, boolean muted) */
    public static final int EVENT_USER_MUTE_VIDEO = 7;
    /** onRtcEvent 的 type：data 为 (int routing)，3 为扬声器 */
    public static final int EVENT_AUDIO_ROUTE_CHANGED = 18;

    /**
     * addIfAbsent stores each listener once, so registering the same screen twice does not deliver
     * events twice.
     */
    private final CopyOnWriteArrayList<CallEventListener> handlers = new CopyOnWriteArrayList<>();

    public void addEventHandler(CallEventListener handler) {
        handlers.addIfAbsent(handler);
    }

    public void removeEventHandler(CallEventListener handler) {
        // Removing a listener that was never added does nothing.
        handlers.remove(handler);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (CallEventListener h : handlers) {
            h.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (CallEventListener h : handlers) {
            // The engine's elapsed value is dropped; listeners get only the uid.
            h.onUserJoined(uid);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (CallEventListener h : handlers) {
            // The first decoded remote frame is reported as onNewUserJoined, carrying the frame
            // size that a listener can use to lay out the view.
            h.onNewUserJoined(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (CallEventListener h : handlers) {
            // Offline is delivered under the listener name removeUser, with the reason passed
            // through.
            h.removeUser(uid, reason);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        for (CallEventListener h : handlers) {
            h.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        for (CallEventListener h : handlers) {
            // Remote audio state is delivered as onSpeakerStateChanged, with all four values
            // unchanged.
            h.onSpeakerStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        // Boxed as Integer uid then Boolean muted, so a listener reads data[0] and data[1].
        dispatch(EVENT_USER_MUTE_AUDIO, uid, muted);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        dispatch(EVENT_USER_MUTE_VIDEO, uid, muted);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        // A single boxed Integer, read as data[0].
        dispatch(EVENT_AUDIO_ROUTE_CHANGED, routing);
    }

    @Override
    public void onRequestToken() {
        // Only tells listeners; nothing here renews the token or leaves the channel.
        for (CallEventListener h : handlers) {
            h.onTokenExpired();
        }
    }

    /**
     * The varargs become one Object[] that every listener receives, so a listener that changes it
     * changes what later listeners see.
     */
    private void dispatch(int type, Object... data) {
        for (CallEventListener h : handlers) {
            h.onRtcEvent(type, data);
        }
    }
}
