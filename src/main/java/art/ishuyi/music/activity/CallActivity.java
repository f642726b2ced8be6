/*
 * Runs a video class call: it joins an RTC channel with the room's token and name, renders the
 * local camera and each remote user into SurfaceViews, and lays them out in three places. Index 0
 * of bottomVideos is the full-screen main entry, topVideos is a horizontal row of small tiles, and
 * teacherVideo is a floating window shown in container_teacher; a three-column grid can replace
 * the layout. Engine callbacks are moved onto the UI thread, where addRemoteVideo and removeUser
 * move entries between these holders based on countVisibleVideos and on whether the room creator's
 * uid holds the main screen. After each move the adapters are reattached and updateTeacherView
 * re-places the floating surface. onPermissionsReady must run before any list, roomInfo or engine
 * call is used, and onDestroy leaves the channel and unregisters the listener.
 */
package art.ishuyi.music.activity;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.rtc.CallEventListener;
import art.ishuyi.music.rtc.EncoderPresets;
import art.ishuyi.music.rtc.RtcEventHandler;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.bean.VideoBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.MyRelativelayout;
import art.ishuyi.music.widget.PopupMenuCourse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with the RTC event handler in onPermissionsReady and removed in onDestroy, so join,
 * leave, token and generic engine events reach the overrides below only while the activity lives.
 */
public class CallActivity extends BaseActivity implements CallEventListener {
@BindView(R.id.parentController)
    FrameLayout parentController;
    @BindView(R.id.rcv_btm)
    RecyclerView rcv_btm;


    @BindView(R.id.rcv_top)
    RecyclerView rcv_top;
    @BindView(R.id.rcv_grid)
    RecyclerView rcv_grid;
    /**
     * SDK uid of the signed-in user, used to join the channel and, in removeUser, to tell when the
     * main screen shows the local camera.
     */
    private int localUid;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    @BindView(R.id.iv_video)
    ImageView iv_video;
    @BindView(R.id.iv_menu)
    ImageView iv_menu;
    @BindView(R.id.iv_speaker)
    ImageView iv_speaker;

    @BindView(R.id.rl_controller)
    RelativeLayout rl_controller;
    @BindView(R.id.ic_close)
    ImageView ic_close;
    @BindView(R.id.tv_name)
    TextView tv_name;
    /**
     * Both adapters wrap the lists themselves, so after a list is changed the adapter is
     * reattached with setAdapter to force every row to bind again.
     */
    private CommonAdapter<VideoBean> bottomAdapter;
    private CommonAdapter<VideoBean> topAdapter;
    /**
     * Entries here may keep their uid while holding a null surface after a swap; such entries are
     * skipped by countVisibleVideos and ignored by a tap.
     */
    private List<VideoBean> topVideos;
    /**
     * Read at index 0 as the main-screen entry; swaps remove index 0 before adding its
     * replacement.
     */
    private List<VideoBean> bottomVideos;
    /**
     * Flipped by each tap on the main screen to show or hide rl_controller.
     */
    private boolean isControllerVisible;

    @BindView(R.id.rl_menu)
    RelativeLayout rl_menu;
    @BindView(R.id.rl_top)
    MyRelativelayout rl_top;
    @BindView(R.id.iv_alarm)
    ImageView iv_alarm;
    @BindView(R.id.container_teacher)
    FrameLayout container_teacher;
    @BindView(R.id.iv_change_style)
    ImageView iv_change_style;
    @BindView(R.id.iv_zan)
    ImageView iv_zan;
    /**
     * Read from the intent extra "bean"; supplies the creator uid, token, channel name, the
     * password used as encryption secret, the EQ list and the room id sent when closing.
     */
    private RoomInfo.DataBean roomInfo;
    /**
     * Entry shown in the floating window. It can hold any user, not only teacherUid
     * (addRemoteVideo puts a new remote there), and null hides the window.
     */
    private VideoBean teacherVideo;
    /**
     * Creator user id from roomInfo, compared directly with SDK uids to decide where a user goes.
     */
    private int teacherUid;

    /**
     * Only inflates and binds views; all call setup waits for onPermissionsReady.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        ImmersionBar.with(this).init();
        rl_top.setClickable(true);
        // Collapses the floating container to 0x0 until updateTeacherView gives it a size.
        container_teacher.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        // The intent must carry a RoomInfo.DataBean under "bean"; the next line dereferences it at
        // once.
        roomInfo = (RoomInfo.DataBean) getIntent().getSerializableExtra("bean");
        teacherUid = roomInfo.getCreateUserId();
        ((MyApplication) getApplication()).initRtc();
        getRtcEventHandler().addEventHandler(this);
        topVideos = new ArrayList<>();
        bottomVideos = new ArrayList<>();
        gridVideos = new ArrayList<>();
        rl_top.setDatasTop(topVideos);
        SurfaceView localSurfaceView = RtcEngine.CreateRendererView(getApplicationContext());
        // The main-screen surface stays beneath other windows; the row, floating and grid surfaces
        // are set on top so they draw over it.
        localSurfaceView.setZOrderOnTop(false);
        localSurfaceView.setZOrderMediaOverlay(false);
        localUid = UserSession.getUser().getData().getSdkUid();
        VideoBean videoBean = new VideoBean(localSurfaceView, localUid);
        bottomVideos.add(videoBean);
        // Must run after roomInfo is set, since it reads the room password as the secret and the
        // room's EQ list.
        setEncoderConfig(roomInfo.getRoomPwd(), "AES-128-XTS");
        // Binds the engine to the local surface, enables the dual stream, starts the preview, and
        // only then joins with the room token and name under localUid.
        getRtcEngine().setupLocalVideo(new VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, localUid));
        getRtcEngine().enableDualStreamMode(true);
        getRtcService().preview(true, localSurfaceView, localUid);
        getRtcService().joinChannel(roomInfo.getToken(), roomInfo.getRoomName(), localUid);
        // Makes the volume keys act on the voice-call stream while this activity is in front.
        initVolumeControl();
        rcv_btm.setLayoutManager(new LinearLayoutManager(this));
        bottomAdapter = new CommonAdapter<VideoBean>(this, R.layout.item_video, bottomVideos) {


            @Override
            protected void convert(ViewHolder holder, VideoBean item, int position) {
                FrameLayout parent = holder.getView(R.id.container);
                SurfaceView surfaceView = item.getSurfaceView();
                if (surfaceView != null) {
                    ViewParent parentView = surfaceView.getParent();
                    if (parentView != null) {
                        ((FrameLayout) parentView).removeView(surfaceView);
                    }
                    surfaceView.setZOrderOnTop(false);
                    surfaceView.setZOrderMediaOverlay(false);
                    parent.addView(surfaceView, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // The main-screen tile hides its per-user menu overlay; only top-row tiles expose
                // it.
                holder.setVisible(R.id.rl_menu, false);

            }
        };
        rcv_btm.setAdapter(bottomAdapter);
        bottomAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                isControllerVisible = !isControllerVisible;
                rl_controller.setVisibility(isControllerVisible ? View.VISIBLE : View.GONE);


            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Top-row tiles are a quarter of the screen wide with height 4*(width/3); on a 1080-pixel
        // screen width is 270, 270/3 is 90, and height is 360.
        rcv_top.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topAdapter = new CommonAdapter<VideoBean>(this, R.layout.item_video, topVideos) {

            @Override
            protected void convert(ViewHolder holder, VideoBean item, int position) {
                FrameLayout parent = holder.getView(R.id.container);
                int width = ResourceUtils.getScreenWidth()/4;
                int height = 4*(width/3);
                parent.setLayoutParams(new FrameLayout.LayoutParams(width,height));
                SurfaceView surfaceView = item.getSurfaceView();
                if (surfaceView != null) {
                    ViewParent parentView = surfaceView.getParent();
                    if (parentView != null) {
                        ((FrameLayout) parentView).removeView(surfaceView);
                    }
                    surfaceView.setZOrderOnTop(true);
                    surfaceView.setZOrderMediaOverlay(true);
                    parent.addView(surfaceView, 0, new FrameLayout.LayoutParams(width, height));
                }
                holder.setOnClickListener(R.id.iv_menu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is anchored to the activity's iv_menu, not to the tapped
                        // tile's button.
                        PopupMenuCourse popup = new PopupMenuCourse(CallActivity.this);
                        popup.setOutsideTouchable(true);
                        popup.showAsDropDown(iv_menu);
                        popup.setListener(new PopupMenuCourse.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int id) {
                                switch (id) {
                                    default:
                                        return;
                                }
                            }
                        });
                    }
                });
                holder.setOnClickListener(R.id.iv_zan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        // Swaps the tapped tile into the main screen. With main A and row [B], tapping B removes
        // A, adds a clone of B, and clears B's surface. If A is the creator, A goes to the
        // floating window; otherwise the row entry with A's uid receives A's surface back.
        topAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                VideoBean topItem = topVideos.get(position);
                // A row entry with no surface already gave its video to the main screen, so
                // tapping it does nothing.
                if (topItem.getSurfaceView() == null) {
                    return;
                }
                VideoBean bottomItem = bottomVideos.remove(0);
                bottomVideos.add((VideoBean) topItem.clone());
                topItem.setSurfaceView(null);
                if (bottomItem.getUid() == teacherUid) {
                    teacherVideo = (VideoBean) bottomItem.clone();
                    updateTeacherView();
                } else {
                    for (int i = 0; i < topVideos.size(); i++) {
                        if (bottomItem.getUid() == topVideos.get(i).getUid()) {
                            topVideos.get(i).setSurfaceView(bottomItem.getSurfaceView());
                        }
                    }
                }
                // Reattaching both adapters rebinds every tile, and convert moves each surface
                // into its new container.
                rcv_btm.setAdapter(bottomAdapter);
                rcv_top.setAdapter(topAdapter);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    @Override
    public void onUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mask prints the uid as unsigned; for example -1 is logged as 4294967295.
                Logger.logMessage("onUserJoined " + (uid & 0xffffffffL));


            }
        });
    }

    @Override
    public void onNewUserJoined(int uid, int width, int height, int elapsed) {
        Logger.logMessage("新用户加入：" + uid);
        // Only the uid is used; the new user's surface is created and placed on the UI thread.
        addRemoteVideo(uid);
    }

    /**
     * Creates and places a renderer for a joining user on the UI thread. If one surface is shown,
     * the local video moves to the floating window and the newcomer takes the main screen. If more
     * are shown, the choice depends on whether the creator holds the main screen and on who is in
     * the floating window. Most paths end by appending the newcomer to the top row. Some paths
     * return early after doing their own rebinding.
     */
    private void addRemoteVideo(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Callbacks can arrive after finish(), when the views should no longer change.
                if (isFinishing()) {
                    return;
                }
                // a user other than the teacher who is already shown is not added again
                boolean has = false;
                for (int i = 0; i < bottomVideos.size(); i++) {
                    if (bottomVideos.get(i).getUid() == uid && bottomVideos.get(i).getUid() != teacherUid) {
                        has = true;
                    }
                }
                for (int i = 0; i < topVideos.size(); i++) {
                    if (topVideos.get(i).getUid() == uid && topVideos.get(i).getUid() != teacherUid) {
                        has = true;
                    }
                }
                if ((teacherVideo != null && teacherVideo.getUid() == uid)&&teacherVideo.getUid() != teacherUid) {
                    has = true;
                }
                if (has) {
                    return;
                }

                // One renderer is made per accepted join, and setupRemoteVideo binds that uid's
                // stream to it.
                SurfaceView remoteView = RtcEngine.CreateRendererView(getApplicationContext());
                remoteView.setZOrderOnTop(false);
                remoteView.setZOrderMediaOverlay(false);
                getRtcEngine().setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                // Counted before the new surface is stored, so 1 means only the local camera is
                // showing.
                int shownCount = countVisibleVideos();
                Logger.logMessage("进来时" + shownCount);
                if (1 == shownCount) {
                    // The local entry moves to the floating window and is set on top so it draws
                    // over the newcomer's full-screen surface.
                    VideoBean item = bottomVideos.remove(0);
                    item.getSurfaceView().setZOrderOnTop(true);
                    item.getSurfaceView().setZOrderMediaOverlay(true);
                    teacherVideo = item;
                    bottomVideos.add(new VideoBean(remoteView, uid));
                } else {
                    VideoBean mainItem = bottomVideos.get(0);
                    if (teacherUid == mainItem.getUid()) {

                        Logger.logMessage("增加，当前主屏是老师");

                        // The floating window is empty or holds the teacher. The teacher coming back
                        // gets the main entry and the method returns early; anyone else falls
                        // through to the top row.
                        if (teacherVideo == null||teacherVideo.getUid() == teacherUid) {
                            if (uid == teacherUid) {
                                Logger.logMessage("老师重新显示");
                                bottomVideos.get(0).setSurfaceView(remoteView);
                                rcv_btm.setAdapter(bottomAdapter);
                                return;
                            }
                        } else {
                            // The floating user moves to the top row, and the floating window
                            // keeps the creator's uid with no surface, so the window is empty
                            // until the creator is swapped there.
                            topVideos.add((VideoBean) teacherVideo.clone());
                            Logger.logMessage("进来了，克隆了老师"+teacherUid);
                            teacherVideo = (VideoBean) mainItem.clone();
                            teacherVideo.setSurfaceView(null);
                        }

                    } else {
                        // Here the main screen is not the creator. With two surfaces, one on the
                        // main screen and one in the floating window, the path depends on who
                        // floats.
                        if (2 == shownCount) {
                            if (teacherVideo.getUid() != teacherUid) {
                                // The floating user and the current main entry both move into the
                                // top row, and the newcomer takes the main screen. The floating
                                // window keeps the newcomer's uid with no surface.
                                VideoBean remove = bottomVideos.get(0);
                                topVideos.add((VideoBean) teacherVideo.clone());
                                VideoBean itemx = bottomVideos.remove(0);
                                if (itemx != null) {
                                    itemx.getSurfaceView().setZOrderOnTop(true);
                                    itemx.getSurfaceView().setZOrderMediaOverlay(true);
                                    topVideos.add(itemx);
                                   }
                                teacherVideo = new VideoBean(remoteView, uid);
                                bottomVideos.add((VideoBean) teacherVideo.clone());
                                teacherVideo.setSurfaceView(null);
                                // This path does its own rebinding and returns, so it never
                                // reaches the append at the bottom.
                                rcv_top.setAdapter(topAdapter);
                                rcv_btm.setAdapter(bottomAdapter);
                                updateTeacherView();
                                return;

                            } else {
                                if (topVideos.size() == 0) {

                                    // With the creator floating and the row empty, the main entry
                                    // moves to the row and the creator takes the main screen. The
                                    // newcomer is then appended to the row below.
                                    VideoBean itemx = bottomVideos.remove(0);
                                    itemx.getSurfaceView().setZOrderOnTop(true);
                                    itemx.getSurfaceView().setZOrderMediaOverlay(true);
                                    topVideos.add(itemx);
                                    bottomVideos.add((VideoBean) teacherVideo.clone());
                                    teacherVideo.setSurfaceView(null);
                                    Logger.logMessage("主屏为老师的操作");
                                } else if (uid == teacherUid) {
                                    // If the top row already has entries, the teacher coming back
                                    // goes into the floating window; anyone else falls through to
                                    // the top row.
                                    teacherVideo.setSurfaceView(remoteView);
                                    updateTeacherView();
                                    return;
                                }
                            }
                        }
                    }
                    // Every path that did not return adds the newcomer as a new top-row tile.
                    topVideos.add(new VideoBean(remoteView, uid));
                }
                Logger.logMessage("上部条数：" + topVideos.size());
                rcv_top.setAdapter(topAdapter);
                rcv_btm.setAdapter(bottomAdapter);
                updateTeacherView();
                // teacherVideo is read here without a null test, so every path that reaches this
                // line has set it.
                Logger.logMessage("左上角的id"+teacherVideo.getUid());

            }
        });

    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.logMessage("onJoinChannelSuccess " + channel + " " + (uid & 0xffffffffL) + " " + elapsed);
            }
        });
    }

    /**
     * Updates the layout when a user leaves. The count is taken before anything is removed, so it
     * still includes the leaving user's surface. The first branch is taken when the leaver holds
     * the main screen, and within it the choice depends on whether the leaver is the creator. The
     * other branch handles a leaver in the floating window or the top row. itemMain is kept so the
     * final check can still see who held the main screen.
     */
    @Override
    public void removeUser(final int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Logger.logMessage("移除用户：" + uid + "还剩" + countVisibleVideos());
                VideoBean itemMain = bottomVideos.get(0);
                int shownCount = countVisibleVideos();
                if (itemMain.getUid() == uid) {
                    Logger.logMessage("进入主屏" + itemMain.getRoleId());

                    if (teacherUid == itemMain.getUid()) {
                        Logger.logMessage("移除主屏是老师的" + countVisibleVideos());
                        // With two surfaces, the leaving creator's main entry is replaced by the
                        // floating entry when the row is empty, or else by the first row tile, and
                        // the floating window is cleared.
                        if (2 == shownCount) {
                            Logger.logMessage("进入移除主屏中的2个");
                            if (topVideos.size() == 0) {
                                bottomVideos.remove(0);
                                bottomVideos.add((VideoBean) teacherVideo.clone());
                            } else {
                                bottomVideos.remove(0);
                                bottomVideos.add(topVideos.remove(0));
                            }
                            teacherVideo = null;
                        } else {
                            // With more users left, the main entry keeps the creator's uid but
                            // loses its surface, so the main screen is held for the creator.
                            bottomVideos.get(0).setSurfaceView(null);
                        }
                    } else {
                        // The loop runs backwards so removing an entry does not shift entries not
                        // yet checked.
                        for (int i = topVideos.size() - 1; i >= 0; i--) {
                            if (topVideos.get(i).getUid() == uid) {
                                SurfaceView sv = topVideos.get(i).getSurfaceView();
                                if (sv != null) {
                                    sv.setVisibility(View.GONE);
                                }
                                topVideos.remove(i);
                                Logger.logMessage("上面找到：" + uid);
                            }
                        }
                        // With two surfaces, the floating entry takes over the main screen and the
                        // window is cleared. With more, the floating user moves to the main screen
                        // and the window keeps that uid with no surface.
                        if (2 == shownCount) {
                            bottomVideos.remove(0);
                            bottomVideos.add((VideoBean) teacherVideo.clone());
                            teacherVideo = null;
                        } else {
                            bottomVideos.remove(0);
                            if (teacherVideo != null) {
                                bottomVideos.add((VideoBean) teacherVideo.clone());
                                teacherVideo.setSurfaceView(null);
                            }

                        }
                    }

                } else {
                    Logger.logMessage("移除的不是主屏" + countVisibleVideos());
                    // The creator is leaving from the floating window. With two surfaces the
                    // window and the row are emptied. Otherwise the surface is hidden and the
                    // entry keeps the creator's uid.
                    if (teacherUid == uid && teacherVideo != null) {
                        Logger.logMessage("移除的非主屏主讲" + countVisibleVideos());
                        if (2 == countVisibleVideos()) {
                            teacherVideo.getSurfaceView().setVisibility(View.GONE);
                            teacherVideo = null;
                            if (topVideos.size() > 0) {
                                topVideos.clear();
                            }
                        } else {
                            teacherVideo.getSurfaceView().setVisibility(View.GONE);
                            teacherVideo.setSurfaceView(null);
                        }

                    } else {
                        // A non-creator who did not hold the main screen is leaving. With two
                        // surfaces the floating window is cleared, and the first row tile moves to
                        // the main screen unless the main screen shows the local camera. In that
                        // case the row is emptied instead.
                        if (2 == countVisibleVideos()) {
                            Logger.logMessage("移除的是非主屏学生");
                            if (teacherVideo.getSurfaceView() != null) {
                                teacherVideo.getSurfaceView().setVisibility(View.GONE);
                            }
                            teacherVideo = null;
                            if (topVideos.size() == 0) {
                                Logger.logMessage("移除左浮窗的学生");
                            } else {
                                if (bottomVideos.get(0).getUid() != localUid) {
                                    bottomVideos.remove(0);
                                    bottomVideos.add(topVideos.remove(0));
                                } else {
                                    Logger.logMessage("主屏是学生自己");
                                    if (teacherVideo != null) {
                                        SurfaceView tsv = teacherVideo.getSurfaceView();
                                    }
                                    topVideos.clear();
                                    Logger.logMessage("清空浮窗集合");

                                }

                            }
                        }
                        // The leaver's own tiles are dropped from the row and their surfaces
                        // hidden.
                        for (int i = topVideos.size() - 1; i >= 0; i--) {
                            if (topVideos.get(i).getUid() == uid) {
                                SurfaceView sv = topVideos.get(i).getSurfaceView();
                                if (sv != null) {
                                    sv.setVisibility(View.GONE);
                                }
                                topVideos.remove(i);
                                Logger.logMessage("上面找到：" + uid);
                            }
                        }
                    }
                }
                // If the main screen showed the local camera and the row is now empty, the
                // floating window is also cleared so the user is shown alone.
                if (itemMain.getUid() == localUid && topVideos.size() == 0) {
                    if (teacherVideo != null) {
                        if (teacherVideo.getSurfaceView() != null) {
                            teacherVideo.getSurfaceView().setVisibility(View.GONE);
                        }
                        teacherVideo = null;
                        Logger.logMessage("只剩下自己了");
                    }
                }
                rcv_top.setAdapter(topAdapter);
                rcv_btm.setAdapter(bottomAdapter);
                updateTeacherView();
            }
        });
    }

    /**
     * Sizes the floating window to a quarter of the screen width and 4*(width/3) high, or
     * collapses it to 0x0 and hides it when teacherVideo is null. A non-null entry with no surface
     * leaves the window visible but empty.
     */
    private void updateTeacherView() {
        int width = ResourceUtils.getScreenWidth()/4;
        if (teacherVideo == null) {
            container_teacher.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            container_teacher.setVisibility(View.GONE);
            return;
        }
        container_teacher.setVisibility(View.VISIBLE);
        int height = 4*(width/3);
        container_teacher.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        SurfaceView teacherVideoSurfaceView = teacherVideo.getSurfaceView();
        if (teacherVideoSurfaceView != null) {
            teacherVideoSurfaceView.setZOrderOnTop(true);
            teacherVideoSurfaceView.setZOrderMediaOverlay(true);
            ViewParent parentView = teacherVideoSurfaceView.getParent();
            if (parentView != null) {
                ((FrameLayout) parentView).removeView(teacherVideoSurfaceView);
            }
            // The surface is put on top so it draws over the main screen. It is inserted at index
            // 0, below any other children of the container, after being detached from its previous
            // parent.
            container_teacher.addView(teacherVideoSurfaceView, 0, new FrameLayout.LayoutParams(width, height));
        }
    }

    /**
     * Counts the surfaces that exist and are VISIBLE across the main screen, the top
     * row and the floating window. Add and remove branch on this number.
     */
    private int countVisibleVideos() {
        // Entries with a null surface or a hidden surface are not counted. For example, the local
        // main entry plus one row tile with a surface, and a floating entry with none, give 2.
        int shownCount = 0;
        for (int i = 0; i < bottomVideos.size(); i++) {
            if (bottomVideos.get(i).getSurfaceView() == null || bottomVideos.get(i).getSurfaceView().getVisibility() != View.VISIBLE) {
                continue;
            }
            shownCount++;
        }
        for (int i = 0; i < topVideos.size(); i++) {
            if (topVideos.get(i).getSurfaceView() == null || topVideos.get(i).getSurfaceView().getVisibility() != View.VISIBLE) {
                continue;
            }
            shownCount++;
        }
        if (teacherVideo != null && teacherVideo.getSurfaceView() != null && teacherVideo.getSurfaceView().getVisibility() == View.VISIBLE) {
            shownCount++;
        }
        return shownCount;
    }

    /**
     * Engine events come in off the UI thread. They are posted to it and dropped once the activity
     * is finishing.
     */
    @Override
    public void onRtcEvent(final int eventType, final Object... data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                handleRtcEvent(eventType, data);

            }
        });


    }

    /**
     * Each case casts the payload by position, so data must match the event type or the cast
     * throws. Only the audio route changes the UI.
     */
    private void handleRtcEvent(int e, Object... data) {
        switch (e) {
            case 3:
                int streamUid = (int) data[0];
                byte[] streamData = (byte[]) data[1];
                break;
            case RtcEventHandler.EVENT_USER_MUTE_AUDIO:
                int audioUid = (int) data[0];
                boolean audioState = (boolean) data[1];
                break;
            case RtcEventHandler.EVENT_USER_MUTE_VIDEO:
                int videoUid = (int) data[0];
                boolean videoState = (boolean) data[1];
                break;
            case 8:
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                if (infos.length == 1) {
                    int userId = infos[0].uid;
                }
                break;
            case 9:
                int error = (int) data[0];
                String message = (String) data[1];
                break;
            case 10:
                IRtcEngineEventHandler.RemoteVideoStats remoteVideoStats = (IRtcEngineEventHandler.RemoteVideoStats) data[0];
                break;
            case 13:
                int value = (int) data[0];
                break;
            case RtcEventHandler.EVENT_AUDIO_ROUTE_CHANGED:
                updateSpeakerState((int) data[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Only the speakerphone route shows the open-speaker icon. The icon follows the engine's
     * reports, not the taps.
     */
    public void updateSpeakerState(int state) {
        // Stored so the speaker button can ask for the opposite of the last reported route.
        speakerState = state;
        if (speakerState == Constants.AUDIO_ROUTE_SPEAKERPHONE) {
            iv_speaker.setImageResource(R.drawable.controller_speaker);
        } else {
            iv_speaker.setImageResource(R.drawable.controller_speaker_close);
        }
    }

    @Override
    public void onTokenExpired() {
        Logger.logMessage("token-------已经过期");
        // For role id 1 the room is closed on the server first, and the activity finishes only
        // when that request succeeds. Any other role finishes at once.
        if (1 == UserSession.getUser().getData().getRoleId()) {
            closeCourse();

        } else {
            finish();
        }
    }

    /**
     * -1 means no route has been reported yet; since it differs from the speakerphone route, the
     * first tap asks for speakerphone on.
     */
    private volatile int speakerState = -1;
    /**
     * Both flags start false and are flipped by the video and voice buttons, which set their icons
     * from them.
     */
    private volatile boolean videoMuted = false;
    private volatile boolean audioMuted = false;

    /**
     * Only the stream that hardware volume keys adjust changes here.
     */
    private void initVolumeControl() {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }


    /**
     * Picks the dimension, frame-rate and degradation presets by stored index, and fills a
     * ten-slot EQ array in the room list's order. Slots the list does not reach stay 0.
     */
    private void setEncoderConfig(String encryptionSecret, String encryptionMode) {
        VideoEncoderConfiguration.VideoDimensions dimensions = EncoderPresets.VIDEO_DIMENSIONS[getProfileIndex()];
        VideoEncoderConfiguration.FRAME_RATE frameRate = EncoderPresets.FRAME_RATES[getFrameRateIndex()];
        VideoEncoderConfiguration.DEGRADATION_PREFERENCE degradationPreference = EncoderPresets.DEGRADATION_PREFERENCES[getDegradationIndex()];
        int[] eqValues = new int[10];
        List<RoomInfo.DataBean.SsubjectEqListBean> ssubjectEqList = roomInfo.getSsubjectEqList();
        for (int i = 0; i < ssubjectEqList.size(); i++) {
            eqValues[i] = ssubjectEqList.get(i).getEqValue();
        }

        getRtcService().configEngine(dimensions, frameRate, encryptionSecret, encryptionMode, degradationPreference, eqValues);
    }

    /**
     * The default is 3. A stored index above the last preset slot is replaced by 3 and written
     * back, so later reads agree.
     */
    private int getProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int profileIndex = pref.getInt("pref_profile_index", 3);
        if (profileIndex > EncoderPresets.VIDEO_DIMENSIONS.length - 1) {
            profileIndex = 3;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", profileIndex);
            editor.apply();
        }
        return profileIndex;
    }

    /**
     * Same rule as the profile index, with a default and reset value of 4.
     */
    private int getFrameRateIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int frameRate = pref.getInt("pref_ENC_fps", 4);
        if (frameRate > EncoderPresets.FRAME_RATES.length - 1) {
            frameRate = 4;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_ENC_fps", frameRate);
            editor.apply();
        }
        return frameRate;
    }

    /**
     * Same rule again, with a default and reset value of 1.
     */
    private int getDegradationIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int degradation = pref.getInt("pref_ENC_prefer", 1);
        if (degradation > EncoderPresets.DEGRADATION_PREFERENCES.length - 1) {
            degradation = 1;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_ENC_prefer", degradation);
            editor.apply();
        }
        return degradation;
    }

    /**
     * Leaves the channel named in the current channel state, then stops the local preview.
     */
    private void leaveChannel() {
        getRtcService().leaveChannel(getChannelState().channel);
        getRtcService().preview(false, null, 0);
    }

    /**
     * Posts the room id as JSON. finish() runs only on success; on failure the activity stays
     * open.
     */
    private void closeCourse() {
        HashMap<Object, Object> map = new HashMap<>();

        map.put("roomId", roomInfo.getRoomId());
        String url = "http://sys.example:8888/app/course/api/v2/closeSubCourse";

        HttpHelper.postJson(map, url, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Leaving the channel and unregistering the listener stops engine callbacks from reaching a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        leaveChannel();
        getRtcEventHandler().removeEventHandler(this);
    }

    @OnClick({R.id.ic_close, R.id.iv_video, R.id.iv_voice, R.id.iv_menu, R.id.iv_speaker, R.id.iv_change_style, R.id.container_teacher, R.id.iv_zan, R.id.iv_alarm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ic_close:
                finish();
                break;
            case R.id.iv_voice:
                // Stops sending the local audio only; the icon follows the flag.
                audioMuted = !audioMuted;
                RtcEngine rtc = getRtcEngine();
                rtc.muteLocalAudioStream(audioMuted);

                iv_voice.setImageResource(audioMuted ? R.drawable.controller_voice_close : R.drawable.controller_voice);
                break;
            case R.id.iv_video:
                RtcEngine rtc1 = getRtcEngine();
                // disableVideo turns off the engine's whole video module, not just the local
                // stream, until the next tap enables it again.
                videoMuted = !videoMuted;
                if (videoMuted) {
                    rtc1.disableVideo();
                } else {
                    rtc1.enableVideo();
                }
                iv_video.setImageResource(videoMuted ? R.drawable.controller_video_close : R.drawable.controller_video);
                break;
            case R.id.iv_menu:
                PopupMenuCourse popup = new PopupMenuCourse(this);
                popup.setOutsideTouchable(true);
                popup.showAsDropDown(iv_menu);
                popup.setListener(new PopupMenuCourse.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int id) {
                        switch (id) {
                            default:
                                return;
                        }
                    }
                });
                break;

            case R.id.iv_speaker:
                // This asks the engine for the opposite of the last reported state. The icon
                // changes when the new route is reported back.
                getRtcEngine().setEnableSpeakerphone(speakerState != Constants.AUDIO_ROUTE_SPEAKERPHONE);
                break;
            // Grid mode needs at least two visible surfaces. Entering it collects clones of every
            // row, main and floating entry that has a surface, in reverse list order, and shows
            // them three per row. Leaving it empties the grid.
            case R.id.iv_change_style:
                Logger.logMessage("点击网格" + countVisibleVideos());
                int count = countVisibleVideos();
                if (count < 2) {
                    return;
                }
                if (!isGridMode) {
                    VideoBean topItem = bottomVideos.get(0);
                    gridVideos.clear();
                    for (int i = topVideos.size() - 1; i >= 0; i--) {
                        if(topVideos.get(i).getSurfaceView() != null){
                            gridVideos.add((VideoBean) topVideos.get(i).clone());
                        }

                    }
                    for (int i = bottomVideos.size() - 1; i >= 0; i--) {
                        if(bottomVideos.get(i).getSurfaceView() != null){
                            gridVideos.add((VideoBean) bottomVideos.get(i).clone());
                        }

                    }
                    if(teacherVideo.getSurfaceView() != null){
                        gridVideos.add((VideoBean) teacherVideo.clone());
                    }

                    rl_controller.setVisibility(View.VISIBLE);
                    rcv_grid.setVisibility(View.VISIBLE);
                    rcv_grid.setLayoutManager(new GridLayoutManager(CallActivity.this, 3));
                    gridAdapter = new CommonAdapter<VideoBean>(this, R.layout.item_video, gridVideos) {

                        @Override
                        protected void convert(ViewHolder holder, VideoBean item, int position) {
                            FrameLayout parent = holder.getView(R.id.container);
                            // Each grid cell is a third of the screen wide; on 1080 pixels width
                            // is 360, 360/3 is 120, and height is 480.
                            int width = ResourceUtils.getScreenWidth()/3;
                            int height = 4*(width/3);
                            parent.setLayoutParams(new FrameLayout.LayoutParams(width,height));
                            SurfaceView surfaceView = item.getSurfaceView();
                            if (surfaceView != null) {
                                ViewParent parentView = surfaceView.getParent();
                                if (parentView != null) {
                                    ((FrameLayout) parentView).removeView(surfaceView);
                                }
                                surfaceView.setZOrderOnTop(true);
                                surfaceView.setZOrderMediaOverlay(true);
                                parent.addView(surfaceView, 0, new FrameLayout.LayoutParams(width, height));


                            }

                        }
                    };
                    rcv_grid.setAdapter(gridAdapter);
                    // The top area is hidden while the grid shows. The other adapters are rebound
                    // so layout stays in step with the lists.
                    rl_top.setVisibility(View.GONE);
                    updateTeacherView();
                    rcv_btm.setAdapter(bottomAdapter);
                    rcv_top.setAdapter(topAdapter);


                } else {
                    // Clearing the list and reattaching the grid adapter empties the grid.
                    // Rebinding the floating window, main screen and row then moves the surfaces
                    // back into their own containers.
                    gridVideos.clear();
                    rcv_grid.setAdapter(gridAdapter);
                    rcv_grid.setVisibility(View.GONE);
                    rl_top.setVisibility(View.VISIBLE);
                    updateTeacherView();
                    rcv_btm.setAdapter(bottomAdapter);
                    rcv_top.setAdapter(topAdapter);
                }
                isGridMode = !isGridMode;
                break;
            // Swaps the floating entry into the main screen. With two surfaces the old main entry
            // becomes the floating entry with its surface. Otherwise the old main surface goes
            // back to its row tile, and the floating entry keeps its uid but loses its surface.
            case R.id.container_teacher: {


                VideoBean topItem = teacherVideo;
                if (topItem.getSurfaceView() == null) {
                    return;
                }
                VideoBean bottomItem = bottomVideos.remove(0);
                bottomVideos.add((VideoBean) topItem.clone());
                if (2 == countVisibleVideos()) {
                    teacherVideo = bottomItem;

                } else {
                    for (int i = 0; i < topVideos.size(); i++) {
                        if (bottomItem.getUid() == topVideos.get(i).getUid()) {
                            topVideos.get(i).setSurfaceView(bottomItem.getSurfaceView());
                        }
                    }
                    // The floating entry gives up the surface that the main screen now shows.
                    topItem.setSurfaceView(null);
                    rcv_top.setAdapter(topAdapter);
                }

                rcv_btm.setAdapter(bottomAdapter);

                updateTeacherView();

                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    /**
     * gridVideos is created in onPermissionsReady and gridAdapter on the first switch to the grid.
     * isGridMode flips at the end of each successful switch.
     */
    private CommonAdapter<VideoBean> gridAdapter;
    private List<VideoBean> gridVideos;
    private boolean isGridMode;
}
