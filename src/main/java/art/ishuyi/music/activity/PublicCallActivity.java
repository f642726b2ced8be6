/*
 * Runs a live classroom screen on the Agora RTC engine. Once permissions are granted, it reads
 * room data and optional course data from the intent, sets up encoding and encryption, picks the
 * broadcaster or audience role and joins the channel. Engine callbacks arrive off the main thread
 * and are passed to the UI thread. There the host's video is placed in the full-screen container
 * and join notices are listed for a short time. Timers drive a class-end countdown and, after the
 * screen stops, a process kill. Closing a course either finishes the screen or posts a close
 * request whose success finishes it.
 */
package art.ishuyi.music.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivityPermission;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CourseInfo;
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.bean.User;
import art.ishuyi.music.bean.VideoBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.rtc.CallEventListener;
import art.ishuyi.music.rtc.EncoderPresets;
import art.ishuyi.music.rtc.RtcEventHandler;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.TimerHelper;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.ConfirmDialog;
import art.ishuyi.music.widget.MyRelativelayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 描述：直播间
 **/
public class PublicCallActivity extends BaseActivityPermission implements CallEventListener {

    private List<VideoBean> topList;
    private List<VideoBean> gridList;
    /**
     * Video views known to this screen, matched by SDK uid. It gets the local view when the local
     * user is the host and the host's remote view from showJoinNotice. refreshMainVideo searches
     * it for mainUid.
     */
    private List<VideoBean> videoViews;
    private int localUid;
    /**
     * Set in onStop and never cleared here, so after the first stop, every later onStart and
     * onDestroy cancels the delayed timer.
     */
    private boolean stopped;
    /**
     * Starts as the room creator's id and is replaced by the course teacher's SDK uid when course
     * data is present.
     */
    private int hostUid;//主持人UID
    private RoomInfo.DataBean roomInfo;
    private SoundPool soundPool;
    @BindView(R.id.container_btm)
    FrameLayout containerBtm;
    @BindView(R.id.rcv_top)
    RecyclerView rcvTop;
    @BindView(R.id.rl_top)
    MyRelativelayout rlTop;
    @BindView(R.id.rcv_grid)
    RecyclerView rcv_grid;
    @BindView(R.id.menu)
    RelativeLayout menu;
    @BindView(R.id.tip_alarm)
    ImageView tipAlarm;
    @BindView(R.id.iv_alarm)
    ImageView ivAlarm;
    @BindView(R.id.rl_alarm)
    RelativeLayout rlAlarm;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_hand)
    ImageView ivHand;
    @BindView(R.id.iv_earphone)
    ImageView ivEarphone;
    @BindView(R.id.iv_speaker)
    ImageView ivSpeaker;
    @BindView(R.id.rl_hand)
    RelativeLayout rlHand;
    @BindView(R.id.rl_menu)
    RelativeLayout rlMenu;
    @BindView(R.id.iv_change_style)
    ImageView ivChangeStyle;
    @BindView(R.id.iv_yincha)
    ImageView ivYincha;
    @BindView(R.id.iv_jiepai)
    ImageView ivJiepai;
    @BindView(R.id.iv_info)
    ImageView ivInfo;
    @BindView(R.id.rl_controller)
    RelativeLayout rlController;
    @BindView(R.id.iv_change_camera)
    ImageView ivChangeCamera;
    @BindView(R.id.tv_tip_hand)
    TextView tv_tip_hand;
    @BindView(R.id.rl_zan)
    RelativeLayout rlZan;
    @BindView(R.id.iv_zan_btm)
    ImageView iv_zan_btm;
    @BindView(R.id.iv_tip_zan)
    GifImageView iv_tip_zan;
    @BindView(R.id.rl_all_mute)
    RelativeLayout rl_all_mute;
    @BindView(R.id.rl_all_open)
    RelativeLayout rl_all_open;
    @BindView(R.id.container_teacher)
    FrameLayout container_teacher;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.rcv_join)
    RecyclerView rcv_join;
    @BindView(R.id.ic_close)
    ImageView icClose;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    private int roleId;
    /**
     * Uid whose view fills containerBtm; set once, equal to hostUid.
     */
    private int mainUid;
    private CourseInfo.DataBean courseInfo;
    /**
     * Recent join texts shown in rcv_join; showJoinNotice keeps at most six entries.
     */
    private List<String> joinNames;
    private CommonAdapter<String> joinAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the display awake for the whole class.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_public_call);
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the local user is the host, capture is switched back on each time the screen comes
        // to the foreground.
        if (localUid == hostUid) {
            getRtcEngine().enableLocalAudio(true);
            getRtcEngine().enableLocalVideo(true);
        }
        if (stopped) {
            TimerHelper.cancelDelayTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // After the screen stops, a timer kills the whole process once its tick reaches 3 * 60 =
        // 180; onStart cancels it if the screen comes back first.
        TimerHelper.startDelayedTimer(1, new TimerHelper.TickListener() {
            @Override
            public void onTick(long tick) {
                if (tick >= 3 * 60) {
                    Logger.logMessage("时间到了杀掉进程");
                    Process.killProcess(Process.myPid());
                }
            }
        });
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        ImmersionBar.with(this).init();
        rlTop.setClickable(true);
        // Zero-by-zero layout params collapse the teacher container so it takes no space.
        container_teacher.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        roomInfo = (RoomInfo.DataBean) getIntent().getSerializableExtra("bean");
        hostUid = roomInfo.getCreateUserId();
        courseInfo = (CourseInfo.DataBean) getIntent().getSerializableExtra("courseinfo");
        MyApplication application = (MyApplication) getApplication();
        // The engine is created before any getRtcEngine call below, and this screen registers for
        // callbacks before joinChannel so early events reach it.
        application.initRtc();
        getRtcEventHandler().addEventHandler(this);
        topList = new ArrayList();
        gridList = new ArrayList();
        videoViews = new ArrayList<>();
        rlTop.setDatasTop(topList);
        joinNames = new ArrayList<>();
        rcv_join.setLayoutManager(new LinearLayoutManager(this));
        joinAdapter = new CommonAdapter<String>(PublicCallActivity.this, R.layout.item_join_name, joinNames) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_name, s);
            }
        };
        rcv_join.setAdapter(joinAdapter);
        // Local preview surface; both z-order flags are false so the video draws beneath the
        // overlay controls.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
        surfaceView.setZOrderOnTop(false);
        surfaceView.setZOrderMediaOverlay(false);
        User.DataBean user = UserSession.getUser().getData();
        localUid = user.getSdkUid();
        userName = user.getName();
        VideoBean selfVideo = new VideoBean(surfaceView, localUid);
        if (courseInfo != null) {
            hostUid = courseInfo.getTeacherSdkUid();
        }
        mainUid = hostUid;
        ll.setVisibility(View.GONE);
        // Only the host shows their own camera as the main view; other users wait for the host's
        // remote view in showJoinNotice.
        if (localUid == hostUid) {
            videoViews.add(selfVideo);
            refreshMainVideo();
        }
        // The room password is the encryption secret; the config is applied before setupLocalVideo
        // and joinChannel.
        applyEncoderConfig(roomInfo.getRoomPwd(), "AES-128-XTS");
        getRtcEngine().setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, localUid));
        // Dual streams let refreshMainVideo ask for the high-quality stream for the main view
        // only.
        getRtcEngine().enableDualStreamMode(true);
        roleId = UserSession.getUser().getData().getRoleId();
        // Only a user with roleId 1 who is also this room's host broadcasts. For example, a roleId
        // 1 user in another teacher's room joins as audience.
        if (1 == roleId && localUid == hostUid) {
            getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        } else {
            getRtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        }
        getRtcService().preview(true, surfaceView, localUid);
        getRtcService().joinChannel(roomInfo.getToken(), roomInfo.getRoomName(), localUid);
        setVolumeStream();
        // Both branches build a pool of five streams on the system stream: the Builder path with
        // audio attributes above API 21, the constructor otherwise.
        if (Build.VERSION.SDK_INT > 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(5);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
        }
        // The countdown targets 15 minutes before the room's end time. For example, if the end is
        // 20 minutes away, endTime is 300 s away, totalSeconds is 300, and a tick of 0 shows 299
        // seconds left.
        long now = System.currentTimeMillis();
        long endTime = roomInfo.getEndTime() - 15 * 60 * 1000;
        long totalSeconds = (endTime - now) / 1000;
        TimerHelper.startTickTimer(1, new TimerHelper.TickListener() {
            @Override
            public void onTick(long tick) {
                // When lastSeconds reaches 0 or less, the label switches from the countdown to
                // overtime.
                long lastSeconds = totalSeconds - tick - 1;
                if (lastSeconds > 0) {
                    tvCountdown.setText("离下课还有" + DateUtils.formatDuration(lastSeconds));
                } else {
                    // Cancelling the tick timer makes this branch run only once. The overtime
                    // timer then labels with tick + 2, so a tick of 0 reads 2 minutes, after the
                    // 1-minute text set here.
                    TimerHelper.cancelTickTimer();
                    tvCountdown.setText("拖堂1分钟");
                    TimerHelper.startDelayedTimer(60, new TimerHelper.TickListener() {
                        @Override
                        public void onTick(long tick) {
                            tvCountdown.setText("拖堂" + (tick + 2) + "分钟");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mask logs the uid as unsigned, so -1 prints as 4294967295.
                Logger.logMessage("onUserJoined " + (uid & 0xFFFFFFFFL));
            }
        });
    }

    @Override
    public void onNewUserJoined(int uid, int width, int height, int elapsed) {
        Logger.logMessage("新用户加入：" + uid);
        showJoinNotice(uid);
    }

    /**
     * Shown on the UI thread: adds the host's remote view when the host joins, then lists a join
     * text for ten timer units.
     */
    private void showJoinNotice(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // The loop does not stop at a match, but any match returns early. A uid already on
                // screen gets no new view and no notice.
                boolean found = false;
                for (int i = 0; i < videoViews.size(); i++) {
                    if (videoViews.get(i).getUid() == uid) {
                        found = true;
                    }
                }
                if (found) {
                    return;
                }
                // Only the host gets a remote renderer. It is inserted at index 0 and uses the
                // room's mirror mode.
                if (uid == hostUid) {
                    SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
                    surfaceView.setZOrderOnTop(false);
                    surfaceView.setZOrderMediaOverlay(false);
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView,
                            VideoCanvas.RENDER_MODE_HIDDEN, uid, roomInfo.getMirrorMode()));
                    VideoBean videoBean = new VideoBean(surfaceView, uid);
                    videoViews.add(0, videoBean);
                    refreshMainVideo();
                }
                // The course teacher is shown by name; anyone else is shown by uid.
                String nickname = null;
                if (courseInfo != null && uid == courseInfo.getTeacherSdkUid()) {
                    nickname = courseInfo.getTeacherName();
                }
                // Checking before adding caps the list at six. For example, at size 6 the oldest
                // is removed and the new one is added, giving 6 again.
                if (joinNames.size() > 5) {
                    joinNames.remove(0);
                }
                nickname = nickname == null ? uid + "   " + "加入房间" : nickname + "   " + "加入房间";
                joinNames.add(nickname);
                rcv_join.setVisibility(View.VISIBLE);
                joinAdapter.notifyDataSetChanged();
                // Each join starts a timer that hides the whole list, including earlier entries.
                TimerHelper.startSecondsTimer(10, new TimerHelper.TickListener() {
                    @Override
                    public void onTick(long tick) {
                        rcv_join.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.logMessage("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            }
        });
    }

    @Override
    public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Only a change in the host's video state re-attaches the main view.
                if (hostUid == uid) {
                    refreshMainVideo();
                }
            }
        });
    }

    /**
     * Asks for the high stream of mainUid and moves that user's surface into containerBtm. With
     * several matches, the last one wins.
     */
    private void refreshMainVideo() {
        getRtcEngine().setRemoteVideoStreamType(mainUid, Constants.VIDEO_STREAM_HIGH);
        SurfaceView surfaceView = null;
        for (int i = 0; i < videoViews.size(); i++) {
            if (videoViews.get(i).getUid() == mainUid) {
                surfaceView = videoViews.get(i).getSurfaceView();
            }
        }
        if (surfaceView != null) {
            Logger.logMessage("设置主屏");
            // A view can have only one parent, and addView would throw if the surface were still
            // attached elsewhere. The old parent is cast to FrameLayout.
            ViewParent parent = surfaceView.getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeView(surfaceView);
            }
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
            // Clearing first keeps exactly one video in the main container.
            containerBtm.removeAllViews();
            containerBtm.addView(surfaceView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onRtcEvent(final int evt, final Object... args) {
        // Engine events come from a worker thread; once the screen is finishing they are dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                handleEvent(evt, args);
            }
        });
    }

    @Override
    public void onNetworkQuality(final int uid, int txQuality, final int rxQuality, int averageLoss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    // Event arguments are only unpacked here; no event changes the UI.
    @SuppressWarnings("unused")
    private void handleEvent(final int evt, final Object... args) {
        if (evt == 3) {
            int uid = (Integer) args[0];
            byte[] data = (byte[]) args[1];
        } else if (evt == 13) {
            int code = (Integer) args[0];
        } else if (evt == RtcEventHandler.EVENT_USER_MUTE_AUDIO) {
            int uid = (Integer) args[0];
            boolean muted = (Boolean) args[1];
        } else if (evt == RtcEventHandler.EVENT_USER_MUTE_VIDEO) {
            int uid = (Integer) args[0];
            boolean muted = (Boolean) args[1];
        } else if (evt == 8) {
            IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) args[0];
            if (infos.length == 1) {
                int uid = infos[0].uid;
            }
        } else if (evt == 9) {
            int code = (Integer) args[0];
            String message = (String) args[1];
        } else if (evt == 10) {
            IRtcEngineEventHandler.RemoteVideoStats remoteVideoStats = (IRtcEngineEventHandler.RemoteVideoStats) args[0];
        }
    }

    /**
     * Shows a single-button dialog whose text depends on whether this is a course or a trial room.
     * Only roleId 1 users close the course on confirm; others just dismiss and stay.
     */
    @Override
    public void onTokenExpired() {
        Logger.logMessage("token-------已经过期");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(PublicCallActivity.this, 1);
                String content = courseInfo == null ? "您的体验时间已到" : "下课时间已到";
                dialog.setContent(content);
                dialog.setSingleButtonText("确定");
                // The user must press the button; tapping outside does not dismiss the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                    @Override
                    public void onDialogButton(int buttonViewId) {
                        if (buttonViewId == R.id.my_dialog_button) {
                            int roleId = UserSession.getUser().getData().getRoleId();
                            if (1 == roleId) {
                                closeSubCourse();
                            }
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Hardware volume keys adjust the voice-call stream while this screen is shown.
     */
    private void setVolumeStream() {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Sends type 0 for a room without a course, or type 1 with the course and sub-course ids. The
     * screen finishes only on success; on failure it stays open.
     */
    private void closeSubCourse() {
        Map<Object, Object> data = new HashMap<>();
        data.put("roomId", roomInfo.getRoomId());
        data.put("type", courseInfo == null ? 0 : 1);
        if (courseInfo != null) {
            data.put("subCourseId", courseInfo.getSubCourseId());
            data.put("courseId", courseInfo.getCourseId());
        }
        HttpHelper.postJson(data, "http://api.school.example:8888/app/course/api/v2/closeSubCourse", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                PublicCallActivity.this.finish();
            }

            @Override
            public void onFailure(String exception) {
            }
        });
    }

    /**
     * Looks up the video size, frame rate and degradation presets from saved indexes. Room EQ
     * values are copied in list order into ten slots, and unfilled slots stay 0.
     */
    private void applyEncoderConfig(String encryptionSecret, String encryptionMode) {
        VideoEncoderConfiguration.VideoDimensions dimensions = EncoderPresets.VIDEO_DIMENSIONS[getVideoProfileIndex()];
        VideoEncoderConfiguration.FRAME_RATE frameRate = EncoderPresets.FRAME_RATES[getFrameRateIndex()];
        VideoEncoderConfiguration.DEGRADATION_PREFERENCE degradation = EncoderPresets.DEGRADATION_PREFERENCES[getDegradationIndex()];
        int[] eqValues = new int[10];
        List<RoomInfo.DataBean.SsubjectEqListBean> ssubjectEqList = roomInfo.getSsubjectEqList();
        for (int i = 0; i < ssubjectEqList.size(); i++) {
            eqValues[i] = ssubjectEqList.get(i).getEqValue();
        }
        getRtcService().configEngine(dimensions, frameRate, encryptionSecret, encryptionMode, degradation, eqValues);
    }

    /**
     * Reads the saved profile index, default 3. A stored value past the last preset is replaced by
     * 3 and saved back; for example, with four presets a stored 6 becomes 3.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        int index = pref.getInt("pref_profile_index", 3);
        if (index > EncoderPresets.VIDEO_DIMENSIONS.length - 1) {
            index = 3;

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", index);
            editor.apply();
        }

        return index;
    }

    /**
     * Same scheme as the profile index, with 4 as the default and the reset value.
     */
    private int getFrameRateIndex() {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        int index = pref.getInt("pref_ENC_fps", 4);
        if (index > EncoderPresets.FRAME_RATES.length - 1) {
            index = 4;

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_ENC_fps", 4);
            editor.apply();
        }

        return index;
    }

    /**
     * Same scheme again, with 1 as the default and the reset value.
     */
    private int getDegradationIndex() {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        int index = pref.getInt("pref_ENC_prefer", 1);
        if (index > EncoderPresets.DEGRADATION_PREFERENCES.length - 1) {
            index = 1;

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_ENC_prefer", 1);
            editor.apply();
        }

        return index;
    }

    /**
     * Leaves whatever channel the shared state records and stops the local preview.
     */
    private void leaveRoom() {
        getRtcService().leaveChannel(getChannelState().channel);
        getRtcService().preview(false, null, 0);
    }

    @Override
    protected void onDestroy() {
        // Frees sounds, leaves the channel, unregisters from engine callbacks so none arrive after
        // destroy, then stops the countdown and any pending kill timer.
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        leaveRoom();
        getRtcEventHandler().removeEventHandler(this);
        TimerHelper.cancelTickTimer();
        if (stopped) {
            TimerHelper.cancelDelayTimer();
        }
    }

    /**
     * A host of a course within 25 minutes of the room's end gets a confirmation. For example, 20
     * minutes left is 1200 s, which is at most 1500, so the dialog shows; with 40 minutes left the
     * screen just finishes. Non-hosts and trial rooms always finish directly.
     */
    @OnClick({R.id.ic_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ic_close) {
            if (localUid == hostUid) {
                long endTime = roomInfo.getEndTime() / 1000;
                long currTime = System.currentTimeMillis() / 1000;
                if (courseInfo != null && (endTime - currTime) <= 25 * 60) {
                    final ConfirmDialog dialog = new ConfirmDialog(this, 2);
                    dialog.setContent("确认下课?");
                    dialog.setButtonTexts("下课", "点错了");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                        @Override
                        public void onDialogButton(int buttonViewId) {
                            // Only the confirm button closes the course; the other button just
                            // dismisses the dialog.
                            if (buttonViewId == R.id.my_dialog_ok) {
                                closeSubCourse();
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Any message hides the like panel; scheduleZanHide posts one when the animation ends.
     */
    private Handler hideZanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rlZan.setVisibility(View.GONE);
        }
    };

    /**
     * Both callbacks return false, so Glide still delivers the drawable to its target.
     */
    private RequestListener gifListener = new RequestListener() {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return onGifReady((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        public boolean onGifReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            scheduleZanHide(resource);
            return false;
        }
    };

    /**
     * Reads Glide's internal chain GifDrawable state, then frame loader, then GIF decoder through
     * reflection, and sums getDelay for every frame. For example, 10 frames of 80 ms give an 800
     * ms hide delay. If a caught reflection error occurs, the stack is printed, no hide message is
     * posted and the panel stays visible.
     */
    private void scheduleZanHide(Drawable resource) {
        try {
            Field stateField = GifDrawable.class.getDeclaredField("state");
            stateField.setAccessible(true);

            Class<?> gifStateClazz = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
            Field gifFrameLoaderField = gifStateClazz.getDeclaredField("frameLoader");
            gifFrameLoaderField.setAccessible(true);

            Class<?> gifFrameLoaderClazz = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
            Field gifDecoderField = gifFrameLoaderClazz.getDeclaredField("gifDecoder");
            gifDecoderField.setAccessible(true);

            Class<?> gifDecoderClazz = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
            Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(stateField.get(resource)));

            Method getDelayMethod = gifDecoderClazz.getDeclaredMethod("getDelay", int.class);
            getDelayMethod.setAccessible(true);

            GifDrawable gif = (GifDrawable) resource;
            // One loop makes the summed frame delays equal the time the animation is on screen.
            gif.setLoopCount(1);
            int frameCount = gif.getFrameCount();
            int duration = 0;
            for (int i = 0; i < frameCount; i++) {
                int delay = (int) getDelayMethod.invoke(gifDecoder, i);
                duration += delay;
            }
            hideZanHandler.sendEmptyMessageDelayed(1, duration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private boolean isMicMuted = false;
    private boolean isCameraOff = false;
    private boolean isSpeakerOn = true;
    private boolean isSharing = false;
    private boolean isHandRaised = false;
    /**
     * Filled from the session user in onPermissionsReady.
     */
    private String userName = "";
}
