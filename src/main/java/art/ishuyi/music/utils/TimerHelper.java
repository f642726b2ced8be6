/*
 * Runs callbacks on the main looper after a delay, once or repeatedly, and gives each public
 * start/cancel pair its own static Slot so different timers never touch each other. A Slot holds
 * at most one pending Runnable, and starting it again cancels that Runnable. Each new Runnable has
 * its own tick counter from 0, so a restarted timer counts afresh. Second-based starters multiply
 * by 1000 before calling Slot.start.
 */
package art.ishuyi.music.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程定时器。每种定时器占一个槽位，同一槽位再次 start 会先取消旧的。
 * onTick 的参数是从 0 开始的触发次数，第一次在一个周期之后触发。
 * <ul>
 * <li>DelayedTimer（cancelDelayTimer）：每 period 秒一次，如短信倒计时、拖堂计时</li>
 * <li>TickTimer（cancelTickTimer）：每 period 秒一次，如下课倒计时</li>
 * <li>HeartbeatTimer（cancelHeartbeatTimer）：每 period 秒一次，WebSocket 心跳</li>
 * <li>IntervalTimer（cancelIntervalTimer）：每 period 毫秒一次，警报闪烁</li>
 * <li>ScheduledTimer（cancelScheduledTimer）：每 period 毫秒一次，节拍器</li>
 * <li>SecondsTimer：period 秒后触发一次；PollTimer、MillisTimer：period 毫秒后触发一次</li>
 * </ul>
 */
public class TimerHelper {

    public interface TickListener {
        void onTick(long tick);
    }

    /**
     * Handler and task are read and changed only under the Slot's lock, because start and cancel
     * may come from any thread while the Runnable runs on the main thread.
     */
    private static final class Slot {
        private Handler handler;
        private Runnable task;

        synchronized void start(final long periodMillis, final boolean repeat, final TickListener listener) {
            cancel();
            final Handler h = new Handler(Looper.getMainLooper());
            Runnable r = new Runnable() {
                private long tick;

                @Override
                public void run() {
                    // 先排下一次，这样 onTick 里调用 cancel 能取消它
                    synchronized (Slot.this) {
                        // A Runnable that is no longer the current task was cancelled or replaced
                        // after it was dequeued, so it must neither reschedule nor tick.
                        if (task != this) {
                            return;
                        }
                        if (repeat) {
                            h.postDelayed(this, periodMillis);
                        } else {
                            // A one-shot timer clears the slot before ticking, so the listener
                            // sees it idle and may start it again.
                            task = null;
                            handler = null;
                        }
                    }
                    // The listener runs outside the lock, so a slow onTick never blocks start or
                    // cancel on other threads. For a 60-second delayed timer, ticks 0, 1 and 2
                    // arrive at 60, 120 and 180 seconds.
                    listener.onTick(tick++);
                }
            };
            handler = h;
            task = r;
            h.postDelayed(r, periodMillis);
        }

        synchronized void cancel() {
            if (handler != null) {
                handler.removeCallbacks(task);
            }
            handler = null;
            task = null;
        }
    }

    private static final Slot DELAY = new Slot();
    private static final Slot TICK = new Slot();
    private static final Slot HEARTBEAT = new Slot();
    private static final Slot INTERVAL = new Slot();
    private static final Slot SCHEDULED = new Slot();
    private static final Slot SECONDS = new Slot();
    private static final Slot POLL = new Slot();
    private static final Slot MILLIS = new Slot();

    public static void startDelayedTimer(long periodSeconds, TickListener listener) {
        DELAY.start(periodSeconds * 1000, true, listener);
    }

    public static void cancelDelayTimer() {
        DELAY.cancel();
    }

    public static void startTickTimer(long periodSeconds, TickListener listener) {
        TICK.start(periodSeconds * 1000, true, listener);
    }

    public static void cancelTickTimer() {
        TICK.cancel();
    }

    /** WebSocket 心跳 */
    public static void startHeartbeatTimer(long periodSeconds, TickListener listener) {
        HEARTBEAT.start(periodSeconds * 1000, true, listener);
    }

    /** 取消心跳 */
    public static void cancelHeartbeatTimer() {
        HEARTBEAT.cancel();
    }

    public static void startIntervalTimer(long periodMillis, TickListener listener) {
        INTERVAL.start(periodMillis, true, listener);
    }

    public static void startScheduledTimer(long periodMillis, TickListener listener) {
        SCHEDULED.start(periodMillis, true, listener);
    }

    public static void cancelIntervalTimer() {
        INTERVAL.cancel();
    }

    public static void cancelScheduledTimer() {
        SCHEDULED.cancel();
    }

    public static void startSecondsTimer(long delaySeconds, TickListener listener) {
        SECONDS.start(delaySeconds * 1000, false, listener);
    }

    public static void startPollTimer(long delayMillis, TickListener listener) {
        POLL.start(delayMillis, false, listener);
    }

    public static void startMillisTimer(long delayMillis, TickListener listener) {
        MILLIS.start(delayMillis, false, listener);
    }
}
