// Stand-in for the Agora RTC SDK's io.agora.rtc.RtcEngine, written from this app's calls (lesson
// screens, RtcService, AgoraConfig). The real SDK is native; no audio or video is carried here. What is
// kept is who is in which channel: engines of one process that join the same channel see each other
// (onJoinChannelSuccess to the joiner, onUserJoined / onFirstRemoteVideoDecoded / onUserOffline to the
// others, on each engine's handler), audience users are not seen by others, and turning the local video
// or audio off and on is reported to the others. Callbacks run on the thread that made the call.
// Calls about media alone (preview, canvases, stream types, EQ, encryption, beauty) only return 0.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RtcEngine {

    private static final Object LOCK = new Object();
    /** channel name -> engines in it */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinTime;
    private int role = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean audioMuted;
    private VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(640, 360);
    /** remote uids whose first video frame this engine has reported */
    private final Set<Integer> decoded = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static String getSdkVersion() {
        // Returns fixed text, unlike the SDK, which returns its own version string.
        return "stand-in";
    }

    /** uid 0 lets the engine pick one. Returns -1 when already in a channel or the name is empty. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            if (channel != null || channelName == null || channelName.isEmpty()) {
                return -1;
            }
            this.uid = uid != 0 ? uid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            channel = channelName;
            joinTime = System.currentTimeMillis();
            List<RtcEngine> peers = CHANNELS.get(channelName);
            if (peers == null) {
                peers = new ArrayList<>();
                CHANNELS.put(channelName, peers);
            }
            final int self = this.uid;
            // The elapsed argument is always 0 here, whereas the SDK reports the milliseconds
            // since joinChannel was called.
            events.add(new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(channelName, self, 0);
                }
            });
            for (RtcEngine peer : peers) {
                if (peer.isBroadcaster()) {
                    announce(peer, this, events);
                }
                if (isBroadcaster()) {
                    announce(this, peer, events);
                }
            }
            peers.add(this);
        }
        run(events);
        return 0;
    }

    /**
     * Leaving sends nothing to this engine's own handler, unlike the SDK, which calls
     * onLeaveChannel; only the remaining peers hear of it, through onUserOffline.
     */
    public int leaveChannel() {
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> peers = CHANNELS.get(channel);
            peers.remove(this);
            if (peers.isEmpty()) {
                CHANNELS.remove(channel);
            }
            if (isBroadcaster()) {
                for (RtcEngine peer : peers) {
                    offline(this, peer, Constants.USER_OFFLINE_QUIT, events);
                }
            }
            channel = null;
            decoded.clear();
        }
        run(events);
        return 0;
    }

    /**
     * No onClientRoleChanged reaches this engine's own handler here, unlike the SDK; only peers
     * learn of the switch, as onUserJoined or as onUserOffline with USER_OFFLINE_BECOME_AUDIENCE.
     */
    public int setClientRole(int role) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            boolean was = isBroadcaster();
            this.role = role;
            if (channel != null && was != isBroadcaster()) {
                for (RtcEngine peer : CHANNELS.get(channel)) {
                    if (peer == this) {
                        continue;
                    }
                    if (was) {
                        offline(this, peer, Constants.USER_OFFLINE_BECOME_AUDIENCE, events);
                    } else {
                        announce(this, peer, events);
                    }
                }
            }
        }
        run(events);
        return 0;
    }

    public int enableVideo() {
        return setVideo(true, localVideoEnabled);
    }

    public int disableVideo() {
        return setVideo(false, localVideoEnabled);
    }

    public int enableLocalVideo(boolean enabled) {
        return setVideo(videoEnabled, enabled);
    }

    public int muteLocalAudioStream(final boolean muted) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            if (audioMuted != muted) {
                audioMuted = muted;
                for (final RtcEngine peer : visiblePeers()) {
                    final int self = uid;
                    final int elapsed = peer.elapsed();
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            peer.handler.onUserMuteAudio(self, muted);
                            peer.handler.onRemoteAudioStateChanged(self,
                                    muted ? Constants.REMOTE_AUDIO_STATE_STOPPED : Constants.REMOTE_AUDIO_STATE_DECODING,
                                    muted ? Constants.REMOTE_REASON_MUTED : Constants.REMOTE_REASON_UNMUTED, elapsed);
                        }
                    });
                }
            }
        }
        run(events);
        return 0;
    }

    /** Reports the new route to this engine's handler: speakerphone or earpiece. */
    public int setEnableSpeakerphone(boolean enabled) {
        handler.onAudioRouteChanged(enabled ? Constants.AUDIO_ROUTE_SPEAKERPHONE : Constants.AUDIO_ROUTE_EARPIECE);
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        synchronized (LOCK) {
            // Only the dimensions are kept; peers receive them as the width and height of
            // onFirstRemoteVideoDecoded, where the SDK reports the size of the frame it actually
            // decoded.
            dimensions = config.dimensions;
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int setEncryptionMode(String mode) {
        return 0;
    }

    /** band 0-9, gain in dB */
    public int setLocalVoiceEqualization(int band, int gain) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    // ---- under LOCK ----

    private boolean isBroadcaster() {
        return role == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private boolean publishesVideo() {
        return isBroadcaster() && videoEnabled && localVideoEnabled;
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinTime);
    }

    /** peers that can see this engine */
    private List<RtcEngine> visiblePeers() {
        List<RtcEngine> list = new ArrayList<>();
        if (channel != null && isBroadcaster()) {
            for (RtcEngine peer : CHANNELS.get(channel)) {
                if (peer != this) {
                    list.add(peer);
                }
            }
        }
        return list;
    }

    /** tells viewer that user is in the channel, and shows user's first video frame */
    private static void announce(final RtcEngine user, final RtcEngine viewer, List<Runnable> events) {
        final int uid = user.uid;
        final int elapsed = viewer.channel != null && viewer != user ? viewer.elapsed() : 0;
        events.add(new Runnable() {
            @Override
            public void run() {
                viewer.handler.onUserJoined(uid, elapsed);
            }
        });
        firstFrame(user, viewer, elapsed, events);
    }

    private static void firstFrame(final RtcEngine user, final RtcEngine viewer, final int elapsed, List<Runnable> events) {
        if (user.publishesVideo() && viewer.decoded.add(user.uid)) {
            final int uid = user.uid;
            final int width = user.dimensions.width;
            final int height = user.dimensions.height;
            events.add(new Runnable() {
                @Override
                public void run() {
                    viewer.handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
                }
            });
        }
    }

    private static void offline(RtcEngine user, final RtcEngine viewer, final int reason, List<Runnable> events) {
        final int uid = user.uid;
        viewer.decoded.remove(uid);
        events.add(new Runnable() {
            @Override
            public void run() {
                viewer.handler.onUserOffline(uid, reason);
            }
        });
    }

    private int setVideo(boolean video, boolean local) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            boolean was = publishesVideo();
            videoEnabled = video;
            localVideoEnabled = local;
            final boolean now = publishesVideo();
            if (channel != null && isBroadcaster() && was != now) {
                for (final RtcEngine peer : visiblePeers()) {
                    final int self = uid;
                    final int elapsed = peer.elapsed();
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            peer.handler.onUserMuteVideo(self, !now);
                            peer.handler.onRemoteVideoStateChanged(self,
                                    now ? Constants.REMOTE_VIDEO_STATE_DECODING : Constants.REMOTE_VIDEO_STATE_STOPPED,
                                    now ? Constants.REMOTE_REASON_UNMUTED : Constants.REMOTE_REASON_MUTED, elapsed);
                        }
                    });
                    firstFrame(this, peer, elapsed, events);
                }
            }
        }
        run(events);
        return 0;
    }

    private static void run(List<Runnable> events) {
        for (Runnable r : events) {
            r.run();
        }
    }
}
