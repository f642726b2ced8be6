/*
 * Runs a live video classroom on the RTC engine. It renders the local camera and each remote user
 * as a SurfaceView and arranges them into a full-screen main view (containerBtm), a small top-left
 * teacher window, a horizontal strip of tiles and an optional grid. Join and leave callbacks
 * arrive off the UI thread and go through runOnUiThread into addRemoteVideo and removeUser. These
 * rebuild allVideos, smallVideos, teacherVideo and mainUid, then call showTeacherVideo, rebind the
 * strip and call showMainVideo, in that order. Outgoing class commands reuse one sendBean/wsData
 * pair: each caller sets a type and focus id and calls sendMessage, which posts to EventBus.
 * Incoming WsRcvBean events are handled in onEvent using the same type codes. onPermissionsReady
 * creates the lists, beans, adapters and sound pool that every later handler relies on, and
 * onDestroy tears them down and cancels the timers.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.rtc.CallEventListener;
import art.ishuyi.music.rtc.EncoderPresets;
import art.ishuyi.music.rtc.RtcEventHandler;
import art.ishuyi.music.base.BaseActivityPermission;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CourseInfo;
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.bean.VideoBean;
import art.ishuyi.music.bean.WsDataBean;
import art.ishuyi.music.bean.WsRcvBean;
import art.ishuyi.music.bean.WsSendBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.TimerHelper;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.ConfirmDialog;
import art.ishuyi.music.widget.MyRelativelayout;
import art.ishuyi.music.widget.PopupCourseJiepai;
import art.ishuyi.music.widget.PopupCourseTryInfo;
import art.ishuyi.music.widget.PopupMenuCourse;
import art.ishuyi.music.widget.RightSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class CallActivity2 extends BaseActivityPermission implements CallEventListener {

    /**
     * Course details from the launching intent ("courseinfo"). Null means a room without a course:
     * recipients are then rebuilt from the users currently on screen (getOnlineUids) before each
     * send, and several prompts and timers behave differently.
     */
    private CourseInfo.DataBean course;
    /**
     * RTC uid of the room creator. It decides which bean goes into the teacher window and, with
     * three or more users, who may broadcast focus changes; mute and camera commands are gated on
     * it too.
     */
    private int teacherUid;
    /**
     * Uid whose SurfaceView fills containerBtm. It starts as selfUid and is reassigned by joins,
     * leaves, focus messages and taps, always before showMainVideo is called.
     */
    private int mainUid;
    /**
     * Room data from the intent ("bean"). Unlike course it is dereferenced unconditionally for the
     * creator id, password, token, channel name, mirror mode and end time, so it must be present.
     */
    private RoomInfo.DataBean room;

    @BindView(R.id.container_teacher) FrameLayout container_teacher;
    @BindView(R.id.container_btm) FrameLayout containerBtm;
    @BindView(R.id.ic_close) ImageView icClose;
    @BindView(R.id.menu) RelativeLayout menu;
    @BindView(R.id.tv_countdown) TextView tvCountdown;

    @BindView(R.id.iv_yincha) ImageView ivYincha;
    @BindView(R.id.iv_speaker) ImageView ivSpeaker;
    @BindView(R.id.iv_hand) ImageView ivHand;
    @BindView(R.id.iv_video) ImageView ivVideo;
    @BindView(R.id.iv_earphone) ImageView ivEarphone;
    @BindView(R.id.iv_jiepai) ImageView ivJiepai;
    @BindView(R.id.iv_alarm) ImageView ivAlarm;
    @BindView(R.id.iv_change_camera) ImageView ivChangeCamera;
    @BindView(R.id.iv_change_style) ImageView ivChangeStyle;
    @BindView(R.id.iv_info) ImageView ivInfo;
    @BindView(R.id.iv_zan_btm) ImageView iv_zan_btm;
    @BindView(R.id.iv_voice) ImageView ivVoice;

    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.rcv_join) RecyclerView rcv_join;
    @BindView(R.id.rcv_top) RecyclerView rcvTop;
    @BindView(R.id.rcv_grid) RecyclerView rcv_grid;

    @BindView(R.id.rl_zan) RelativeLayout rlZan;
    @BindView(R.id.iv_tip_zan) GifImageView iv_tip_zan;
    @BindView(R.id.tv_tip_hand) TextView tv_tip_hand;
    @BindView(R.id.rl_controller) RelativeLayout rlController;
    @BindView(R.id.rl_hand) RelativeLayout rlHand;
    @BindView(R.id.rl_alarm) RelativeLayout rlAlarm;
    @BindView(R.id.tip_alarm) ImageView tipAlarm;
    @BindView(R.id.rl_top) MyRelativelayout rlTop;

    @BindView(R.id.rl_menu) RelativeLayout rlMenu;
    @BindView(R.id.rl_all_mute) RelativeLayout rl_all_mute;
    @BindView(R.id.rl_all_open) RelativeLayout rl_all_open;

    /**
     * The local user's RTC uid from the session. It is compared against focus ids in incoming
     * messages to decide whether a command targets this device.
     */
    private int selfUid;
    /**
     * Tiles for the horizontal strip. The same list instance is handed to rlTop.setDatasTop and to
     * topAdapter, so it is cleared and refilled in place and never replaced.
     */
    private List<VideoBean> smallVideos;
    /**
     * Every VideoBean in the room, the local one included. Remote users are inserted at index 0,
     * so the local bean ends up last. The list size drives the two-person versus three-or-more
     * layout rules.
     */
    private List<VideoBean> allVideos;
    private CommonAdapter<VideoBean> topAdapter;
    /**
     * Bean shown in container_teacher; null hides that window. With exactly two users it holds
     * whichever of the pair is not main, which may be a student, and when the teacher is absent in
     * a larger room it is a placeholder without a surface.
     */
    private VideoBean teacherVideo;
    /**
     * Base recipient list built from the course: every student, then the assistant, then the
     * teacher. It stays null for rooms without a course.
     */
    private String[] targetUids;
    /**
     * Single outgoing envelope reused for every message. Its recipient list and data are mutated
     * just before each sendMessage call, so values set by an earlier send carry over.
     */
    private WsSendBean sendBean;
    /**
     * Payload reused across all sends. Fields a caller does not set, such as focus id or beat,
     * keep whatever the previous message left in them.
     */
    private WsDataBean wsData;
    /**
     * Extra recipients announced with type 20000 and withdrawn with 20001. sendMessage appends
     * them after targetUids.
     */
    private List<String> joinedUids;

    /**
     * Local toggle states mirrored by the controller icons. voiceMute is also written by incoming
     * mute and focus messages, not only by local taps.
     */
    private boolean videoOff = false;
    private boolean voiceMute = false;
    private boolean speakerOn = true;
    private boolean earphoneOn = false;
    private boolean jiepaiOn = false;
    private boolean controllerVisible;
    /**
     * Plays the metronome click in playBeat; released in onDestroy.
     */
    private SoundPool soundPool;
    /**
     * Recent "joined" notices shown in rcv_join. addRemoteVideo drops the oldest once six are
     * held.
     */
    private List<String> joinNames;
    private CommonAdapter<String> joinAdapter;
    /**
     * Role id from the session. 4 and 5 join as audience and 1 and 2 as broadcaster. It is
     * assigned in onPermissionsReady, so any earlier read sees the default 0.
     */
    private int role;
    /**
     * Set once onStop has started the kill timer, so onStart and onDestroy know there is a delay
     * timer to cancel.
     */
    private boolean wasStopped;
    /**
     * True while the tuning-fork sound's timer is running. It blocks a second tap, and the
     * metronome button resets it.
     */
    private boolean yinchaActive;
    /**
     * Beans shown in grid mode; empty outside it. Both the strip adapter and showTeacherVideo skip
     * their stream-type requests while it is non-empty, leaving stream choice to the grid adapter.
     */
    private List<VideoBean> gridVideos;
    private CommonAdapter<VideoBean> gridAdapter;
    /**
     * True while the grid is showing. It selects which list mute and speaker updates modify.
     */
    private boolean gridMode;
    /**
     * Uid sent as evaluationId by insertHomework. It stays 0 for roles other than 1 and 2, and
     * also for role 1 with no students.
     */
    private int evaluationId;


    /**
     * Sets the layout, keeps the screen on for the class and binds views. It then registers for
     * EventBus so onEvent receives incoming messages; the isRegistered guard avoids registering
     * twice, which EventBus rejects.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call2);
        ButterKnife.bind(this);
        // 初始化 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * When the activity returns to the foreground, re-enables local audio and video capture for
     * publishing roles and cancels the kill timer onStop started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Roles 4 and 5 are set to audience in onPermissionsReady, so they never publish and
        // capture is left alone for them.
        if (4 != role && 5 != role) {
            getRtcEngine().enableLocalAudio(true);
            getRtcEngine().enableLocalVideo(true);
        }
        if (wasStopped) {
            TimerHelper.cancelDelayTimer();
        }
    }

    /**
     * Each time the activity stops, a delayed timer is started. If its tick count reaches 180
     * before onStart cancels it, the whole process is killed, ending the RTC session along with
     * it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
        TimerHelper.startDelayedTimer(1, new TimerHelper.TickListener() {
            @Override
            public void onTick(long tick) {
                if (tick >= 180) {
                    Logger.logMessage("时间到了杀掉进程");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }


    /**
     * Runs once permissions are granted. It builds all state the rest of the activity uses,
     * configures the RTC engine for the user's role and joins the channel, then starts the class
     * countdown.
     */
    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        ImmersionBar.with(this).init();

        rlTop.setClickable(true);
        // The teacher window starts collapsed at 0×0 until showTeacherVideo has a bean to place in
        // it.
        container_teacher.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        room = (RoomInfo.DataBean) getIntent().getSerializableExtra("bean");
        course = (CourseInfo.DataBean) getIntent().getSerializableExtra("courseinfo");
        teacherUid = room.getCreateUserId();

        // The application's shared RTC engine is initialised before this activity attaches its
        // event handler; the handler is detached again in onDestroy.
        MyApplication application = (MyApplication) getApplication();
        application.initRtc();
        getRtcEventHandler().addEventHandler(this);
        smallVideos = new ArrayList<>();
        gridVideos = new ArrayList<>();
        allVideos = new ArrayList<>();

        // rlTop gets the same list instance that topAdapter renders, so later in-place edits reach
        // both.
        rlTop.setDatasTop(smallVideos);

        joinedUids = new ArrayList<>();
        joinNames = new ArrayList<>();
        rcv_join.setLayoutManager(new LinearLayoutManager(this));
        joinAdapter = new CommonAdapter<String>(this, R.layout.item_join_name, joinNames) {
            @Override
            protected void convert(ViewHolder holderPublic, String name, int position) {
                holderPublic.setText(R.id.tv_name, name);
            }
        };
        rcv_join.setAdapter(joinAdapter);

        // Local renderer. Its z-order starts off so it can sit beneath the overlaid small windows
        // while it is the main video.
        SurfaceView localVideoView = RtcEngine.CreateRendererView(getApplicationContext());
        localVideoView.setZOrderOnTop(false);
        localVideoView.setZOrderMediaOverlay(false);
        // mainUid starts as the local user, so the local camera fills the screen until someone
        // else joins.
        selfUid = UserSession.getUser().getData().getSdkUid();
        mainUid = selfUid;
        VideoBean localVideo = new VideoBean(localVideoView, selfUid);
        // Local display name: checked against the teacher uid first, then each student. A later
        // student match overwrites an earlier one, and with no match the bean keeps no name.
        if (course != null) {
            // 设置讲师名称
            if (selfUid == course.getTeacherSdkUid()) {
                localVideo.setName(course.getTeacherName());
            }
            // 设置学员名称
            List<CourseInfo.DataBean.StudentListBean> studentList = course.getStudentList();
            for (int i = 0; i < studentList.size(); i++) {
                if (selfUid == studentList.get(i).getStudentSdkUid()) {
                    localVideo.setName(studentList.get(i).getName());
                }
            }
        } else {
            // Rooms without a course show the info button, which opens PopupCourseTryInfo with the
            // room details.
            ivInfo.setVisibility(View.VISIBLE);
        }
        // First entry of allVideos; every remote join is inserted ahead of it.
        allVideos.add(localVideo);
        showMainVideo();

        // The encoder and encryption are configured before joining. The room password is the
        // encryption secret, with mode "AES-128-XTS".
        applyEncoderConfig(room.getRoomPwd(), "AES-128-XTS");
        getRtcEngine().setupLocalVideo(new VideoCanvas(localVideoView, VideoCanvas.RENDER_MODE_HIDDEN, selfUid));
        // Dual-stream mode lets each remote be switched between the high (0) and low (1) stream
        // types via setRemoteVideoStreamType. The main view, strip, teacher window and grid each
        // choose one.
        getRtcEngine().enableDualStreamMode(true);

        // Role picks the client role and which controller buttons appear. Roles other than 1, 2, 4
        // and 5 get no client role call and no extra buttons here.
        role = UserSession.getUser().getData().getRoleId();
        if (4 == role || 5 == role) {
            getRtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
            if (4 == role) {
                ivJiepai.setVisibility(View.VISIBLE);
                iv_zan_btm.setVisibility(View.VISIBLE);
                iv_zan_btm.setClickable(true);
            }
        } else {
            if (1 == role) {
                getRtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                ivChangeStyle.setVisibility(View.VISIBLE);
                ivJiepai.setVisibility(View.VISIBLE);
                rl_all_mute.setVisibility(View.VISIBLE);
                rl_all_mute.setClickable(true);
                rl_all_open.setVisibility(View.VISIBLE);
                rl_all_open.setClickable(true);
                ivAlarm.setVisibility(View.VISIBLE);
                ivAlarm.setClickable(true);
                iv_zan_btm.setVisibility(View.VISIBLE);
                iv_zan_btm.setClickable(true);
                ivYincha.setVisibility(View.VISIBLE);
            } else if (2 == role) {
                // Role 2 sets FLAG_SECURE, which blocks screenshots and screen recording of this
                // window.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                getRtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                ivHand.setVisibility(View.VISIBLE);
                ivHand.setClickable(true);
                ivYincha.setVisibility(View.VISIBLE);
            }
        }

        // Local preview starts before joining. The token and channel name come from the room, and
        // selfUid is the uid requested for this user.
        getRtcService().preview(true, localVideoView, selfUid);

        getRtcService().joinChannel(room.getToken(), room.getRoomName(), selfUid);

        // Hardware volume keys now adjust the voice-call stream while this screen is showing.
        useVoiceCallVolumeStream();

        // The strip is a horizontal list with 3 dp between tiles.
        rcvTop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvTop.addItemDecoration(new RightSpaceDecoration(ResourceUtils.dpToPx(3)));
        // Binds one strip tile. Each tile moves its user's SurfaceView into itself unless that
        // user is main, shows name and mic state, and offers a per-user command menu.
        topAdapter = new CommonAdapter<VideoBean>(this, R.layout.item_video, smallVideos) {
            @Override
            protected void convert(ViewHolder holderPublic, final VideoBean bean, int position) {
                // Remote tiles that are not the main video ask for the low stream, but only
                // outside grid mode, because the grid adapter sets its own stream types.
                if (bean.getUid() != selfUid &&
                        bean.getUid() != mainUid &&
                        gridVideos.size() == 0) {
                    getRtcEngine().setRemoteVideoStreamType(bean.getUid(), 1);
                    Logger.logMessage("浮窗右小流+" + bean.getUid());
                }

                TextView tv = holderPublic.getView(R.id.tv_name);
                tv.setText("");
                tv.setText(bean.getName());
                Drawable drawable = ResourceUtils.getDrawableRes(bean.isVoiceMute() ? R.drawable.course_item_voice_close : R.drawable.course_item_voice);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);

                FrameLayout container = holderPublic.getView(R.id.container);
                // Tile size is a quarter of the screen width less 9 dp, at 3:4. For a 1080 px
                // screen where dpToPx(9) is 27, width is (1080-27)/4 = 263 and height is (263/3)*4
                // = 87*4 = 348.
                int width = (ResourceUtils.getScreenWidth() - ResourceUtils.dpToPx(9)) / 4;
                int height = (width / 3) * 4;
                container.setLayoutParams(new FrameLayout.LayoutParams(width, height));


                SurfaceView surfaceView = bean.getSurfaceView();
                // The main user's SurfaceView stays in containerBtm, so that user's tile shows
                // only the name. A view can have only one parent, hence the detach before addView.
                if (mainUid != bean.getUid()) {
                    if (surfaceView != null) {
                        ViewParent parent = surfaceView.getParent();
                        if (parent != null) {
                            ((FrameLayout) parent).removeView(surfaceView);
                        }
                        // Z-order on top lets this small surface draw over the full-screen main
                        // SurfaceView.
                        surfaceView.setZOrderOnTop(true);
                        surfaceView.setZOrderMediaOverlay(true);
                        container.addView(surfaceView, 0, new FrameLayout.LayoutParams(width, height));
                    }
                }

                // Per-tile menu: item 0 sets focus, 1 switches that user's camera, 2 toggles that
                // user's microphone.
                holderPublic.setOnClickListener(R.id.menu, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenuCourse pop = new PopupMenuCourse(CallActivity2.this);
                        pop.setOutsideTouchable(true);
                        pop.setMuteText(bean.isVoiceMute() ? "开启语音" : "静音");
                        pop.showAsDropDown(view);
                        pop.setListener(new PopupMenuCourse.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                switch (position) {
                                    case 0:
                                        // 设置焦点
                                        if (allVideos.size() >= 3) {
                                            if (selfUid == teacherUid) {
                                                if (course == null) {
                                                    // Rooms without a course have no fixed recipient
                                                    // list, so the users currently on screen are
                                                    // addressed.
                                                    sendBean.setToUserId(getOnlineUids());
                                                }
                                                wsData.setFocusId(bean.getUid() + "");
                                                wsData.setType("10000");
                                                sendMessage();
                                            } else {
                                                if (role != 5) {
                                                    return;
                                                }
                                            }
                                        }
                                        mainUid = bean.getUid();
                                        // Re-setting the adapter rather than notifying forces
                                        // every tile to rebind, so each SurfaceView is reparented
                                        // for the new main uid before showMainVideo claims the
                                        // main one.
                                        rcvTop.setAdapter(topAdapter);
                                        showTeacherVideo();
                                        showMainVideo();
                                        break;
                                    case 1:
                                        // 切换摄像头
                                        if (selfUid == teacherUid || 4 == role) {
                                            if (course == null) {
                                                sendBean.setToUserId(getOnlineUids());
                                            }
                                            wsData.setType("110");
                                            wsData.setFocusId(bean.getUid() + "");
                                            sendMessage();
                                        }
                                        break;
                                    case 2:
                                        // 设置静音
                                        if (selfUid == teacherUid || bean.getUid() == selfUid) {
                                            if (course == null) {
                                                sendBean.setToUserId(getOnlineUids());
                                            }
                                            // 开关麦克风
                                            if (bean.isVoiceMute()) {
                                                wsData.setType("100");
                                            } else {
                                                wsData.setType("101");
                                            }
                                            wsData.setFocusId(bean.getUid() + "");
                                            sendMessage();
                                        }
                                        break;
                                }
                            }
                        });
                    }
                });

                holderPublic.setOnClickListener(R.id.iv_zan, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        };
        // Tapping a tile applies the same focus rules as menu item 0. Unless the course category
        // is 2, a toast also names the new focus.
        topAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                final VideoBean bean = smallVideos.get(position);
                if (allVideos.size() >= 3) {
                    if (selfUid == teacherUid) {
                        if (course == null) {
                            sendBean.setToUserId(getOnlineUids());
                        }
                        // The tap path also refreshes the sender uid and re-attaches wsData before
                        // sending.
                        wsData.setUsersdkUid(selfUid + "");
                        wsData.setFocusId(bean.getUid() + "");
                        wsData.setType("10000");
                        sendBean.setData(wsData);
                        sendMessage();
                    } else {
                        if (role != 5) {
                            return;
                        }
                    }
                }
                mainUid = bean.getUid();
                if (course != null) {
                    if (2 != course.getCategoryId()) {
                        ToastUtils.showToast(bean.getName() + "被设置为焦点");
                    }
                }
                rcvTop.setAdapter(topAdapter);

                showTeacherVideo();
                showMainVideo();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rcvTop.setAdapter(topAdapter);

        // The envelope is created here, so clicks and callbacks that send messages depend on this
        // method having run.
        sendBean = new WsSendBean();
        if (course != null) {
            int teacherSdkUid = course.getTeacherSdkUid();
            int assistantSdkUid = course.getAssistantSdkUid();
            List<CourseInfo.DataBean.StudentListBean> students = course.getStudentList();

            // Recipient array: students, then assistant, then teacher. With three students it
            // holds five entries, indexes 0–2 for students, 3 for the assistant and 4 for the
            // teacher.
            targetUids = new String[students.size() + 2];
            for (int i = 0; i < students.size(); i++) {
                targetUids[i] = students.get(i).getStudentSdkUid() + "";
            }
            targetUids[students.size()] = assistantSdkUid + "";
            targetUids[students.size() + 1] = teacherSdkUid + "";
            sendBean.setToUserId(targetUids);
        }
        // Base payload: empty message and this user as sender; type and focus id are filled in per
        // send.
        wsData = new WsDataBean();
        wsData.setMsg("");
        wsData.setUsersdkUid(selfUid + "");
        sendBean.setData(wsData);
        // android sdk 版本大于21  然后生成soundpool示例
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

        // Role 5 announces itself with type 20000 so receivers add it to their joinedUids and
        // include it as a recipient from then on.
        if (5 == role) {
            // 广播自己进入房间
            wsData.setType("20000");
            wsData.setFocusId(selfUid + "");
            sendMessage();
        }

        // Seconds left until the room end time, taken 15 minutes earlier for courses. A course
        // ending 40 minutes from now gives (40-15)*60 = 1500 seconds.
        long nowTime = System.currentTimeMillis();
        long endTime = room.getEndTime();
        if (course != null) {
            // 提前15分钟
            endTime -= 1000L * 60 * 15;
        }
        final long remainingSeconds = (endTime - nowTime) / 1000;
        TimerHelper.startTickTimer(1, new TimerHelper.TickListener() {
            @Override
            public void onTick(long tick) {
                // The first tick shows one second less than the computed remainder, so with 1500
                // it shows 1499.
                long secondsLeft = remainingSeconds - tick - 1;
                if (secondsLeft > 0) {
                    // 显示倒计时
                    tvCountdown.setText("离下课还有" + DateUtils.formatDuration(secondsLeft));
                } else {
                    // 开启延时倒计时器
                    if (course == null) {
                        return;
                    }
                    // Switches from the countdown to an overtime counter: the label shows one
                    // minute at once, then tick + 2 on each tick of the 60-unit delayed timer.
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
        // Homework is registered for every course category except 3.
        if (course != null) {
            if (3 != course.getCategoryId()) {
                insertHomework();
            }
        }
    }

    /**
     * Only logs. The uid is masked to an unsigned 32-bit value; layout changes happen in
     * onNewUserJoined instead.
     */
    @Override
    public void onUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.logMessage("onUserJoined " + (uid & 0xFFFFFFFFL));
            }
        });
    }

    /**
     * Called on first video from a new remote user; addRemoteVideo moves the work onto the UI
     * thread.
     */
    @Override
    public void onNewUserJoined(int uid, int width, int height, int elapsed) {
        Logger.logMessage("新用户加入：" + uid);
        addRemoteVideo(uid);
    }

    /**
     * Adds one remote user's renderer and re-lays out all windows. A uid already in allVideos is
     * ignored, and nothing happens once the activity is finishing.
     */
    private void addRemoteVideo(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                boolean exist = false;
                for (int i = 0; i < allVideos.size(); i++) {
                    if (allVideos.get(i).getUid() == uid) {
                        exist = true;
                    }
                }
                if (exist) return;
                SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
                surfaceV.setZOrderOnTop(false);
                surfaceV.setZOrderMediaOverlay(false);

                // The remote renderer is bound to the uid using the room's mirror mode.
                getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid, room.getMirrorMode()));
                VideoBean bean = new VideoBean(surfaceV, uid);

                // 设置名称
                if (course != null) {
                    // 设置讲师名称
                    if (uid == course.getTeacherSdkUid()) {
                        bean.setName(course.getTeacherName());
                    }
                    // 设置学员名称
                    List<CourseInfo.DataBean.StudentListBean> studentList = course.getStudentList();
                    for (int i = 0; i < studentList.size(); i++) {
                        if (uid == studentList.get(i).getStudentSdkUid()) {
                            bean.setName(studentList.get(i).getName());
                        }
                    }
                }
                // Newest user goes first. From here the layout follows the new size of allVideos.
                allVideos.add(0, bean);
                Logger.logMessage("个数" + allVideos.size() + ":" + uid);
                // Two users (the local one plus the newcomer): the newcomer becomes main, the
                // earlier bean goes to the teacher window, and the strip stays empty.
                if (allVideos.size() == 2) {
                    teacherVideo = allVideos.get(1);
                    mainUid = allVideos.get(0).getUid();
                } else {
                    // Three or more users: the strip is rebuilt from scratch with everyone except
                    // the teacher uid, and the teacher, if present, goes to the teacher window.
                    Logger.logMessage("加入3个及以上");
                    smallVideos.clear();
                    teacherVideo = null;
                    for (int i = 0; i < allVideos.size(); i++) {
                        Logger.logMessage("添加后遍历" + allVideos.get(i).getUid());
                        if (allVideos.get(i).getUid() == teacherUid) {
                            teacherVideo = allVideos.get(i);
                            Logger.logMessage("遍历找到了老师" + teacherVideo.getUid());
                        } else {
                            smallVideos.add(allVideos.get(i));
                        }
                    }
                    // 如果老师没加入到房间
                    if (teacherVideo == null) {
                        teacherVideo = new VideoBean(null, teacherUid);
                    }
                    // Focus moves to the teacher if the teacher has no renderer, was already main,
                    // or the room has just reached three users. For example, with the local user
                    // and A present and A as main, B joining makes mainUid the teacher.
                    if (teacherVideo.getSurfaceView() == null || mainUid == teacherUid
                            || allVideos.size() <= 3) {
                        mainUid = teacherUid;
                    }
                }
                // Order matters: the teacher window and strip place their surfaces first, then
                // showMainVideo removes everything from containerBtm and moves the main surface
                // into it.
                showTeacherVideo();
                rcvTop.setAdapter(topAdapter);
                showMainVideo();

                String strEnter = null;
                // 新用户加入获取用户的名字
                if (course != null) {
                    // 设置讲师名称
                    if (uid == course.getTeacherSdkUid()) {
                        strEnter = course.getTeacherName();
                    }
                    // 设置学员名称
                    List<CourseInfo.DataBean.StudentListBean> students = course.getStudentList();
                    for (int i = 0; i < students.size(); i++) {
                        if (uid == students.get(i).getStudentSdkUid()) {
                            strEnter = students.get(i).getName();
                        }
                    }
                }
                // Removing before adding keeps at most six notices: at six entries one is dropped,
                // leaving five, then the new one is added.
                if (joinNames.size() > 5) {
                    joinNames.remove(0);
                }
                // A user not found in the course, or any user when there is no course, is
                // announced by raw uid.
                if (null == strEnter) {
                    strEnter = uid + "";
                }
                strEnter += "   加入房间";
                joinNames.add(strEnter);
                rcv_join.setVisibility(View.VISIBLE);
                joinAdapter.notifyDataSetChanged();
                // The notice list is hidden again when the timer fires.
                TimerHelper.startSecondsTimer(10, new TimerHelper.TickListener() {
                    @Override
                    public void onTick(long tick) {
                        rcv_join.setVisibility(View.GONE);
                    }
                });
            }

        });
    }

    /**
     * Only logs the join result, with the uid masked to an unsigned value.
     */
    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.logMessage("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            }
        });
    }

    /**
     * Removes a departed user and re-lays out the windows. Nothing happens once the activity is
     * finishing.
     */
    @Override
    public void removeUser(final int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                Logger.logMessage("移除用户：" + uid + "此时还剩" + allVideos.size());
                // Teacher leaving a two-person room: the teacher bean is removed, the teacher
                // window cleared, self becomes main and the strip emptied. With three or more,
                // only the teacher bean goes, and main falls back to self if the teacher held it.
                if (teacherUid == uid) {
                    if (allVideos.size() == 2) {
                        for (int i = allVideos.size() - 1; i >= 0; i--) {
                            if (allVideos.get(i).getUid() == teacherUid) {
                                allVideos.remove(i);
                            }
                        }
                        teacherVideo = null;
                        mainUid = selfUid;
                        if (smallVideos.size() > 0) {
                            smallVideos.clear();
                        }
                    } else {
                        // 3个及以上时老师离开，学员留在小屏列表
                        allVideos.remove(teacherVideo);
                        teacherVideo = null;
                        if (mainUid == teacherUid) {
                            mainUid = selfUid;
                        }
                    }
                } else {
                    // 主画面用户掉线了，选择老师做主画面
                    if (uid == mainUid) {
                        mainUid = teacherUid;
                    }
                    // 如果仅剩2个人且小屏列表存在
                    if (allVideos.size() == 2 && smallVideos.size() > 0) {
                        mainUid = selfUid;
                        smallVideos.clear();
                        if (selfUid != teacherUid) {
                            Logger.logMessage("");
                            for (int i = allVideos.size() - 1; i >= 0; i--) {
                                if (allVideos.get(i).getUid() == teacherUid) {
                                    allVideos.remove(i);
                                }
                            }
                            teacherVideo = null;
                        }
                        Logger.logMessage("移除还剩2个时: " + selfUid + ":" + allVideos.get(0).getUid());
                    }
                    // Both lists are scanned backwards so a removal never shifts an index not yet
                    // visited.
                    for (int i = smallVideos.size() - 1; i >= 0; i--) {
                        if (smallVideos.get(i).getUid() == uid) {
                            smallVideos.remove(i);
                        }
                    }
                    for (int i = allVideos.size() - 1; i >= 0; i--) {
                        if (allVideos.get(i).getUid() == uid) {
                            allVideos.remove(i);
                        }
                    }
                }
                // A lone remaining user gets no teacher window.
                if (allVideos.size() == 1) {
                    teacherVideo = null;
                }
                showTeacherVideo();
                rcvTop.setAdapter(topAdapter);
                showMainVideo();
            }
        });
    }

    /**
     * Puts mainUid's surface full-screen. It first requests that user's high stream. If no bean
     * with that uid has a surface, as with the absent-teacher placeholder, containerBtm is left as
     * it was.
     */
    private void showMainVideo() {
        getRtcEngine().setRemoteVideoStreamType(mainUid, 0);
        SurfaceView surfV = null;
        for (int i = 0; i < allVideos.size(); i++) {
            if (allVideos.get(i).getUid() == mainUid) {
                surfV = allVideos.get(i).getSurfaceView();
            }
        }
        if (surfV != null) {
            Logger.logMessage("设置主屏");
            ViewParent parent = surfV.getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeView(surfV);
            }
            // Z-order off puts the main surface beneath the small overlaid surfaces.
            surfV.setZOrderOnTop(false);
            surfV.setZOrderMediaOverlay(false);
            containerBtm.removeAllViews();
            containerBtm.addView(surfV, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Sizes and fills the teacher window from teacherVideo, using the same quarter-width 3:4 size
     * as strip tiles. A null teacherVideo collapses and hides it.
     */
    private void showTeacherVideo() {
        int width = (ResourceUtils.getScreenWidth() - ResourceUtils.dpToPx(9)) / 4;
        int height = (width / 3) * 4;
        if (teacherVideo == null) {
            container_teacher.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            container_teacher.setVisibility(View.GONE);
            return;
        } else {
            container_teacher.setVisibility(View.VISIBLE);
            container_teacher.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        // Stream choice for the teacher window: high when the strip is empty (the two-person
        // layout, where this is the only small view), low otherwise. It is skipped in grid mode or
        // when this bean is self or main.
        if (teacherVideo.getUid() != selfUid &&
                teacherVideo.getUid() != mainUid &&
                gridVideos.size() == 0) {
            if (smallVideos.size() == 0) {
                getRtcEngine().setRemoteVideoStreamType(teacherVideo.getUid(), 0);
                Logger.logMessage("浮窗大流+" + teacherVideo.getUid());
            } else {
                getRtcEngine().setRemoteVideoStreamType(teacherVideo.getUid(), 1);
                Logger.logMessage("浮窗小流+" + teacherVideo.getUid());
            }
        }
        tvName.setText("");
        Logger.logMessage("老师的id" + teacherVideo.getUid());
        tvName.setText(teacherVideo.getName());
        Drawable drawable = ResourceUtils.getDrawableRes(teacherVideo.isVoiceMute() ? R.drawable.course_item_voice_close : R.drawable.course_item_voice);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvName.setCompoundDrawables(drawable, null, null, null);


        // When the teacher is main, the surface stays in containerBtm and the window shows only
        // the name and mic badge.
        if (mainUid != teacherVideo.getUid()) {
            SurfaceView surfV = teacherVideo.getSurfaceView();
            if (surfV != null) {
                ViewParent parent = surfV.getParent();
                if (parent != null) {
                    ((FrameLayout) parent).removeView(surfV);
                }
                Logger.logMessage("设置左上老师");
                surfV.setZOrderOnTop(true);
                surfV.setZOrderMediaOverlay(true);
                container_teacher.addView(surfV, 0, new FrameLayout.LayoutParams(width, height));
            }
        }
    }


    /**
     * Engine events are forwarded on the UI thread and dropped once the activity is finishing.
     */
    @Override
    public void onRtcEvent(final int event, final Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                dispatchRtcEvent(event, args);
            }
        });
    }

    /**
     * Updates a remote user's mic badge when the speaker state reason is 5 or 6. Only the first
     * matching bean in the active view is updated: grid, or strip then teacher window.
     */
    @Override
    public void onSpeakerStateChanged(final int uid, int state, final int reason, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 5: 静音 6: 取消静音
                if (5 == reason || 6 == reason) {
                    Logger.logMessage("语音回调" + uid + "::" + reason);
                    if (gridMode) {
                        for (int i = 0; i < gridVideos.size(); i++) {
                            if (gridVideos.get(i).getUid() == uid) {
                                gridVideos.get(i).setVoiceMute(5 == reason);
                                // The grid is rebound by resetting its adapter, while the strip
                                // notifies just the changed item.
                                rcv_grid.setAdapter(gridAdapter);
                                return;
                            }
                        }
                    } else {
                        for (int i = 0; i < smallVideos.size(); i++) {
                            if (smallVideos.get(i).getUid() == uid) {
                                smallVideos.get(i).setVoiceMute(5 == reason);
                                topAdapter.notifyItemChanged(i);
                                return;
                            }
                        }
                        if (teacherVideo != null) {
                            if (teacherVideo.getUid() == uid) {
                                teacherVideo.setVoiceMute(5 == reason);
                                showTeacherVideo();
                            }
                        }
                    }
                }
            }
        });
    }

    private void dispatchRtcEvent(int event, Object... args) {
        switch (event) {
            case 3: {
                int peerUid = (Integer) args[0];
                byte[] data = (byte[]) args[1];
                break;
            }
            case RtcEventHandler.EVENT_USER_MUTE_AUDIO: {
                int uid = (Integer) args[0];
                boolean muted = (Boolean) args[1];
                break;
            }
            case RtcEventHandler.EVENT_USER_MUTE_VIDEO: {
                int uid = (Integer) args[0];
                boolean muted = (Boolean) args[1];
                break;
            }
            case 8: {
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) args[0];
                if (speakers.length == 1) {
                    int speakerUid = speakers[0].uid;
                }
                break;
            }
            case 9: {
                int code = (Integer) args[0];
                String message = (String) args[1];
                break;
            }
            case 10: {
                IRtcEngineEventHandler.RemoteVideoStats stats = (IRtcEngineEventHandler.RemoteVideoStats) args[0];
                break;
            }
            case 13: {
                int code = (Integer) args[0];
                break;
            }
            default:
                break;
        }
    }

    /**
     * When the token expires, a modal dialog tells the user that time is up, with different text
     * for courseless rooms. Confirming makes role 1 close the course on the server first, then
     * every role goes through checkHomeworkAndFinish.
     */
    @Override
    public void onTokenExpired() {
        Logger.logMessage("token-------已经过期");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(CallActivity2.this, 1);
                String str = (course == null ? "您的体验时间已到" : "下课时间已到");
                dialog.setContent(str);
                dialog.setSingleButtonText("确定");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                    @Override
                    public void onDialogButton(int which) {
                        if (which == R.id.my_dialog_button) {
                            // The role is read from the session again here, not from the role
                            // field.
                            if (1 == UserSession.getUser().getData().getRoleId()) {
                                closeCourse();
                            }
                            checkHomeworkAndFinish();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Makes the volume keys control the voice-call stream.
     */
    private void useVoiceCallVolumeStream() {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Builds encoder settings from the three stored preset indexes, plus equaliser values taken in
     * order from the room's list. Slots past the end of that list stay 0. The encryption arguments
     * are passed through to configEngine unchanged.
     */
    private void applyEncoderConfig(String encryptionSecret, String encryptionMode) {
        VideoEncoderConfiguration.VideoDimensions dimensions = EncoderPresets.VIDEO_DIMENSIONS[getVideoProfileIndex()];
        VideoEncoderConfiguration.FRAME_RATE fps = EncoderPresets.FRAME_RATES[getFrameRateIndex()];
        VideoEncoderConfiguration.DEGRADATION_PREFERENCE prefer = EncoderPresets.DEGRADATION_PREFERENCES[getDegradationPreferenceIndex()];
        int[] eqValues = new int[10];
        List<RoomInfo.DataBean.SsubjectEqListBean> ssubjectEqList = room.getSsubjectEqList();
        for (int i = 0; i < ssubjectEqList.size(); i++) {
            eqValues[i] = ssubjectEqList.get(i).getEqValue();
        }
        getRtcService().configEngine(dimensions, fps, encryptionSecret, encryptionMode, prefer, eqValues);
    }

    /**
     * Returns the stored dimension preset index. A stored value past the end of the table is
     * replaced by 3, which is also persisted; 3 is the default when nothing is stored.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int index = pref.getInt("pref_profile_index", 3);
        if (index > EncoderPresets.VIDEO_DIMENSIONS.length - 1) {
            index = 3;

            // save the new value
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", index);
            editor.apply();
        }

        return index;
    }

    /**
     * Same scheme for the frame-rate preset, with 4 as the default and fallback.
     */
    private int getFrameRateIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int index = pref.getInt("pref_ENC_fps", 4);
        if (index > EncoderPresets.FRAME_RATES.length - 1) {
            index = 4;

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_ENC_fps", index);
            editor.apply();
        }

        return index;
    }

    /**
     * Same scheme for the degradation preference, with 1 as the default and fallback.
     */
    private int getDegradationPreferenceIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int index = pref.getInt("pref_ENC_prefer", 1);
        if (index > EncoderPresets.DEGRADATION_PREFERENCES.length - 1) {
            index = 1;

            // save the new value
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_ENC_prefer", index);
            editor.apply();
        }

        return index;
    }

    /**
     * Leaves the current channel, then stops the local preview.
     */
    private void leaveChannel() {
        getRtcService().leaveChannel(getChannelState().channel);
        getRtcService().preview(false, null, 0);
    }

    /**
     * Tells the server the class is closed. The request carries the room id, type 1 plus course
     * ids for a course, or type 0 without one. Only on success is type 32 broadcast so the other
     * participants see the end-of-class dialog.
     */
    private void closeCourse() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomId", room.getRoomId());
        params.put("type", course == null ? 0 : 1);
        if (course != null) {
            params.put("subCourseId", course.getSubCourseId());
            params.put("courseId", course.getCourseId());
        }
        HttpHelper.postJson(params, "http://api.example:8888/app/course/api/v2/closeSubCourse", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (course == null) {
                    String[] to = getOnlineUids();
                    sendBean.setToUserId(to);
                }
                wsData.setType("32");
                sendMessage();
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    /**
     * EventBus delivers each incoming class message here. The type string must parse as an
     * integer, or parseInt throws. Several branches also parse focus or sender ids the same way.
     */
    public void onEvent(WsRcvBean beanRcv) {
        if (beanRcv != null) {
            if (beanRcv.getData() != null) {
                int type = Integer.parseInt(beanRcv.getData().getType());
                // 10000: 切换焦点  32: 下课通知
                // 100/101: 开启/关闭指定用户的语音  102/103: 全员开启/关闭语音
                // 110: 切换摄像头  120/121: 开启/关闭节拍器  140: 警报  150: 点赞  200: 举手
                // 20000/20001: 添加/移除额外的消息接收者  20002: 请求重新发送 20000
                if (10000 == type) {
                    // Role 5 ignores focus changes.
                    if (5 == role) {
                        return;
                    }
                    int uid = Integer.parseInt(beanRcv.getData().getFocusId());
                    // mainUid changes only if the focus uid is on screen. The local mic is opened
                    // only when this user is the focus or is the teacher, and closed otherwise.
                    for (int i = 0; i < allVideos.size(); i++) {
                        if (allVideos.get(i).getUid() == uid) {
                            mainUid = uid;
                        }
                        if (allVideos.get(i).getUid() == selfUid) {
                            // 选中本人开启麦克风，否则关闭麦克风
                            voiceMute = uid != selfUid;
                            if (allVideos.get(i).getUid() == teacherUid) {
                                voiceMute = false;
                            }
                            allVideos.get(i).setVoiceMute(voiceMute);
                        }
                    }
                    // In grid mode only the mute state changes; the layout is left alone.
                    if (!gridMode) {
                        showTeacherVideo();
                        rcvTop.setAdapter(topAdapter);
                        showMainVideo();
                    }
                    getRtcEngine().muteLocalAudioStream(voiceMute);
                    ivVoice.setImageResource(voiceMute ? R.drawable.controller_voice_close : R.drawable.controller_voice);
                } else if (32 == type) {
                    if (selfUid == teacherUid) {
                        return;
                    }
                    final ConfirmDialog dialog = new ConfirmDialog(CallActivity2.this, 1);
                    dialog.setContent("这节课已下课");
                    dialog.setSingleButtonText("确定");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                        @Override
                        public void onDialogButton(int which) {
                            if (which == R.id.my_dialog_button) {
                                checkHomeworkAndFinish();
                            }
                            dialog.dismiss();
                        }
                    });
                } else if (100 == type || 101 == type) {
                    // Only the user named by the focus id acts: 101 mutes and 100 unmutes. The
                    // matching bean in the active view is updated, then the engine and the
                    // controller icon.
                    if (Integer.parseInt(beanRcv.getData().getFocusId()) == selfUid) {
                        voiceMute = 101 == type;
                        if (gridMode) {
                            for (int i = 0; i < gridVideos.size(); i++) {
                                if (gridVideos.get(i).getUid() == selfUid) {
                                    gridVideos.get(i).setVoiceMute(voiceMute);
                                    gridAdapter.notifyItemChanged(i);
                                }
                            }
                        } else {
                            for (int i = 0; i < smallVideos.size(); i++) {
                                if (smallVideos.get(i).getUid() == selfUid) {
                                    smallVideos.get(i).setVoiceMute(voiceMute);
                                    topAdapter.notifyItemChanged(i);
                                }
                            }
                            if (teacherVideo != null) {
                                if (teacherVideo.getUid() == selfUid) {
                                    teacherVideo.setVoiceMute(voiceMute);
                                    showTeacherVideo();
                                }
                            }
                        }
                        getRtcEngine().muteLocalAudioStream(voiceMute);
                        ToastUtils.showToast(voiceMute ? "关闭语音" : "开启语音");
                        ivVoice.setImageResource(voiceMute ? R.drawable.controller_voice_close : R.drawable.controller_voice);
                    }
                } else if (103 == type || 102 == type) {
                    // Mute-all (103) and open-all (102) apply to everyone except the teacher.
                    if (selfUid == teacherUid) {
                        return;
                    }
                    voiceMute = 103 == type;
                    if (gridMode) {
                        for (int i = 0; i < gridVideos.size(); i++) {
                            if (gridVideos.get(i).getUid() == selfUid) {
                                gridVideos.get(i).setVoiceMute(voiceMute);
                                gridAdapter.notifyItemChanged(i);
                            }
                        }
                    } else {
                        for (int i = 0; i < smallVideos.size(); i++) {
                            if (smallVideos.get(i).getUid() == selfUid) {
                                smallVideos.get(i).setVoiceMute(voiceMute);
                                topAdapter.notifyItemChanged(i);
                            }
                        }
                        if (teacherVideo != null) {
                            if (teacherVideo.getUid() == selfUid) {
                                teacherVideo.setVoiceMute(voiceMute);
                                showTeacherVideo();
                            }
                        }

                    }
                    getRtcEngine().muteLocalAudioStream(voiceMute);
                    ToastUtils.showToast(voiceMute ? "关闭语音" : "开启语音");
                    ivVoice.setImageResource(voiceMute ? R.drawable.controller_voice_close : R.drawable.controller_voice);
                } else if (110 == type) {
                    // The camera switches only on the device whose uid matches the focus id.
                    if (selfUid == Integer.parseInt(beanRcv.getData().getFocusId())) {
                        getRtcEngine().switchCamera();
                    }
                } else if (120 == type || 121 == type) {
                    // 接受节拍器消息
                    beanRcv.getData().getUsersdkUid();
                    // Any 121 cancels the running metronome, whatever sent it.
                    if (121 == type) {
                        // 接受结束节拍器
                        TimerHelper.cancelScheduledTimer();
                    }
                    if (120 == type) {
                        // 开始节拍器
                        WsDataBean data = beanRcv.getData();
                        // beat_type selects who plays: 0 only the focus user, 1 only role 1, any
                        // other value only role 2.
                        int beatType = Integer.parseInt(data.getBeat_type());
                        if (0 == beatType) {
                            if (selfUid == Integer.parseInt(data.getFocusId())) {
                                playBeat(data);
                            }
                        } else if (1 == beatType) {
                            if (1 == role) {
                                playBeat(data);
                            }
                        } else {
                            if (2 == role) {
                                playBeat(data);
                            }
                        }
                    }
                } else if (140 == type) {
                    // 接收警报发来的消息
                    int userId = Integer.parseInt(beanRcv.getData().getFocusId());
                    // The alarm rings and flashes only on the targeted user, and never on the
                    // teacher's device.
                    if (userId == selfUid && selfUid != teacherUid) {
                        RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audio_alarm)).play();
                        rlAlarm.setVisibility(View.VISIBLE);
                        // The count lives in an array so the anonymous listener can change it. Odd
                        // ticks show red and even ticks white; the tenth tick hides the overlay
                        // and cancels the timer.
                        final int[] count = {0};
                        TimerHelper.startIntervalTimer(200, new TimerHelper.TickListener() {
                            @Override
                            public void onTick(long tick) {
                                count[0]++;
                                if (count[0] % 2 != 0) {
                                    rlAlarm.setBackgroundColor(ResourceUtils.getColorRes(R.color.red));
                                    tipAlarm.setImageDrawable(ResourceUtils.getDrawableRes(R.drawable.tip_alarm_bg_red));
                                } else {
                                    rlAlarm.setBackgroundColor(ResourceUtils.getColorRes(R.color.white));
                                    tipAlarm.setImageDrawable(ResourceUtils.getDrawableRes(R.drawable.tip_alarm_bg_white));
                                }
                                if (count[0] == 10) {
                                    rlAlarm.setVisibility(View.GONE);
                                    TimerHelper.cancelIntervalTimer();
                                }
                            }
                        });
                    }
                } else if (150 == type) {
                    // Every recipient shows the like animation, whatever the focus id.
                    // glideListener hides it after the GIF's own length, and the poll timer hides
                    // it regardless.
                    rlZan.setVisibility(View.VISIBLE);
                    // 动画经 Glide 播放一遍，glideListener 在播完后隐藏
                    Glide.with(this).asGif().load(R.drawable.gif_zan).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .listener(glideListener).into(iv_tip_zan);

                    // 4.9 s 后关闭动画
                    TimerHelper.startPollTimer(4900, new TimerHelper.TickListener() {
                        @Override
                        public void onTick(long tick) {
                            rlZan.setVisibility(View.GONE);
                        }
                    });
                    RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audio_zan)).play();
                } else if (200 == type) {
                    // Raised hands are shown only to roles 1 and 4. The student's name comes from
                    // the course list; without a course the label text is not updated.
                    if (1 == role || 4 == role) {
                        int userId = Integer.parseInt(beanRcv.getData().getUsersdkUid());
                        if (course != null) {
                            List<CourseInfo.DataBean.StudentListBean> students = course.getStudentList();
                            for (int i = 0; i < students.size(); i++) {
                                if (userId == students.get(i).getStudentSdkUid()) {
                                    tv_tip_hand.setText(students.get(i).getName() + "举手了");
                                    break;
                                }
                            }
                        }
                        rlHand.setVisibility(View.VISIBLE);
                        tv_tip_hand.setVisibility(View.VISIBLE);
                        // Scales from 1× to 3× around the view's centre over 2000 ms. FillAfter
                        // keeps the enlarged state until onAnimationEnd hides the views.
                        ScaleAnimation anim = new ScaleAnimation(1f, 3f, 1f, 3f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setFillAfter(true);
                        anim.setDuration(2000);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rlHand.setVisibility(View.GONE);
                                tv_tip_hand.setVisibility(View.GONE);
                                Logger.logMessage("动画结束");
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rlHand.startAnimation(anim);
                    }
                } else if (20000 == type) {
                    // The announced uid is added once; repeat announcements from the same uid are
                    // ignored.
                    int assistantUserId = Integer.parseInt(beanRcv.getData().getFocusId());
                    boolean exist = false;
                    for (int i = 0; i < joinedUids.size(); i++) {
                        if (joinedUids.get(i).equals(assistantUserId + "")) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        joinedUids.add(assistantUserId + "");
                    }
                } else if (20001 == type) {
                    int assistantUserId = Integer.parseInt(beanRcv.getData().getFocusId());
                    // Every copy of the departing uid is removed, scanning backwards.
                    for (int i = joinedUids.size() - 1; i >= 0; i--) {
                        if (joinedUids.get(i).equals(assistantUserId + "")) {
                            joinedUids.remove(i);
                        }
                    }
                } else if (20002 == type) {
                    // Role 5 answers a re-announce request with another 20000.
                    if (5 == role) {
                        wsData.setType("20000");
                        wsData.setFocusId(selfUid + "");
                        sendMessage();
                    }
                }
            }
        }
    }

    /**
     * Plays the metronome click once at once, then on every scheduled tick. The interval in ms is
     * 60000 divided by beats per minute, so a beat of 120 gives 500 ms.
     */
    private void playBeat(WsDataBean dataBean) {
        int value = 60000 / Integer.parseInt(dataBean.getBeat());
        final int soundId = soundPool.load(this, R.raw.audio_jiepai, 1);
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        TimerHelper.startScheduledTimer(value, new TimerHelper.TickListener() {
            @Override
            public void onTick(long tick) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * Releases the sound pool and, for role 5, announces leaving with 20001. It then leaves the
     * channel, detaches the RTC and EventBus handlers and cancels every timer this screen starts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        if (5 == role) {
            wsData.setType("20001");
            wsData.setFocusId(selfUid + "");
            sendMessage();
        }
        leaveChannel();
        getRtcEventHandler().removeEventHandler(this);
        EventBus.getDefault().unregister(this);
        if (wasStopped) {
            TimerHelper.cancelDelayTimer();
        }
        TimerHelper.cancelTickTimer();
        TimerHelper.cancelIntervalTimer();
        TimerHelper.cancelScheduledTimer();
    }

    /**
     * Single click handler for every controller button and both video containers.
     */
    @OnClick({R.id.iv_speaker, R.id.iv_hand, R.id.iv_info, R.id.rl_all_mute, R.id.rl_all_open, R.id.iv_jiepai, R.id.iv_alarm, R.id.menu,
            R.id.iv_video, R.id.iv_voice, R.id.iv_yincha, R.id.iv_change_camera, R.id.iv_change_style, R.id.ic_close, R.id.iv_zan_btm,
            R.id.iv_earphone, R.id.container_btm, R.id.container_teacher})
    public void onViewClicked(View view) {
        // Taken at click time; the grid toggle uses it to choose its layout.
        int currentSize = allVideos.size();
        switch (view.getId()) {
            case R.id.menu:
                // Top-bar menu: its three items act on the teacher window rather than on a strip
                // tile.
                PopupMenuCourse popup = new PopupMenuCourse(this);
                popup.setOutsideTouchable(true);
                popup.showAsDropDown(menu);
                popup.setListener(new PopupMenuCourse.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        switch (position) {
                            case 0:
                                // 主屏与老师窗口互换焦点
                                if (teacherVideo == null) {
                                    break;
                                }
                                // Swaps the main view with the teacher window. With two users the
                                // beans simply trade places locally. With more, the teacher also
                                // broadcasts 10000 with the teacher-window uid, and other users
                                // still switch locally.
                                int temp = allVideos.size();
                                VideoBean self = null;
                                for (int i = 0; i < temp; i++) {
                                    if (allVideos.get(i).getUid() == mainUid) {
                                        self = allVideos.get(i);
                                    }
                                }
                                mainUid = teacherVideo.getUid();
                                if (temp == 2) {
                                    teacherVideo = self;
                                } else {
                                    // 通知所有人切换焦点
                                    if (teacherVideo != null) {
                                        if (selfUid == teacherUid) {
                                            if (course == null) {
                                                sendBean.setToUserId(getOnlineUids());
                                            }
                                            wsData.setFocusId(teacherVideo.getUid() + "");
                                            wsData.setType("10000");
                                            sendMessage();
                                        }
                                    }
                                }
                                rcvTop.setAdapter(topAdapter);
                                showTeacherVideo();
                                showMainVideo();
                                break;
                            case 1:
                                // 设置摄像头转换
                                if (teacherVideo != null && (selfUid == teacherUid || 4 == role)) {
                                    if (course == null) {
                                        sendBean.setToUserId(getOnlineUids());
                                    }
                                    wsData.setType("110");
                                    wsData.setFocusId(teacherVideo.getUid() + "");
                                    sendMessage();
                                }
                                break;
                            case 2:
                                // 设置静音
                                allVideos.size();
                                // Mic toggle for the teacher-window user, allowed when this user
                                // is the teacher or is that user; the change is applied in onEvent
                                // on the target device.
                                if (teacherVideo != null && (selfUid == teacherUid || teacherVideo.getUid() == selfUid)) {
                                    if (course == null) {
                                        sendBean.setToUserId(getOnlineUids());
                                    }
                                    if (teacherVideo.isVoiceMute()) {
                                        wsData.setType("100");
                                    } else {
                                        wsData.setType("101");
                                    }
                                    wsData.setFocusId(teacherVideo.getUid() + "");
                                    sendMessage();
                                }
                                break;
                        }
                    }
                });
                break;
            case R.id.iv_jiepai:
                // 复位音叉状态
                if (yinchaActive) {
                    yinchaActive = !yinchaActive;
                    ivYincha.setImageResource(yinchaActive ? R.drawable.controller_yincha_active : R.drawable.controller_yincha_normal);
                }
                if (course == null) {
                    sendBean.setToUserId(getOnlineUids());
                }
                // Opening shows a picker and broadcasts 120 with the chosen tempo and type, aimed
                // at mainUid. Closing cancels the local timer and broadcasts 121. The icon is
                // updated again only when a tempo is picked.
                if (!jiepaiOn) {
                    //开启节拍器
                    int categoryId = course != null ? course.getCategoryId() : 0;
                    PopupCourseJiepai jiepai = new PopupCourseJiepai(CallActivity2.this, categoryId);
                    jiepai.setOutsideTouchable(true);
                    jiepai.showAsDropDown(ivJiepai);
                    jiepai.setListener(new PopupCourseJiepai.OnCourseSelectListener() {
                        @Override
                        public void onSelect(int jiepaiValue, int jiepaiType) {
                            jiepaiOn = true;
                            ivJiepai.setImageResource(jiepaiOn ?
                                    R.drawable.controller_jiepai_open : R.drawable.controller_jiepai);
                            ToastUtils.showToast("打开节拍器");
                            wsData.setFocusId(mainUid + "");
                            wsData.setBeat_type(jiepaiType + "");
                            wsData.setType("120");
                            wsData.setBeat(jiepaiValue + "");
                            sendMessage();
                        }
                    });
                } else {
                    jiepaiOn = false;
                    TimerHelper.cancelScheduledTimer();
                    wsData.setType("121");
                    sendMessage();
                    ToastUtils.showToast("关闭节拍器");
                }
                ivJiepai.setImageResource(jiepaiOn ? R.drawable.controller_jiepai_open : R.drawable.controller_jiepai);
                break;
            case R.id.iv_video:
                // Passing the current off-state flips capture: video that is off is turned back
                // on, and video that is on is turned off.
                getRtcEngine().enableLocalVideo(videoOff);
                videoOff = !videoOff;
                ToastUtils.showToast(videoOff ? "视频关闭" : "视频打开");
                ivVideo.setImageResource(videoOff ? R.drawable.controller_video_close : R.drawable.controller_video);
                break;
            case R.id.iv_voice: // 麦克风
                // The mic is never toggled here. A 100 or 101 addressed to this user is sent, and
                // onEvent applies it when that message comes back in.
                if (course == null) {
                    sendBean.setToUserId(getOnlineUids());
                }
                if (voiceMute) {
                    wsData.setType("100");
                } else {
                    wsData.setType("101");
                }
                wsData.setFocusId(selfUid + "");
                sendMessage();
                break;
            case R.id.iv_speaker: // 喇叭
                // Passing the current on-state mutes every remote stream when the speaker is on
                // and unmutes it when off.
                getRtcEngine().muteAllRemoteAudioStreams(speakerOn);
                speakerOn = !speakerOn;
                ToastUtils.showToast(speakerOn ? "声音打开" : "声音关闭");
                ivSpeaker.setImageResource(speakerOn ? R.drawable.controller_speaker : R.drawable.controller_speaker_close);
                break;
            case R.id.iv_earphone: // 耳机
                // Toggles in-ear monitoring of the local mic and logs the engine's return value.
                earphoneOn = !earphoneOn;
                Logger.logMessage("耳返:" + getRtcEngine().enableInEarMonitoring(earphoneOn));
                ToastUtils.showToast(earphoneOn ? "耳返打开" : "耳返关闭");
                ivEarphone.setImageResource(earphoneOn ? R.drawable.controller_earphone_open : R.drawable.controller_earphone_close);
                break;
            case R.id.iv_yincha: // 音叉
                // 正在播放则返回
                if (yinchaActive) return;

                // Marks the fork active, and the timer flips it back after 4700. The sound plays
                // once through RingtoneManager.
                yinchaActive = !yinchaActive;
                ivYincha.setImageResource(yinchaActive ? R.drawable.controller_yincha_active : R.drawable.controller_yincha_normal);
                TimerHelper.startMillisTimer(4700, new TimerHelper.TickListener() {
                    @Override
                    public void onTick(long tick) {
                        yinchaActive = !yinchaActive;
                        ivYincha.setImageResource(yinchaActive ? R.drawable.controller_yincha_active : R.drawable.controller_yincha_normal);
                    }
                });
                RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audio_yincha)).play();
                break;
            case R.id.rl_all_open:
                // 全员开启声音
                if (course == null) {
                    sendBean.setToUserId(getOnlineUids());
                }
                wsData.setType("102");
                sendMessage();
                ToastUtils.showToast("声音全开");
                break;
            case R.id.rl_all_mute:
                // 全员静音
                if (course == null) {
                    sendBean.setToUserId(getOnlineUids());
                }
                wsData.setType("103");
                sendMessage();
                ToastUtils.showToast("全部静音");
                break;
            case R.id.iv_alarm:
                // 警报提醒
                if (course == null) {
                    sendBean.setToUserId(getOnlineUids());
                }
                wsData.setType("140");
                wsData.setFocusId(mainUid + "");
                sendMessage();
                ToastUtils.showToast("已通知学生报警");
                break;
            case R.id.iv_hand:
                // 举手通知
                if (course == null) {
                    sendBean.setToUserId(getOnlineUids());
                }
                wsData.setType("200");
                sendMessage();
                ToastUtils.showToast("举手成功");
                break;
            case R.id.iv_change_camera:
                getRtcEngine().switchCamera();
                ToastUtils.showToast("切换摄像头成功");
                break;
            case R.id.iv_change_style:
                // The grid needs at least two users, and gridMode flips only inside this check.
                if (currentSize >= 2) {
                    if (!gridMode) {
                        // Only beans with a surface join the grid. Walking allVideos backwards
                        // puts the local user first and the newest last.
                        gridVideos.clear();
                        for (int i = currentSize - 1; i >= 0; i--) {
                            if (allVideos.get(i).getSurfaceView() != null) {
                                gridVideos.add(allVideos.get(i));
                            }
                        }
                        rlController.setVisibility(View.VISIBLE);

                        rcv_grid.setVisibility(View.VISIBLE);
                        // Layout by user count: 2 gives 1 column by 2 rows, 3–4 give 2×2, 5–6 give
                        // 2×3, 7 or more give 3×3. For example, five users get 2 columns and 3
                        // rows.
                        int numberColumn = 0, numberRow = 0;
                        if (currentSize == 2) {
                            numberColumn = 1;
                            numberRow = 2;
                        } else if (currentSize <= 6) {
                            numberColumn = 2;
                            numberRow = currentSize <= 4 ? 2 : 3;
                        } else {
                            numberColumn = 3;
                            numberRow = 3;
                        }
                        rcv_grid.setLayoutManager(new GridLayoutManager(this, numberColumn));

                        final int finalNumberColumn = numberColumn;
                        final int finalNumberRow = numberRow;
                        // Binds one grid tile. It requests high streams for up to five grid tiles
                        // and low streams above that, sizes the tile to a share of the grid, and
                        // moves every user's surface, main included, into its tile.
                        gridAdapter = new CommonAdapter<VideoBean>(this, R.layout.item_video, gridVideos) {
                            @Override
                            protected void convert(ViewHolder holderPublic, final VideoBean bean, int position) {
                                holderPublic.setVisible(R.id.menu, true);
                                if (bean.getUid() != selfUid) {
                                    if (gridVideos.size() <= 5) {
                                        getRtcEngine().setRemoteVideoStreamType(bean.getUid(), 0);
                                    } else {
                                        getRtcEngine().setRemoteVideoStreamType(bean.getUid(), 1);
                                    }
                                }

                                TextView tv = holderPublic.getView(R.id.tv_name);
                                tv.setText(bean.getName());
                                Drawable drawable = ResourceUtils.getDrawableRes(bean.isVoiceMute() ? R.drawable.course_item_voice_close : R.drawable.course_item_voice);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv.setCompoundDrawables(drawable, null, null, null);

                                FrameLayout container = holderPublic.getView(R.id.container);
                                // Tile size is the grid's current size split by columns and rows:
                                // a 1080×1800 px grid at 2×3 gives 540×600 tiles.
                                int width = rcv_grid.getWidth() / finalNumberColumn;
                                int height = rcv_grid.getHeight() / finalNumberRow;
                                container.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                                SurfaceView surfaceView = bean.getSurfaceView();
                                if (surfaceView != null) {
                                    ViewParent parent = surfaceView.getParent();
                                    if (parent != null) {
                                        ((FrameLayout) parent).removeView(surfaceView);
                                    }
                                    surfaceView.setZOrderOnTop(true);
                                    surfaceView.setZOrderMediaOverlay(true);
                                    // The main surface also moves into its tile, leaving
                                    // containerBtm empty until grid mode ends and showMainVideo
                                    // reclaims it.
                                    container.addView(surfaceView, 0, new FrameLayout.LayoutParams(width, height));
                                }

                                holderPublic.setOnClickListener(R.id.menu, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PopupMenuCourse pop = new PopupMenuCourse(CallActivity2.this);
                                        pop.setOutsideTouchable(true);
                                        pop.setMuteText(bean.isVoiceMute() ? "开启语音" : "静音");
                                        pop.showAsDropDown(view);
                                        pop.setListener(new PopupMenuCourse.OnMenuItemClickListener() {
                                            @Override
                                            public void onMenuItemClick(int position) {
                                                switch (position) {
                                                    case 0:
                                                        // 设置焦点
                                                        if (allVideos.size() >= 3) {
                                                            if (selfUid == teacherUid) {
                                                                if (course == null) {
                                                                    sendBean.setToUserId(getOnlineUids());
                                                                }
                                                                wsData.setFocusId(bean.getUid() + "");
                                                                wsData.setType("10000");
                                                                sendMessage();
                                                            } else {
                                                                if (role != 5) {
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                        // In the grid, focus only updates mainUid; the grid
                                                        // layout stays as it is.
                                                        mainUid = bean.getUid();
                                                        break;
                                                    case 1:
                                                        // 切换摄像头
                                                        if (selfUid == teacherUid || 4 == role) {
                                                            if (course == null) {
                                                                sendBean.setToUserId(getOnlineUids());
                                                            }
                                                            wsData.setType("110");
                                                            wsData.setFocusId(bean.getUid() + "");
                                                            sendMessage();
                                                        }
                                                        break;
                                                    case 2:
                                                        // 设置静音
                                                        if (selfUid == teacherUid || bean.getUid() == selfUid) {
                                                            if (course == null) {
                                                                sendBean.setToUserId(getOnlineUids());
                                                            }
                                                            // 开关麦克风
                                                            if (bean.isVoiceMute()) {
                                                                wsData.setType("100");
                                                            } else {
                                                                wsData.setType("101");
                                                            }
                                                            wsData.setFocusId(bean.getUid() + "");
                                                            sendMessage();
                                                        }
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                        };
                        // Tapping a grid tile applies the same focus rules as the strip tap,
                        // without re-laying out.
                        gridAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                final VideoBean bean = gridVideos.get(position);
                                if (allVideos.size() >= 3) {
                                    if (selfUid == teacherUid) {
                                        if (course == null) {
                                            sendBean.setToUserId(getOnlineUids());
                                        }
                                        wsData.setUsersdkUid(selfUid + "");
                                        wsData.setFocusId(bean.getUid() + "");
                                        wsData.setType("10000");
                                        sendBean.setData(wsData);
                                        sendMessage();
                                    } else {
                                        if (role != 5) {
                                            return;
                                        }
                                    }
                                }
                                mainUid = bean.getUid();
                                if (course != null) {
                                    if (2 != course.getCategoryId()) {
                                        ToastUtils.showToast(bean.getName() + "被设置为焦点");
                                    }
                                }
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }
                        });
                        rcv_grid.setAdapter(gridAdapter);
                        // The strip container is hidden while the grid shows; the strip and
                        // teacher window are still rebound.
                        rlTop.setVisibility(View.GONE);
                        rcvTop.setAdapter(topAdapter);
                        showTeacherVideo();
                    } else {
                        // Leaving the grid: clearing the list and rebinding empties its tiles.
                        // Then the strip, teacher window and main view reclaim their surfaces in
                        // the usual order.
                        gridVideos.clear();
                        rcv_grid.setAdapter(gridAdapter);
                        rcv_grid.setVisibility(View.GONE);
                        rlTop.setVisibility(View.VISIBLE);

                        rcvTop.setAdapter(topAdapter);
                        showTeacherVideo();
                        showMainVideo();
                    }
                    gridMode = !gridMode;
                }
                break;
            case R.id.ic_close:
                // A course teacher closing within 25 minutes of the room end time (or after it)
                // must confirm; confirming closes the course and runs checkHomeworkAndFinish.
                // Everyone else simply finishes. For example, 20 minutes (1200 s) before the end
                // is within 1500 s, so the dialog appears.
                if (selfUid == teacherUid) {
                    long etime = room.getEndTime() / 1000;
                    long nowtime = System.currentTimeMillis() / 1000;
                    if (course != null) {
                        if (etime - nowtime <= 25 * 60) {
                            // 跳出确认下课对话框
                            final ConfirmDialog dialog = new ConfirmDialog(this, 2);
                            dialog.setContent("确认下课?");
                            dialog.setButtonTexts("下课", "点错了");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                                @Override
                                public void onDialogButton(int which) {
                                    if (which == R.id.my_dialog_ok) {
                                        closeCourse();
                                        checkHomeworkAndFinish();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            break;
                        }
                    }
                }
                finish();
                break;
            case R.id.iv_info: // 课堂信息
                PopupCourseTryInfo item = new PopupCourseTryInfo(this);
                item.showRoomInfo(room);
                item.setOutsideTouchable(true);
                item.showAsDropDown(ivInfo);
                break;
            // Tapping the main video shows or hides the controller bar.
            case R.id.container_btm:
                controllerVisible = !controllerVisible;
                rlController.setVisibility(controllerVisible ? View.VISIBLE : View.GONE);
                break;
            // Tapping the teacher window swaps it with the main view. With two users the swap is
            // local. With more, only the teacher may do it, broadcasting 10000 first; others
            // return without any change.
            case R.id.container_teacher:
                int currentSize2;
                currentSize2 = allVideos.size();
                VideoBean self = null;
                for (int i = 0; i < currentSize2; i++) {
                    if (allVideos.get(i).getUid() == mainUid) {
                        self = allVideos.get(i);
                    }
                }
                if (currentSize2 == 2) {
                    mainUid = teacherVideo.getUid();
                    teacherVideo = self;
                } else {
                    // 通知所有人切换焦点
                    if (teacherVideo == null || selfUid != teacherUid) {
                        return;
                    }
                    if (course == null) {
                        sendBean.setToUserId(getOnlineUids());
                    }
                    wsData.setFocusId(teacherVideo.getUid() + "");
                    wsData.setType("10000");
                    sendMessage();
                    mainUid = teacherVideo.getUid();
                }
                if (course != null) {
                    if (2 != course.getCategoryId()) {
                        ToastUtils.showToast(teacherVideo.getName() + "被设置为焦点");
                    }
                }
                rcvTop.setAdapter(topAdapter);
                showTeacherVideo();
                showMainVideo();
                break;
            case R.id.iv_zan_btm:
                // The like is broadcast aimed at mainUid, and every receiver plays the animation.
                if (course == null) {
                    sendBean.setToUserId(getOnlineUids());
                }
                wsData.setType("150");
                wsData.setFocusId(mainUid + "");
                sendMessage();
                break;
        }
    }

    /**
     * After class, asks the server whether an evaluation or homework step follows, then finishes
     * this screen. Rooms without a course return at once without finishing. A failed request or an
     * unparsable reply leaves the activity open.
     */
    private void checkHomeworkAndFinish() {
        if (course == null) return;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("courseId", course.getCourseId());
        HttpHelper.postJson(params, "http://api.example:8888/app/course/api/v2/getHomeworkAndEvaluation", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                //课程评价的type，0、无评价，1、有评价
                // 作业安排的type ，0、无作业，1、有作业
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without "data" throws JSONException here, and finish is skipped.
                    jsonObject = jsonObject.getJSONObject("data");

                    boolean result1 = false;
                    if (jsonObject.has("category")) {
                        result1 = (1 == jsonObject.getInt("category"));
                    }
                    boolean result2 = false;
                    if (jsonObject.has("homework")) {
                        result2 = (1 == jsonObject.getInt("homework"));
                    }
                    // An evaluation flag of 1 opens EvaluateActivity. Role 1 also passes the
                    // homework flag and the message beans, addressed to the users now on screen,
                    // so that screen can keep messaging them.
                    if (result1) {
                        Intent intent = new Intent(CallActivity2.this, EvaluateActivity.class);
                        intent.putExtra("courseId", course.getCourseId());
                        intent.putExtra("lessonsId", course.getLessonsId());
                        intent.putExtra("subCourseId", course.getSubCourseId());
                        if (1 == role) {
                            intent.putExtra("havework", result2);
                            sendBean.setToUserId(getOnlineUids());
                            intent.putExtra("wss", sendBean);
                            wsData.setUsersdkUid(selfUid + "");
                            intent.putExtra("wssData", wsData);
                        }
                        startActivity(intent);
                    } else {
                        // Without an evaluation, only role 1 moves on, and only if homework is
                        // flagged; other roles just finish.
                        if (result2) {
                            if (1 == role) {
                                Intent intent = new Intent(CallActivity2.this, AssignWorkActivity.class);
                                intent.putExtra("courseId", course.getCourseId());
                                intent.putExtra("lessonsId", course.getLessonsId());
                                intent.putExtra("subCourseId", course.getSubCourseId());
                                sendBean.setToUserId(getOnlineUids());
                                intent.putExtra("wss", sendBean);
                                wsData.setUsersdkUid(selfUid + "");
                                intent.putExtra("wssData", wsData);
                                startActivity(intent);
                            }
                        }

                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    /**
     * Registers homework for this lesson. Role 1 evaluates the first student, role 2 the teacher,
     * and other roles send the field's current value.
     */
    private void insertHomework() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("courseId", course.getCourseId());
        params.put("subCourseId", course.getSubCourseId());
        params.put("lessonsId", course.getLessonsId());
        if (1 == role) {
            List<CourseInfo.DataBean.StudentListBean> studentList = course.getStudentList();
            if (studentList.size() > 0) {
                evaluationId = studentList.get(0).getStudentSdkUid();
            }
        } else if (2 == role) {
            evaluationId = course.getTeacherSdkUid();
        }
        params.put("evaluationId", evaluationId);
        // The server reply is ignored whether the request succeeds or fails.
        HttpHelper.postJson(params, "http://api.example:8888/app/course/api/v2/insertHomeworkWithUid", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    /**
     * Posts the shared envelope on the default EventBus. When extra recipients exist, the list
     * becomes targetUids followed by joinedUids, for example five course members plus one joined
     * uid gives six entries. Courseless rooms (targetUids null) keep whatever list the caller set.
     */
    private void sendMessage() {
        // 把额外的接收者追加到课程成员之后再发送
        if (targetUids != null) {
            int count = targetUids.length;
            int countJoined = joinedUids.size();
            if (countJoined > 0) {
                String[] tmp = new String[countJoined];
                joinedUids.toArray(tmp);
                String[] newTo = new String[count + countJoined];
                System.arraycopy(targetUids, 0, newTo, 0, count);
                System.arraycopy(tmp, 0, newTo, count, tmp.length);
                sendBean.setToUserId(newTo);
            }
        }
        EventBus.getDefault().post(sendBean);
    }

    /**
     * Uids of everyone on screen, self included, as strings in allVideos order (newest first).
     */
    private String[] getOnlineUids() {
        String[] to = new String[allVideos.size()];
        for (int i = 0; i < allVideos.size(); i++) {
            to[i] = allVideos.get(i).getUid() + "";
        }
        return to;
    }

    /**
     * Created as a field on the UI thread, so handleMessage runs there and can hide the like
     * overlay.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rlZan.setVisibility(View.GONE);
        }
    };

    /**
     * Once the GIF is decoded, its duration is used to schedule hiding. Returning false lets Glide
     * still set the drawable into the view.
     */
    private RequestListener glideListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            Drawable d = (Drawable) resource;
            scheduleHideZan(d);
            return false;
        }
    };

    /**
     * Sets the GIF to play once and sums its per-frame delays, then posts the hide after that
     * total; 20 frames of 100 ms give 2000 ms. The delays are reached by reflection through
     * GifDrawable's state, frame loader and decoder, because the decoder is not public. Any
     * reflection failure is logged, no hide is posted, and the 4900 poll timer still hides the
     * overlay.
     */
    private void scheduleHideZan(Drawable d) {
        try {
            Method getDelay;
            Field gifStateField = GifDrawable.class.getDeclaredField("state");
            gifStateField.setAccessible(true);
            Class<?> classGifState = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
            Field gifFrameLoaderField = classGifState.getDeclaredField("frameLoader");
            gifFrameLoaderField.setAccessible(true);
            Class<?> classGifFrameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
            Field gifDecoderField = classGifFrameLoader.getDeclaredField("gifDecoder");
            gifDecoderField.setAccessible(true);
            Class<?> classGifDecoder = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
            Object classGifState1 = gifStateField.get(d);
            Object gifFrameLoader = gifFrameLoaderField.get(classGifState1);
            Object gifDecoder = gifDecoderField.get(gifFrameLoader);
            getDelay = classGifDecoder.getDeclaredMethod("getDelay", int.class);
            getDelay.setAccessible(true);
            GifDrawable gifDrawable = (GifDrawable) d;
            gifDrawable.setLoopCount(1);
            int count = gifDrawable.getFrameCount();
            int delay = 0;
            for (int i = 0; i < count; i++) {
                Integer invoke = (Integer) getDelay.invoke(gifDecoder, i);
                delay += invoke;
            }

            // 动画播放完后隐藏
            hideHandler.sendEmptyMessageDelayed(1, delay);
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

}
