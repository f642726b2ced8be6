/*
 * Owns one Agora RtcEngine on its own looper thread. run() prepares the looper, creates the engine
 * with the shared RtcEventHandler, applies the AgoraConfig switches, opens the ready latch, then
 * runs posted tasks until the thread ends. configEngine, preview, joinChannel and leaveChannel go
 * through runOnWorker, so their engine calls run on this thread in the order they were requested.
 * ChannelState is set only after a join call returns 0 and is cleared on leave, and leaveChannel
 * uses it to decide whether there is anything to leave.
 */
package art.ishuyi.music.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import art.ishuyi.music.factory.AgoraConfig;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.Logger;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.concurrent.CountDownLatch;

/**
 * RTC 工作线程：创建引擎，并在本线程依次执行配置、预览、加入和离开频道。
 * 引擎的回调交给 RtcEventHandler 转发给各界面；当前频道记在 ChannelState。
 * 用法：new RtcService(context).start(); waitForReady(); 之后即可使用。
 */
public class RtcService extends Thread {

    /** 声网项目的 App ID */
    public static String appId = "YOUR_AGORA_APP_ID";

    /**
     * The application context, so a thread that lives this long keeps no Activity alive.
     */
    private final Context context;
    private final ChannelState channelState = new ChannelState();
    private final RtcEventHandler rtcEventHandler = new RtcEventHandler();
    /**
     * Counts down once, after the engine and handler exist.
     */
    private final CountDownLatch ready = new CountDownLatch(1);
    /**
     * Volatile because run() assigns these on the worker while other threads read them. Both are
     * null until the latch opens, so callers on other threads must pass waitForReady before using
     * any method here.
     */
    private volatile Handler handler;
    private volatile RtcEngine rtcEngine;

    public RtcService(Context context) {
        super("RtcService");
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        // Must run before new Handler(), which binds to the looper of the current thread.
        Looper.prepare();
        handler = new Handler();
        rtcEngine = RtcEngine.create(context, appId, rtcEventHandler);
        if (AgoraConfig.enableVideo) {
            rtcEngine.enableVideo();
        }
        rtcEngine.enableLocalAudio(AgoraConfig.enableAudio);
        rtcEngine.setBeautyEffectOptions(AgoraConfig.enableBeauty, AgoraConfig.beautyOptions);
        Logger.logMessage("RTC 引擎就绪 " + AgoraConfig.sdkVersion);
        // Opened only after setup, so a thread returning from waitForReady sees a non-null engine
        // and handler.
        ready.countDown();
        // Blocks for the life of the thread, running posted tasks one at a time in the order they
        // were posted.
        Looper.loop();
    }

    /** 等到 run() 建好引擎和消息队列 */
    public void waitForReady() {
        // An interrupt does not end the wait. The flag is remembered, the loop waits again, and
        // the interrupt is restored afterwards so the caller still sees it.
        boolean interrupted = false;
        while (ready.getCount() > 0) {
            try {
                ready.await();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public ChannelState getChannelState() {
        return channelState;
    }

    public RtcEventHandler getRtcEventHandler() {
        return rtcEventHandler;
    }

    private void runOnWorker(Runnable task) {
        // Runs inline when already on the worker, so a task calling another method here does not
        // queue behind itself; other threads post to the looper, which keeps their order.
        if (Thread.currentThread() == this) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * 配置编码、加密（secret 为空时不加密）和 10 段均衡器（eqValues[i] 为第 i 段增益）。
     */
    public void configEngine(final VideoEncoderConfiguration.VideoDimensions dimensions,
                             final VideoEncoderConfiguration.FRAME_RATE frameRate,
                             final String secret, final String mode,
                             final VideoEncoderConfiguration.DEGRADATION_PREFERENCE degradation,
                             final int[] eqValues) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // Bitrate is left to the engine's STANDARD_BITRATE preset for the chosen size and
                // frame rate.
                VideoEncoderConfiguration config = new VideoEncoderConfiguration(dimensions, frameRate,
                        VideoEncoderConfiguration.STANDARD_BITRATE);
                config.degradationPrefer = degradation;
                rtcEngine.setVideoEncoderConfiguration(config);
                // With an empty or null secret, neither encryption call is made, so whatever
                // encryption setting the engine already had stays as it was.
                if (!DateUtils.isEmptyString(secret)) {
                    rtcEngine.setEncryptionSecret(secret);
                    rtcEngine.setEncryptionMode(mode);
                }
                // A null array skips the loop. For example, {3, 0, -2} sets bands 0, 1 and 2 to 3,
                // 0 and -2, and bands beyond the array keep their previous gains.
                for (int i = 0; eqValues != null && i < eqValues.length; i++) {
                    rtcEngine.setLocalVoiceEqualization(i, eqValues[i]);
                }
            }
        });
    }

    /** start 为 true 时把本地画面绑到 view 并开始预览，否则停止预览 */
    public void preview(final boolean start, final View view, final int uid) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    // RENDER_MODE_HIDDEN fills the view and crops whatever overflows the aspect
                    // ratio.
                    rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    rtcEngine.startPreview();
                } else {
                    // Stopping does not unbind the view that was set up earlier.
                    rtcEngine.stopPreview();
                }
            }
        });
    }

    public void joinChannel(final String token, final String channel, final int uid) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // The optional info is empty. A return of 0 means the request was accepted, and
                // success arrives later as onJoinChannelSuccess through RtcEventHandler.
                int result = rtcEngine.joinChannel(token, channel, "", uid);
                Logger.logMessage("加入频道 " + channel + " uid " + uid + " 结果 " + result);
                // Only an accepted join is recorded, so a failed one leaves ChannelState as it
                // was.
                if (0 == result) {
                    channelState.channel = channel;
                    channelState.uid = uid;
                }
            }
        });
    }

    /** 离开当前频道；channel 为 null（加入还没完成时读到的）也离开 */
    public void leaveChannel(final String channel) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // This read runs on the worker after any join posted earlier, so a join queued
                // before this leave has already recorded its channel.
                String current = channelState.channel;
                // Does nothing when no channel is recorded, or when a named channel differs from
                // the current one. For example, leaveChannel("a") while in "b" is ignored, and
                // leaveChannel(null) leaves whatever is current.
                if (current == null || (channel != null && !channel.equals(current))) {
                    return;
                }
                rtcEngine.leaveChannel();
                // Only the channel is cleared; uid keeps its last value.
                channelState.channel = null;
                Logger.logMessage("离开频道 " + current);
            }
        });
    }
}
