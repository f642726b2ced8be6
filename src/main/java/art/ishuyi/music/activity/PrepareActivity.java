/*
 * Shows the waiting screen before a lesson, where students mark themselves ready or not ready and
 * roles 1 and 4 open the room. onPermissionsReady reads the course from the intent, sets the
 * starting state by role, fills the student list, and posts an enter message and a status request
 * through EventBus. onEvent then updates names, colours and tip texts from incoming WsRcvBean
 * events. Every outgoing message reuses one sendBean, whose msgData is rewritten before each post.
 * A click either toggles a student's readiness, enters an open room, or (for roles 1 and 4) checks
 * for a time conflict and creates the room, after which CallActivity2 starts and this screen
 * finishes.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CourseInfo;
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.bean.User;
import art.ishuyi.music.bean.WsDataBean;
import art.ishuyi.music.bean.WsRcvBean;
import art.ishuyi.music.bean.WsSendBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.TimerHelper;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.BottomSpaceDecoration;
import art.ishuyi.music.widget.ConfirmDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开课前未等待上课的页面
 */
public class PrepareActivity extends BaseActivity {
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rcv_top)
    RecyclerView rcvTop;
    @BindView(R.id.tv_tip_teacher)
    TextView tvTipTeacher;
    @BindView(R.id.tip_btn)
    TextView tipBtn;
    @BindView(R.id.btn)
    ImageView btn;
    @BindView(R.id.rcv_btm)
    RecyclerView rcvBtm;
    /**
     * Lists the students in rcvTop, showing each name in colorMain when its status is 3 and in
     * white otherwise.
     */
    private CommonAdapter<CourseInfo.DataBean.StudentListBean> adapter;
    private User.DataBean user;
    /**
     * Roles 1 and 4 start at 2; a student starts at 1, or at 3 if the course status is already 1.
     * Only the student branches change it after that.
     */
    private int prepareState = 0;//0 准备好，1准备中，2老师，3 已进入教室
    private int roleId;
    /**
     * Holds the same row objects as course.getStudentList(), so name and status edits here also
     * change those rows.
     */
    private List<CourseInfo.DataBean.StudentListBean> students;
    /**
     * The single outgoing message. Because it holds msgData, each post sends whatever type and msg
     * msgData holds at that moment.
     */
    private WsSendBean sendBean;
    /**
     * Recipients of every message: all students in list order, then the assistant, then the
     * teacher.
     */
    private String[] sdkUids;
    private String userName = "";
    private WsDataBean msgData;
    /**
     * course is edited on this screen, while courseDetail is what CallActivity2 receives.
     */
    private CourseInfo.DataBean course, courseDetail;
    /**
     * Used only for role 1; it is written by the countdown timer and read again when student
     * states change.
     */
    private long remainingMinutes;//剩余分钟

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the display awake while the user waits for the lesson.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_prepare);
        ButterKnife.bind(this);
        // Checks registration first so that running initView again cannot register this activity
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        user = UserSession.getUser().getData();
        // Precondition: the "bean" extra must hold a CourseInfo.DataBean, because the next line
        // calls deepCopy on it.
        course = (CourseInfo.DataBean) getIntent().getSerializableExtra("bean");
        // Made before the loop below appends status text to the student names and overwrites their
        // statuses.
        courseDetail = course.deepCopy();
        roleId = UserSession.getUser().getData().getRoleId();
        userName = UserSession.getUser().getData().getName();

        if (1 == roleId || 4 == roleId) {
            prepareState = 2;
            btn.setImageResource(R.drawable.prepare_btn2);
        } else {
            // If the course status is already 1, the student goes straight to state 3 with the
            // enter image; otherwise it starts in state 1 (not ready).
            btn.setImageResource(1==course.getStatus()?R.drawable.prepare_btn3:R.drawable.prepare_btn1);
            prepareState = 1==course.getStatus()?3:1;
            tipBtn.setText("请按准备就绪按钮\n等待老师上课");
        }


        students = new ArrayList<>();
        int assistantId = course.getAssistantSdkUid();
        int teacherId = course.getTeacherSdkUid();
        List<CourseInfo.DataBean.StudentListBean> studentList = course.getStudentList();
        // Sized for the students plus two. With 3 students there are 5 entries: indexes 0 to 2 are
        // students, 3 is the assistant and 4 is the teacher.
        sdkUids = new String[studentList.size() + 2];
        for (int i = 0; i < studentList.size(); i++) {
            // Only the user's own row shows their real state: not ready in state 1, ready in state
            // 3. Every other row starts as not ready until that student answers the status
            // request.
            if (studentList.get(i).getStudentSdkUid() == user.getSdkUid()) {
                userName = studentList.get(i).getName();
                String readyText = 1 == prepareState ? " 未准备好" : " 准备就绪";
                studentList.get(i).setName(studentList.get(i).getName() + readyText);
            } else studentList.get(i).setName(studentList.get(i).getName() + " 未准备好");
            // Every row gets this user's prepareState. For role 1 that value is 2, so all rows
            // start out counted as not ready.
            studentList.get(i).setStatus(prepareState);
            sdkUids[i] = studentList.get(i).getStudentSdkUid() + "";
        }
        sdkUids[studentList.size()] = assistantId + "";
        sdkUids[studentList.size() + 1] = teacherId + "";
        students.clear();
        students.addAll(studentList);

        rcvTop.setLayoutManager(new LinearLayoutManager(this));
        rcvTop.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(5)));
        adapter = new CommonAdapter<CourseInfo.DataBean.StudentListBean>(this, R.layout.item_msg_top_prepare, students) {
            @Override
            protected void convert(ViewHolder holder, CourseInfo.DataBean.StudentListBean d, int position) {
                holder.setText(R.id.tv_name, d.getName());
                holder.setTextColor(R.id.tv_name, ResourceUtils.getColorRes(3 == d.getStatus() ? R.color.colorMain : R.color.white));
            }
        };
        rcvTop.setAdapter(adapter);

        sendBean = new WsSendBean();
        msgData = new WsDataBean();
        msgData.setUsersdkUid(user.getSdkUid() + "");
        msgData.setSubCourseId(course.getSubCourseId());
        sendBean.setData(msgData);
        sendBean.setToUserId(sdkUids);
        // Enter message (type 11) with role and name. The same msgData is then reused as type -1
        // with an empty msg to ask the others for their state; their answers arrive in onEvent.
        msgData.setType("11");
        msgData.setRoleId(roleId);
        msgData.setMsg(userName + " 进入房间");
        EventBus.getDefault().post(sendBean);//进入房间
        msgData.setType("-1");
        msgData.setMsg("");
        EventBus.getDefault().post(sendBean);//获取状态
        if (1 == roleId) {
            //老师
            long time = getIntent().getLongExtra("beginTime", 0);
            // beginTime is read as seconds since the epoch and compared with the current time in
            // seconds. A missing extra defaults to 0 and gives a negative value, which takes the
            // "time has come" branch.
            long secondsToBegin = time - System.currentTimeMillis() / 1000;
            int notReady = 0;
            for (int i = 0; i < students.size(); i++) {
                if (3 != students.get(i).getStatus()) notReady++;
            }
            if (secondsToBegin >= 60) {
                // Integer division drops the remainder: for example, 150 seconds to begin shows 2
                // minutes.
                long minutes = secondsToBegin / 60;
                Logger.logMessage("时间" + time + ":" + minutes);
                remainingMinutes = minutes;
                tipBtn.setText("距离上课时间还有" + minutes + "分钟\n" + "还有" + notReady + "位学生未准备就绪");

                TimerHelper.startDelayedTimer(60, new TimerHelper.TickListener() {

                    @Override
                    public void onTick(long tick) {
                        int notReady = 0;
                        for (int i = 0; i < students.size(); i++) {
                            if (3 != students.get(i).getStatus()) notReady++;
                        }
                        // The remaining count is derived from tick rather than decremented. With
                        // minutes = 5, tick 0 gives 4 and tick 4 gives 0, which cancels the timer
                        // and shows the "time has come" text.
                        remainingMinutes = minutes-tick-1;
                        if (remainingMinutes > 0) {
                            tipBtn.setText("距离上课时间还有"+ remainingMinutes + "分钟\n还有" + notReady + "位学生未准备就绪");
                        } else {
                            TimerHelper.cancelDelayTimer();
                            tipBtn.setText("上课时间已到,请及时开课\n" + "还有" + notReady + "位学生未准备就绪");
                        }
                    }
                });
            } else {
                tipBtn.setText( "上课时间已到,请及时开课\n" + "还有" + notReady + "位学生未准备就绪");
            }

        }

    }

    /**
     * Receives incoming messages. The type string is parsed as an integer, and the type decides
     * whether to update a student row, react to the teacher, answer a status request or show
     * whether the teacher is present.
     */
    public void onEvent(WsRcvBean msg) {
        if (null == msg || null == msg.getData()) return;
        // Accepts messages with subCourseId 0 as well as those for this course; all others are
        // ignored.
        if (msg.getData().getSubCourseId() == 0 || msg.getData().getSubCourseId() == course.getSubCourseId()) {
            int type = Integer.parseInt(msg.getData().getType());
            // Types 1 and 21 mark the sending student ready (status 3); types 2 and 22 mark them
            // not ready (status 1).
            if (1 == type || 2 == type || 21 == type || 22 == type) {
                String uid = msg.getData().getUsersdkUid();
                for (int i = 0; i < students.size(); i++) {
                    if (uid.equals(students.get(i).getStudentSdkUid() + "")) {
                        // The message text already carries the sender's name plus their status
                        // words, so it replaces the shown name as a whole.
                        students.get(i).setName(msg.getData().getMsg());
                        if (1 == type || 21 == type)
                            students.get(i).setStatus(3);
                        if (2 == type || 22 == type)
                            students.get(i).setStatus(1);
                    }
                }
                adapter.notifyDataSetChanged();

                int notReady = 0;
                for (int i = 0; i < students.size(); i++) {
                    if (3 != students.get(i).getStatus()) notReady++;
                }
                if (1 == roleId) {
                    //老师
                    if (tipBtn.getText().toString().contains("分钟"))
                        tipBtn.setText("距离上课时间还有" + remainingMinutes+ "分钟\n" + "还有" + notReady + "位学生未准备就绪");
                    else
                        tipBtn.setText("上课时间已到,请及时开课\n" + "还有" + notReady + "位学生未准备就绪");
                }


            } else if (31 == type) {
                //老师进入
                if (2 == roleId) {
                    // A not-ready student only gets the enter image and state 3. A ready student
                    // (state 0) is sent into the room right away.
                    if (1 == prepareState) {
                        prepareState = 3;
                        course.setStatus(1);
                        btn.setImageResource(R.drawable.prepare_btn3);
                    } else if (0 == prepareState) {
                        course.setStatus(1);
                        enterRoom();
                        btn.setImageResource(R.drawable.prepare_btn3);
                    }
                }
            } else if (-1 == type) {
                //获取状态
                if (2 == roleId
                        && !msg.getData().getUsersdkUid().equals(user.getSdkUid() + "")) {
                    // In states 2 and 3 neither branch runs and no answer is sent, as msgData
                    // would still hold whatever type and msg it last held.
                    if (0 == prepareState) {
                        msgData.setType("1");
                        msgData.setMsg(userName + " 准备就绪");
                    } else if (1 == prepareState) {
                        msgData.setType("2");
                        msgData.setMsg(userName + " 未准备好");
                    }
                    if (prepareState < 2) EventBus.getDefault().post(sendBean);
                } else if (!msg.getData().getUsersdkUid().equals(user.getSdkUid() + "")) {
                    msgData.setType("11");
                    msgData.setRoleId(roleId);
                    msgData.setMsg(userName + " 进入房间");
                    EventBus.getDefault().post(sendBean);//进入房间
                }
            } else if (11 == type || 12 == type) {//老师进入房间,或离开教室
                // Only students react, and only to role 1 senders: type 11 shows that the teacher
                // is in the room and type 12 shows that they are not.
                int senderRoleId = msg.getData().getRoleId();
                if (2 == roleId) {
                    if (senderRoleId == 1) {
                        tvTipTeacher.setVisibility(View.VISIBLE);
                        tvTipTeacher.setText(11 == type ? "老师在教室" : "老师不在教室");
                    }
                }
            }
        }

    }

    /**
     * iv_right closes the screen. For roles 1 and 4, btn starts the conflict check before creating
     * the room; for students it enters an open course or toggles readiness.
     */
    @OnClick({R.id.iv_right, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                finish();
                break;
            case R.id.btn:
                if (1 == roleId || 4 == roleId) {
                    checkTimeConflict();
                } else {
                    // Course status 1 means the room is open, so the student enters it instead of
                    // toggling readiness.
                    if (1 == course.getStatus()) {
                        prepareState = 3;
                        btn.setImageResource(R.drawable.prepare_btn3);
                        enterRoom();
                    } else {
                        // Toggles between 1 and 0: a not-ready student becomes ready and sends
                        // type 1, and a ready one becomes not ready and sends type 2.
                        if (1 == prepareState) {
                            prepareState = 0;
                            msgData.setType("1");
                            msgData.setMsg(userName + " 准备就绪");
                        } else {
                            prepareState = 1;
                            msgData.setType("2");
                            msgData.setMsg(userName + " 未准备好");
                        }
                        EventBus.getDefault().post(sendBean);
                        // State 0 shows the cancel image so the same button can undo readiness;
                        // state 1 shows the ready image again.
                        btn.setImageResource(0 == prepareState ? R.drawable.prepare_btn_cancel : R.drawable.prepare_btn1);
                    }
                }

                break;
        }
    }

    /**
     * Asks the server whether this sub-course clashes with another booking, then creates the room,
     * either directly or after the user confirms the conflict dialog.
     */
    private void checkTimeConflict() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("subCourseId", course.getSubCourseId());
        HttpHelper.postJson(map, "http://api.example:8888/app/course/api/v2/judgeTimeConflict", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject response = null;
                try {
                    response = new JSONObject(result);
                    JSONObject data = response.getJSONObject("data");
                    // A "timeInfo" entry in data means there is a conflict; its text becomes the
                    // dialog content.
                    if (data.has("timeInfo")) {
                        //有冲突
                        String info = data.getString("timeInfo");
                        ConfirmDialog dialog = new ConfirmDialog(PrepareActivity.this, 2);
                        dialog.setContent(info);
                        dialog.setButtonTexts("确认", "取消");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                            @Override
                            public void onDialogButton(int which) {
                                // Only the OK button creates the room; both buttons close the
                                // dialog.
                                if (which == R.id.my_dialog_ok) {
                                    createRoom();
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        createRoom();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Stops the countdown for role 1 and tells all recipients that this user left, with type 12
     * and the role id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (1 == roleId) TimerHelper.cancelDelayTimer();
        msgData.setType("12");
        msgData.setRoleId(roleId);
        msgData.setMsg(userName + " 离开房间");
        EventBus.getDefault().post(sendBean);
    }

    /**
     * Creates the room and opens CallActivity2 with the room data and courseDetail.
     */
    private void createRoom() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("subCourseId", course.getSubCourseId());
        map.put("type", 1);
        HttpHelper.postJson(map, "http://api.example:8888/app/room/api/v1/createRoom", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RoomInfo info = MyApplication.helper.fromJson(result, RoomInfo.class);
                Intent intent = new Intent(PrepareActivity.this, CallActivity2.class);
                intent.putExtra("bean", info.getData());
                intent.putExtra("courseinfo", courseDetail);
                startActivity(intent);
                // Type 31 tells waiting students that the room is open. The finish that follows
                // also leads to onDestroy, which then sends the type 12 leave message.
                msgData.setType("31");
                EventBus.getDefault().post(sendBean);
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Joins an existing room and opens CallActivity2 with the room data and courseDetail.
     */
    private void enterRoom() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("subCourseId", course.getSubCourseId());
        map.put("type", 1);
        HttpHelper.postJson(map, "http://api.example:8888/app/room/api/v1/getInOutRoom", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                RoomInfo info = MyApplication.helper.fromJson(result, RoomInfo.class);
                // An empty token keeps the user on this screen, and nothing else happens.
                if (!DateUtils.isEmptyString(info.getData().getToken())) {
                    Intent intent = new Intent(PrepareActivity.this, CallActivity2.class);
                    intent.putExtra("bean", info.getData());
                    intent.putExtra("courseinfo", courseDetail);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
