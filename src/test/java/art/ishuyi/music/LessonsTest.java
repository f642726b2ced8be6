/*
 * Drives the app under Robolectric through the inherited driver and backend: each test logs in as
 * the teacher or the parent, taps through to a call screen, and checks what the screen, the
 * messaging server and the backend rows show. The other people in a call are further RtcEngine
 * instances made in this process; each is an OtherSide that turns its engine callbacks into short
 * lines in its seen list, which the tests wait on. setUp edits the backend's lesson rows before
 * any login so lesson 102 falls due now, and registers the raw sounds with ShadowMediaPlayer.
 * tearDown makes every extra engine leave its channel, so none stays joined after its test.
 */
package art.ishuyi.music;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import art.ishuyi.music.activity.CallActivity;
import art.ishuyi.music.activity.CallActivity2;
import art.ishuyi.music.activity.EvaluateActivity;
import art.ishuyi.music.activity.ExperienceActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.PrepareActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.utils.PrefsUtils;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static art.ishuyi.music.AppDriver.PARENT;
import static art.ishuyi.music.AppDriver.TEACHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Live one-to-one lessons and trial rooms on the RTC stand-in, after a login through the app. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends AppTest {

    /** The other side of the call: a second engine of this process. */
    private final OtherSide other = new OtherSide();
    /** More people in the call, each an engine of this process. */
    private final List<OtherSide> others = new java.util.ArrayList<>();

    /**
     * Adds a further participant with the given uid. Keeping it in others lets tearDown make it
     * leave; returning it lets a test make it leave early.
     */
    private OtherSide join(String channel, int uid) {
        OtherSide side = new OtherSide();
        others.add(side);
        side.join(channel, uid);
        return side;
    }

    /**
     * One participant's engine, which is also its own event handler. Each callback appends a line
     * such as "joined 100001" or "left 100002". A CopyOnWriteArrayList lets the test iterate it in
     * contains while callbacks keep appending.
     */
    static class OtherSide extends IRtcEngineEventHandler {
        final List<String> seen = new CopyOnWriteArrayList<>();
        /**
         * Made with a null context and an empty app id. Every event of this engine comes back to
         * this handler.
         */
        final RtcEngine engine = RtcEngine.create(null, "", this);

        /**
         * Video is enabled before joining, so the app gets this uid's video as well as its audio.
         * The token and the extra info are left null and empty, and the uid is fixed, so lines in
         * seen can be matched by number.
         */
        void join(String channel, int uid) {
            engine.enableVideo();
            engine.joinChannel(null, channel, "", uid);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // For example, when the teacher's app enters the room it is seen here as "joined
            // 100001".
            seen.add("joined " + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            seen.add("left " + uid);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            // muted true gives "muted audio 100002", and muted false gives "audio on 100002". The
            // video callback below follows the same pattern.
            seen.add((muted ? "muted audio " : "audio on ") + uid);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            seen.add((muted ? "muted video " : "video on ") + uid);
        }
    }

    /**
     * Runs before any login. It stores false under first_home_guide and edits rows in the
     * backend's lessons table, which the app then loads.
     */
    @Before
    public void setUp() {
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
        // lesson 102 starts now for 20 minutes; the class lesson 103 is on another day
        lesson(102).addProperty("startTime", new SimpleDateFormat("HH:mm").format(new Date()));
        // The start time has minute precision in the default time zone: at 14:37:50 it is "14:37".
        // With 20 minutes preset, the lesson is running at that moment.
        lesson(102).addProperty("presetDuration", 20);
        lesson(103).addProperty("date", "2000-01-01");
        // the app's raw sounds play, as on a device
        for (int sound : new int[]{R.raw.audio_alarm, R.raw.audio_yincha, R.raw.audio_zan}) {
            // ShadowMediaPlayer can only prepare a data source that has registered media info.
            // Each sound gets 500 ms of duration and no preparation delay, under the same
            // android.resource URI that the app builds from its package name and the raw id.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.app(),
                    Uri.parse("android.resource://" + driver.app().getPackageName() + "/" + sound)), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    @After
    public void tearDown() {
        // other is left even in tests where it never joined, followed by each participant made
        // through join.
        other.engine.leaveChannel();
        for (OtherSide side : others) {
            side.engine.leaveChannel();
        }
    }

    /**
     * Linear search by subCourseId. It returns the row object itself, so tests change it in place
     * before login, and read its status back after the app has acted. An unknown id fails the test
     * and names the id.
     */
    private JsonObject lesson(int subCourseId) {
        for (JsonElement row : backend.table("lessons")) {
            if (row.getAsJsonObject().get("subCourseId").getAsInt() == subCourseId) {
                return row.getAsJsonObject();
            }
        }
        // Thrown as an AssertionError, so a wrong id reads as a test failure rather than a null
        // pointer.
        throw new AssertionError("no lesson " + subCourseId);
    }

    private static View lessonRow(Activity main, String name) {
        // Returns the row of the home list whose tv_name shows the name. The result is null while
        // the list is still loading, which is why callers wait on it before clicking.
        return AppDriver.row(main.findViewById(R.id.recyclerview), R.id.tv_name, name);
    }

    /** The teacher taps today's lesson 102 on the home tab and opens it from the prepare screen. */
    private CallActivity2 teacherOpensLesson() {
        Activity main = driver.logInAs(TEACHER);
        driver.until(() -> lessonRow(main, "钢琴启蒙 第4课") != null);
        lessonRow(main, "钢琴启蒙 第4课").performClick();
        driver.until(() -> driver.top() instanceof PrepareActivity);
        // The prepare screen's notice must say the start time has come and that one student is not
        // yet ready.
        assertTrue(driver.screenTexts().contains("上课时间已到,请及时开课\n还有1位学生未准备就绪"));
        driver.click(driver.top(), R.id.btn);
        driver.until(() -> driver.top() instanceof CallActivity2);
        // The call screen is returned only after the runtime permissions it asked for have been
        // granted.
        driver.allowPermissions();
        return (CallActivity2) driver.top();
    }

    private static String channel() {
        // Reads the channel from the app's RTC service. Tests poll until it equals the room name,
        // which shows the app has joined.
        return MyApplication.getInstance().getRtcService().getChannelState().channel;
    }

    private static String roomName(Activity call) {
        // Reads the room from the Serializable "bean" extra that started the call screen.
        return ((RoomInfo.DataBean) call.getIntent().getSerializableExtra("bean")).getRoomName();
    }

    @Test
    public void teacherPreparesAndOpensTheLessonRoom() {
        CallActivity2 call = teacherOpensLesson();
        // Opening moves the row's status from 0 (checked in the clash test) to 1.
        assertEquals(1, lesson(102).get("status").getAsInt());
        driver.until(() -> roomName(call).equals(channel()));
        // 0 is PackageManager.PERMISSION_GRANTED.
        assertTrue(MyApplication.getInstance().checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == 0);

        // alone in the room there is no teacher window, and its menu's items do nothing
        for (int item : new int[]{R.id.tv_focus, R.id.tv_mirror, R.id.tv_mute}) {
            // The menu is opened again for each item, and the latest popup window is looked up
            // afresh on each pass.
            driver.click(call, R.id.menu);
            org.robolectric.Shadows.shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        }
        // After the three taps, the bottom container still holds a SurfaceView as its first child.
        assertTrue(((ViewGroup) call.findViewById(R.id.container_btm)).getChildAt(0) instanceof SurfaceView);
    }

    @Test
    public void lessonShowsTheStudentMutesAndEnds() {
        CallActivity2 call = teacherOpensLesson();
        driver.until(() -> roomName(call).equals(channel()));
        // 100002 is the student's uid in these lessons.
        other.join(roomName(call), 100002);
        driver.until(() -> driver.screenTexts().contains("李同学   加入房间"));
        ViewGroup main = call.findViewById(R.id.container_btm);
        assertTrue(main.getChildAt(0) instanceof SurfaceView);
        // The app signed in as the teacher joins the room as uid 100001.
        assertTrue(other.seen.contains("joined 100001"));

        // muting goes through the messaging server back to this screen, and on to the engine
        driver.click(call, R.id.iv_voice);
        driver.until(() -> other.seen.contains("muted audio 100001"));
        driver.click(call, R.id.iv_video);
        driver.until(() -> other.seen.contains("muted video 100001"));

        driver.click(call, R.id.ic_close);
        // Closing asks for confirmation first. Only the dialog's OK button ends the lesson.
        assertTrue(driver.screenTexts().contains("确认下课?"));
        driver.dialog().findViewById(R.id.my_dialog_ok).performClick();
        driver.until(() -> driver.top() instanceof EvaluateActivity);
        // Status 2 after ending, following 1 on opening.
        assertEquals(2, lesson(102).get("status").getAsInt());
        driver.until(() -> other.seen.contains("left 100001"));

        // Going back from the evaluation screen lands on the home screen. The lesson's row is
        // waited on until its ended marker is visible.
        Activity home = driver.back();
        assertTrue(home instanceof MainActivity);
        driver.until(() -> lessonRow(home, "钢琴启蒙 第4课") != null
                && lessonRow(home, "钢琴启蒙 第4课").findViewById(R.id.tv_status_end).getVisibility() == View.VISIBLE);
    }

    @Test
    public void prepareAsksBeforeOpeningALessonThatClashes() {
        // the class lesson 103 runs from now on, so opening 102 now would overlap it
        lesson(103).add("date", lesson(102).get("date"));
        lesson(103).add("startTime", lesson(102).get("startTime"));
        Activity main = driver.logInAs(TEACHER);
        driver.until(() -> lessonRow(main, "钢琴启蒙 第4课") != null);
        lessonRow(main, "钢琴启蒙 第4课").performClick();
        driver.until(() -> driver.top() instanceof PrepareActivity);
        driver.click(driver.top(), R.id.btn);
        // The dialog must mention the other, clashing lesson by its name.
        driver.until(() -> driver.dialog() != null && driver.screenTexts().toString().contains("乐理大班课"));
        driver.tap("取消");
        driver.untilAnswered();
        assertTrue(driver.top() instanceof PrepareActivity);
        // Still 0: after the cancel, the lesson was never opened.
        assertEquals(0, lesson(102).get("status").getAsInt());
    }

    private void tapEnterClassroom(Activity main) {
        List<View> found = new java.util.ArrayList<>();
        // findViewsWithText needs an ArrayList, hence the cast. If no view shows the text, get(0)
        // throws and the test fails.
        main.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, "进入教室", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        driver.run(100);
    }

    @Test
    public void teacherOpensATrialRoomFromHomeAndAGuestJoins() {
        Activity main = driver.logInAs(TEACHER);
        tapEnterClassroom(main);
        driver.until(() -> driver.top() instanceof ExperienceActivity);
        Activity create = driver.top();
        // On the teacher's side the screen offers to create the room, with the name and password
        // already filled in.
        assertEquals("创建并进入", ((TextView) create.findViewById(R.id.tv_ok)).getText().toString());
        // Both prefilled values are read before tapping, so the channel and the info popup can be
        // compared with them.
        String name = ((TextView) create.findViewById(R.id.edt_name)).getText().toString();
        String pwd = ((TextView) create.findViewById(R.id.edt_pwd)).getText().toString();
        driver.click(create, R.id.tv_ok);
        driver.until(() -> driver.top() instanceof CallActivity2);
        CallActivity2 call = (CallActivity2) driver.top();
        driver.allowPermissions();
        driver.until(() -> name.equals(channel()));
        other.join(name, 100002);
        // A guest in a trial room is announced by uid, as this room has no names for its members.
        driver.until(() -> driver.screenTexts().contains("100002   加入房间"));

        driver.click(call, R.id.iv_info);
        View info = org.robolectric.Shadows.shadowOf(driver.app()).getLatestPopupWindow().getContentView();
        // The info popup shows the password after its label, with no space between them.
        assertEquals("房间密码:" + pwd, ((TextView) info.findViewById(R.id.tv_pwd)).getText().toString());

        driver.click(call, R.id.ic_close);
        // Closing a trial room needs no confirmation here. The engine leaves the channel and the
        // home screen comes back.
        driver.until(() -> other.seen.contains("left 100001"));
        assertTrue(driver.top() instanceof MainActivity);
    }

    /** A trial room that the teacher opened on another device, as the backend answers it. */
    private RoomInfo.DataBean teachersTrialRoom(String name, String pwd) throws Exception {
        // The name and password are spliced into the JSON as they are, so they must hold no quote
        // or backslash. Type 0 with no subCourseId is what the trial rooms use; the lesson test
        // posts type 1 with a subCourseId.
        String body = "{\"uid\":1,\"type\":0,\"roomName\":\"" + name + "\",\"roomPwd\":\"" + pwd + "\"}";
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("http://api.example:8888/app/room/api/v1/createRoom")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
            // Parses the backend's answer into RoomInfo and returns its data, which a call screen
            // can take as its "bean" extra.
            return new Gson().fromJson(response.body().string(), RoomInfo.class).getData();
        }
    }

    @Test
    public void teacherTapsAGuestInTheTopRowToShowIt() {
        Activity main = driver.logInAs(TEACHER);
        tapEnterClassroom(main);
        driver.until(() -> driver.top() instanceof ExperienceActivity);
        String name = ((TextView) driver.top().findViewById(R.id.edt_name)).getText().toString();
        driver.click(driver.top(), R.id.tv_ok);
        driver.until(() -> driver.top() instanceof CallActivity2);
        CallActivity2 call = (CallActivity2) driver.top();
        driver.allowPermissions();
        driver.until(() -> name.equals(channel()));
        other.join(name, 100002);
        join(name, 100003);
        RecyclerView top = call.findViewById(R.id.rcv_top);
        // Two guests, 100002 and 100003, make two items in the top row.
        driver.until(() -> top.getChildCount() == 2);
        View guest = top.getChildAt(0);
        // The guest's video view is held before the touch, so the assertSame below can show that
        // this same view moved rather than being replaced.
        View video = ((ViewGroup) guest.findViewById(R.id.container)).getChildAt(0);

        // a finger rests on the guest a little longer than 100 ms, without moving
        int[] at = new int[2];
        guest.getLocationInWindow(at);
        // Events go through the activity's window, so they use window coordinates: the guest's
        // top-left corner plus half its size. A 300 by 300 item at (0, 200) is touched at (150,
        // 350).
        float x = at[0] + guest.getWidth() / 2f, y = at[1] + guest.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        call.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock moves 150 ms between the down and the up events, which share a downTime.
        driver.advance(150);
        call.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 150, android.view.MotionEvent.ACTION_UP, x, y, 0));
        driver.run(100);
        // The press does not stay on after the up event, and the guest's video is now first in the
        // main container.
        assertFalse(guest.isPressed());
        assertSame(video, ((ViewGroup) call.findViewById(R.id.container_btm)).getChildAt(0));
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** The parent opens the trial room's join screen with the clip on the clipboard. */
    private Activity parentsJoinScreen(ClipData clip) {
        // The clip is placed before login, so it is already on the clipboard when the join screen
        // opens.
        clipboard().setPrimaryClip(clip);
        Activity main = driver.logInAs(PARENT);
        tapEnterClassroom(main);
        driver.until(() -> driver.top() instanceof ExperienceActivity);
        Activity join = driver.top();
        driver.run(100);
        return join;
    }

    @Test
    public void joinScreenTakesTheRoomFromACopiedInvitationOnly() {
        // a picture on the clipboard holds no text
        Activity join = parentsJoinScreen(ClipData.newRawUri("", Uri.parse("content://media/external/images/media/1")));
        // A URI-only clip leaves the room name empty.
        assertEquals("", ((TextView) join.findViewById(R.id.edt_name)).getText().toString());

        // the invitation passed on with a line before it
        clipboard().setPrimaryClip(ClipData.newPlainText("", "王老师邀请你进入体验课\n房间名称:0123456789\n房间密码:654321"));
        // The new clip is only picked up once the screen has been left and shown again.
        driver.leaveAndReturn();
        driver.run(100);
        // The name and password come from the lines after their labels; the line before them is
        // ignored.
        assertEquals("0123456789", ((TextView) join.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("654321", ((TextView) join.findViewById(R.id.edt_pwd)).getText().toString());
    }

    @Test
    public void parentJoinsATrialRoomWithItsPasswordOnly() throws Exception {
        teachersTrialRoom("0123456789", "654321");
        other.join("0123456789", 100001);
        // The clipboard holds the right name with a wrong password.
        Activity join = parentsJoinScreen(ClipData.newPlainText("", "房间名称:0123456789\n房间密码:111111"));
        assertEquals("0123456789", ((TextView) join.findViewById(R.id.edt_name)).getText().toString());

        // a wrong password opens the join screen again
        driver.click(join, R.id.tv_ok);
        // A wrong password brings up a new join screen instance, distinct from the first one.
        driver.until(() -> driver.top() instanceof ExperienceActivity && driver.top() != join);
        Activity again = driver.top();
        ((TextView) again.findViewById(R.id.edt_pwd)).setText("654321");
        driver.click(again, R.id.tv_ok);
        driver.until(() -> driver.top() instanceof CallActivity2);
        driver.until(() -> driver.screenTexts().contains("100001   加入房间"));
        // The parent's app joins as 100002, and the teacher's engine sees it.
        assertTrue(other.seen.contains("joined 100002"));
    }

    @Test
    public void olderCallScreenStartedByItsIntentJoinsMutesAndLeaves() throws Exception {
        driver.logInAs(PARENT);
        RoomInfo.DataBean room = teachersTrialRoom("9876543210", "123123");
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. The room bean is
        // passed directly, skipping the join screen.
        driver.app().startActivity(new Intent(driver.app(), CallActivity.class).putExtra("bean", room)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.until(() -> driver.top() instanceof CallActivity);
        Activity call = driver.top();
        driver.until(() -> "9876543210".equals(channel()));
        other.join("9876543210", 100001);
        // The floating teacher window appears once 100001 is in the room.
        driver.until(() -> call.findViewById(R.id.container_teacher).getVisibility() == View.VISIBLE);
        RecyclerView main = call.findViewById(R.id.rcv_btm);
        // The bottom list holds one item, whose container has a SurfaceView.
        driver.until(() -> main.getChildCount() == 1
                && ((ViewGroup) main.getChildAt(0).findViewById(R.id.container)).getChildAt(0) instanceof SurfaceView);
        assertTrue(other.seen.contains("joined 100002"));

        driver.click(call, R.id.iv_voice);
        // Checked without waiting: on this screen the mute reaches the engine within the click.
        assertTrue(other.seen.contains("muted audio 100002"));
        // the speaker icon follows the route the engine reports: on, then off
        driver.click(call, R.id.iv_speaker);
        driver.click(call, R.id.iv_speaker);
        // Two taps turn the speaker on, then off, so the icon ends on the closed drawable.
        assertEquals(R.drawable.controller_speaker_close, org.robolectric.Shadows.shadowOf(
                ((ImageView) call.findViewById(R.id.iv_speaker)).getDrawable()).getCreatedFromResId());
        driver.click(call, R.id.ic_close);
        driver.until(() -> other.seen.contains("left 100002"));
        // Closing leaves the channel and finishes the screen.
        assertNotSame(call, driver.top());
    }

    /**
     * Opens the older call screen directly with the room and returns it once the app has joined
     * that room's channel.
     */
    private Activity olderCallScreen(RoomInfo.DataBean room) {
        driver.app().startActivity(new Intent(driver.app(), CallActivity.class).putExtra("bean", room)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.until(() -> driver.top() instanceof CallActivity);
        driver.until(() -> room.getRoomName().equals(channel()));
        return driver.top();
    }

    private static View videoIn(View item) {
        // The first child of an item's container. Tests compare these by identity to show a video
        // moved rather than being made again.
        return ((ViewGroup) item.findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void olderCallScreenKeepsTheTeacherOnTheMainScreenAsStudentsJoin() throws Exception {
        driver.logInAs(TEACHER);
        Activity call = olderCallScreen(teachersTrialRoom("9876543210", "123123"));
        RecyclerView main = call.findViewById(R.id.rcv_btm);
        RecyclerView top = call.findViewById(R.id.rcv_top);
        // With the teacher logged in, each joining student goes into the top row.
        join("9876543210", 100002);
        join("9876543210", 100003);
        driver.until(() -> top.getChildCount() == 2);
        View teacher = videoIn(main.getChildAt(0));
        join("9876543210", 100004);
        driver.until(() -> top.getChildCount() == 3);
        assertTrue(videoIn(top.getChildAt(2)) instanceof SurfaceView);
        // The third student got a SurfaceView of its own, and the teacher's main video stayed the
        // same view.
        assertSame(teacher, videoIn(main.getChildAt(0)));
    }

    @Test
    public void olderCallScreenSwapsVideosAndPlacesANewcomerInTheTopRow() throws Exception {
        driver.logInAs(PARENT);
        Activity call = olderCallScreen(teachersTrialRoom("9876543210", "123123"));
        RecyclerView top = call.findViewById(R.id.rcv_top);
        // The teacher joins as 100001 and student 100003 joins too, making two items in the top
        // row.
        other.join("9876543210", 100001);
        OtherSide student = join("9876543210", 100003);
        driver.until(() -> top.getChildCount() == 2);
        // the parent's own video, first in the top row, takes the main screen; the teacher floats
        top.getChildAt(0).performClick();
        driver.run(100);
        student.engine.leaveChannel();
        // After the student leaves, the top row drops to one item.
        driver.until(() -> top.getChildCount() == 1);
        ViewGroup floating = call.findViewById(R.id.container_teacher);
        View teacher = floating.getChildAt(0);
        join("9876543210", 100004);
        driver.until(() -> top.getChildCount() == 2);
        // A newcomer joins the top row without displacing the floating teacher video.
        assertSame(teacher, floating.getChildAt(0));

        // the teacher's window back on the main screen: the grid shows each of the three once
        driver.click(call, R.id.container_teacher);
        driver.run(100);
        driver.click(call, R.id.iv_change_style);
        driver.run(100);
        // Three in the grid: the parent, the teacher and 100004, with none repeated after the
        // swaps.
        assertEquals(3, ((RecyclerView) call.findViewById(R.id.rcv_grid)).getAdapter().getItemCount());
    }

    /** A message from the teacher's app to the parent's, relayed by the messaging server. */
    private void fromTeacher(String type, String focusId) {
        // A message as if sent by uid 100001 with roleId 1 about lesson 102. It is pushed to the
        // parent's id 100002, and focusId names its target when it has one.
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("subCourseId", 102);
        data.addProperty("usersdkUid", "100001");
        data.addProperty("roleId", 1);
        data.addProperty("focusId", focusId);
        backend.messaging.push("100002", "4", data);
    }

    /** The app acknowledges a pushed message on the main thread, in the same step that hands it on to the screen. */
    private boolean acknowledged(String msgId) {
        // A substring match against the text of everything received under "-4", so the id may
        // appear anywhere in those messages.
        return backend.messaging.received("-4").toString().contains(msgId);
    }

    /** A message of the teacher's app in a trial room, relayed to the parent's. */
    private String toParent(String type, String beat) {
        // Fixed fields: from 100001, focused on the parent 100002, with beat_type "0". Returns the
        // push's id, which can be waited on with acknowledged.
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("usersdkUid", "100001");
        data.addProperty("focusId", "100002");
        data.addProperty("beat_type", "0");
        data.addProperty("beat", beat);
        return backend.messaging.push("100002", "4", data);
    }

    @Test
    public void parentInATrialRoomHearsTheBeatThroughAnAlarmAndSeesTheTeacherLeave() throws Exception {
        teachersTrialRoom("0123456789", "654321");
        other.join("0123456789", 100001);
        Activity main = driver.logInAs(PARENT);
        // Waits until the parent's app is online on the messaging server, so pushes from here on
        // reach it.
        driver.until(() -> backend.messaging.isOnline("100002"));
        tapEnterClassroom(main);
        driver.until(() -> driver.top() instanceof ExperienceActivity);
        Activity enter = driver.top();
        driver.run(100);
        ((TextView) enter.findViewById(R.id.edt_name)).setText("0123456789");
        ((TextView) enter.findViewById(R.id.edt_pwd)).setText("654321");
        driver.click(enter, R.id.tv_ok);
        driver.until(() -> driver.top() instanceof CallActivity2);
        CallActivity2 call = (CallActivity2) driver.top();
        driver.allowPermissions();
        driver.until(() -> driver.screenTexts().contains("100001   加入房间"));
        // A third member, 100003, is added before the beat starts.
        join("0123456789", 100003);
        driver.until(() -> driver.screenTexts().contains("100003   加入房间"));

        // the beat, one a second, goes on through an alarm and stops when the teacher turns it off
        toParent("120", "60");
        // soundPool is a private field of the call screen, read by reflection so its shadow can
        // report which resources were played.
        android.media.SoundPool pool = org.robolectric.util.ReflectionHelpers.getField(call, "soundPool");
        org.robolectric.shadows.ShadowSoundPool sounds = org.robolectric.Shadows.shadowOf(pool);
        driver.until(() -> sounds.wasResourcePlayed(R.raw.audio_jiepai));
        toParent("140", "");
        driver.until(() -> call.findViewById(R.id.rl_alarm).getVisibility() == View.VISIBLE);
        driver.until(() -> call.findViewById(R.id.rl_alarm).getVisibility() == View.GONE);
        // Clearing and then advancing 2000 ms shows the beat still plays after the alarm has come
        // and gone.
        sounds.clearPlayed();
        driver.advance(2000);
        assertTrue(sounds.wasResourcePlayed(R.raw.audio_jiepai));
        String stop = toParent("121", "");
        // Waiting for the acknowledgement ensures the stop message has been handed to the screen
        // before time is advanced.
        driver.until(() -> acknowledged(stop));
        sounds.clearPlayed();
        driver.advance(2000);
        assertFalse(sounds.wasResourcePlayed(R.raw.audio_jiepai));

        // the teacher leaves three in the room: the teacher's window and video go
        String again = toParent("120", "60");
        ViewGroup screen = call.findViewById(R.id.container_btm);
        // The teacher's video is held so it can be shown to have been replaced.
        View teachersVideo = screen.getChildAt(0);
        other.engine.leaveChannel();
        // The wait is on the acknowledgement of the push just sent rather than on a view.
        driver.until(() -> acknowledged(again));
        assertEquals(View.GONE, call.findViewById(R.id.container_teacher).getVisibility());
        assertNotSame(teachersVideo, screen.getChildAt(0));

        // leaving the room ends the beat
        driver.click(call, R.id.ic_close);
        driver.until(() -> !(driver.top() instanceof CallActivity2));
        sounds.clearPlayed();
        // After the screen has closed, 2000 ms pass with no beat.
        driver.advance(2000);
        assertFalse(sounds.wasResourcePlayed(R.raw.audio_jiepai));
    }

    @Test
    public void readyStudentEntersWhenTheTeacherOpensIsAlertedAndDismissed() throws Exception {
        Activity main = driver.logInAs(PARENT);
        driver.until(() -> backend.messaging.isOnline("100002") && lessonRow(main, "钢琴启蒙 第4课") != null);
        lessonRow(main, "钢琴启蒙 第4课").performClick();
        driver.until(() -> driver.top() instanceof PrepareActivity);
        driver.click(driver.top(), R.id.btn);
        // The prepare button sends the student's ready message, carrying the student's name, to
        // the server.
        driver.until(() -> backend.messaging.received("4").toString().contains("李同学 准备就绪"));

        // the teacher opens the room on another device, whose app tells the students
        String body = "{\"uid\":1,\"type\":1,\"subCourseId\":102}";
        // Creates the lesson room as type 1 for lesson 102, as the teacher's other device would.
        // The response is closed without being read.
        new OkHttpClient().newCall(new Request.Builder().url("http://api.example:8888/app/room/api/v1/createRoom")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
        // The lesson's channel name is "lesson" followed by its subCourseId.
        other.join("lesson102", 100001);
        fromTeacher("31", "");
        // The parent's app, being ready, enters the call screen without any tap after the
        // teacher's push.
        driver.until(() -> driver.top() instanceof CallActivity2);
        CallActivity2 call = (CallActivity2) driver.top();
        driver.allowPermissions();
        driver.until(() -> driver.screenTexts().contains("王老师   加入房间"));

        // A push with focusId 100002 brings up the alarm view for this parent.
        fromTeacher("140", "100002");
        driver.until(() -> call.findViewById(R.id.rl_alarm).getVisibility() == View.VISIBLE);

        fromTeacher("32", "");
        driver.until(() -> driver.dialog() != null && driver.screenTexts().contains("这节课已下课"));
        // The dialog's button leaves the channel, and the home screen returns.
        driver.dialog().findViewById(R.id.my_dialog_button).performClick();
        driver.until(() -> other.seen.contains("left 100002"));
        assertTrue(driver.top() instanceof MainActivity);
    }

    /** How many status queries the parent's app sent. */
    private int statusQueriesFromParent() {
        // Counts the messages under "4" whose data has type "-1" and usersdkUid 100002.
        int count = 0;
        for (JsonObject message : backend.messaging.received("4")) {
            JsonObject data = message.getAsJsonObject("data");
            if ("-1".equals(data.get("type").getAsString()) && "100002".equals(data.get("usersdkUid").getAsString())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void studentNotReadyWhenTheClassStartsAnswersNoStatusQuery() {
        Activity main = driver.logInAs(PARENT);
        driver.until(() -> backend.messaging.isOnline("100002") && lessonRow(main, "钢琴启蒙 第4课") != null);
        lessonRow(main, "钢琴启蒙 第4课").performClick();
        driver.until(() -> driver.top() instanceof PrepareActivity);
        Activity prepare = driver.top();
        // Opening the prepare screen sends exactly one such query.
        driver.until(() -> statusQueriesFromParent() == 1);
        // the teacher opens the room while this student is not ready: the button now enters it
        fromTeacher("31", "");
        // The button's drawable switches to prepare_btn3 once the push has been handled.
        driver.until(() -> org.robolectric.Shadows.shadowOf(((ImageView) prepare.findViewById(R.id.btn)).getDrawable())
                .getCreatedFromResId() == R.drawable.prepare_btn3);

        // another student's prepare screen asks for the status
        JsonObject query = new JsonObject();
        query.addProperty("type", "-1");
        query.addProperty("subCourseId", 102);
        query.addProperty("usersdkUid", "100003");
        query.addProperty("roleId", 2);
        // A query as if from student 100003, with roleId 2.
        String asked = backend.messaging.push("100002", "4", query);
        driver.until(() -> acknowledged(asked));
        // Still 1 after the other student's query is acknowledged: the parent's app sent no query
        // of its own in reply.
        assertEquals(1, statusQueriesFromParent());
    }

    @Test
    public void teacherSwitchesToTheGridAndStartsTheMetronome() {
        // the lesson's time is up at once, so the screen counts the minutes over
        lesson(102).addProperty("presetDuration", 15);
        CallActivity2 call = teacherOpensLesson();
        driver.until(() -> roomName(call).equals(channel()));
        other.join(roomName(call), 100002);
        driver.until(() -> driver.screenTexts().contains("李同学   加入房间"));

        driver.click(call, R.id.iv_change_style);
        RecyclerView grid = call.findViewById(R.id.rcv_grid);
        driver.run(100);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Two in the grid: the teacher and the student.
        assertEquals(2, grid.getAdapter().getItemCount());

        // the teacher plays the beat for a one-to-one lesson, at the slowest the slider goes to
        driver.click(call, R.id.iv_jiepai);
        View popup = org.robolectric.Shadows.shadowOf(driver.app()).getLatestPopupWindow().getContentView();
        SeekBar slider = popup.findViewById(R.id.seekbar);
        // The slider starts at 30 and has a minimum above 0.
        assertEquals(30, slider.getProgress());
        assertTrue(slider.getMin() > 0);
        // ProgressBar clamps progress to its minimum, so setting 0 leaves the slider at its
        // minimum.
        slider.setProgress(0);
        // setProgress alone does not call onStopTrackingTouch, so the listener is read by
        // reflection and called as a finished drag would.
        org.robolectric.util.ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(slider, "mOnSeekBarChangeListener").onStopTrackingTouch(slider);
        popup.findViewById(R.id.tv_ok).performClick();
        // The beat sent to the server equals the slider's minimum.
        driver.until(() -> backend.messaging.received("4").toString().contains("\"beat\":\"" + slider.getMin() + "\""));
        android.media.SoundPool pool = org.robolectric.util.ReflectionHelpers.getField(call, "soundPool");
        driver.until(() -> org.robolectric.Shadows.shadowOf(pool).wasResourcePlayed(R.raw.audio_jiepai));
        TextView countdown = call.findViewById(R.id.tv_countdown);
        // Since the lesson's time is already up, the countdown shows one minute over.
        assertEquals("拖堂1分钟", countdown.getText().toString());

        // a like shows the GIF once, through Glide, then hides it
        driver.click(call, R.id.iv_zan_btm);
        driver.until(() -> call.findViewById(R.id.rl_zan).getVisibility() == View.VISIBLE
                && ((ImageView) call.findViewById(R.id.iv_tip_zan)).getDrawable() instanceof GifDrawable);
        driver.until(() -> call.findViewById(R.id.rl_zan).getVisibility() == View.GONE);

        // turning the metronome off leaves the count of minutes over running
        driver.click(call, R.id.iv_jiepai);
        // Sixty seconds later it shows two minutes over.
        driver.advance(60000);
        assertEquals("拖堂2分钟", countdown.getText().toString());
    }

    @Test
    public void teacherSwitchesToTheGridWithTenInTheRoom() {
        CallActivity2 call = teacherOpensLesson();
        driver.until(() -> roomName(call).equals(channel()));
        // Nine more engines, 100002 to 100010, join alongside the teacher.
        for (int uid = 100002; uid <= 100010; uid++) {
            join(roomName(call), uid);
        }
        driver.run(100);
        driver.click(call, R.id.iv_change_style);
        RecyclerView grid = call.findViewById(R.id.rcv_grid);
        driver.run(100);
        // Ten items, one for each member, laid out in three columns, and at least one of them is
        // actually laid out.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getChildCount() > 0);
    }
}
