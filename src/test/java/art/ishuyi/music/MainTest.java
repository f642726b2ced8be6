/*
 * Robolectric tests that log in through the app and check the main screen, the home tab and the
 * messaging service against a fake backend. The driver and backend fields come from the base class
 * AppTest. Most tests turn the home guide off, log in as the teacher or parent account, then poll
 * with driver.until until a view, a popup, a dialog or the backend's messaging record reaches the
 * expected state. Tests change backend rows (lessons, bookings, releases) before or during a run
 * to steer which screen or dialog appears. They trigger refreshes by posting EventBus strings,
 * calling listeners directly or sending the app to the background and back.
 */
package art.ishuyi.music;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.ishuyi.music.activity.AssignWorkActivity;
import art.ishuyi.music.activity.EvaluateActivity;
import art.ishuyi.music.activity.LoginActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.PrepareActivity;
import art.ishuyi.music.backend.Backend;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.GuideTipPopup;
import art.ishuyi.music.widget.HomeWorkTipPopup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static art.ishuyi.music.AppDriver.PARENT;
import static art.ishuyi.music.AppDriver.TEACHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the home tab and the messaging service, after a login through the app. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {

    /**
     * Writing false before login keeps the home guide popups from opening.
     * guideTipsStepThroughToTheHomeTip is the one test that leaves it out, and it ends by checking
     * that the app set the flag to false itself.
     */
    private void skipGuide() {
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
    }

    /**
     * Scans the lessons table for the row whose subCourseId matches; tests edit that row before
     * login to steer the app. A missing id fails the test with an AssertionError instead of
     * returning null.
     */
    private static JsonObject lesson(Backend backend, int subCourseId) {
        for (JsonElement row : backend.table("lessons")) {
            if (row.getAsJsonObject().get("subCourseId").getAsInt() == subCourseId) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no lesson " + subCourseId);
    }

    /**
     * Collects the tv_name text of each row in the main screen's recycler list; the tests compare
     * these with the seeded lesson names.
     */
    private static List<String> lessonNames(Activity main) {
        return AppDriver.rowTexts(main.findViewById(R.id.recyclerview), R.id.tv_name);
    }

    /**
     * Reads the latest popup window recorded by Robolectric's application shadow on every call, so
     * two calls in one condition may see different popups.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void teacherSeesTodaysLessonsTheScheduleTabAndTheBookingDot() {
        skipGuide();
        Activity main = driver.logInAs(TEACHER);
        // The list fills asynchronously, so the test waits for three rows before it checks their
        // names and the count label.
        driver.until(() -> lessonNames(main).size() == 3);
        assertTrue(lessonNames(main).containsAll(Arrays.asList("钢琴启蒙 第3课", "钢琴启蒙 第4课", "乐理大班课")));
        assertEquals("课节数:3节", ((TextView) main.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("排课", ((TextView) main.findViewById(R.id.act_home_tv_appointment)).getText().toString());
        assertEquals("示例音乐学校", ((TextView) main.findViewById(R.id.tv_left)).getText().toString());
        // The booking dot must be visible first; below, the first booking's state is set to 2 and
        // the dot must then disappear.
        driver.until(() -> main.findViewById(R.id.order_dot).getVisibility() == View.VISIBLE);

        // the dot follows the bookings on notify_refresh_order_dot
        backend.table("bookings").get(0).getAsJsonObject().addProperty("state", 2);
        EventBus.getDefault().post("notify_refresh_order_dot");
        driver.until(() -> main.findViewById(R.id.order_dot).getVisibility() == View.GONE);

        driver.click(main, R.id.act_home_tv_mine);
        // After the Mine tab is chosen, its own button is disabled and the home button is enabled
        // again.
        assertFalse(main.findViewById(R.id.act_home_tv_mine).isEnabled());
        assertTrue(main.findViewById(R.id.act_home_tv_home).isEnabled());
        // the open tab shows in the main colour, not greyed as unavailable
        assertEquals(driver.app().getColor(R.color.colorMain), ((TextView) main.findViewById(R.id.act_home_tv_mine)).getCurrentTextColor());
        assertEquals(driver.app().getColor(R.color.black), ((TextView) main.findViewById(R.id.act_home_tv_home)).getCurrentTextColor());
    }

    @Test
    public void laterRunWithASavedUserOpensMain() {
        skipGuide();
        driver.logInAs(PARENT);
        // Closing and relaunching relies on the saved user; run(1600) advances the app until its
        // launch flow settles, and no new login is done.
        driver.close();
        driver.launch();
        driver.run(1600);
        assertTrue(driver.top() instanceof MainActivity);
    }

    @Test
    public void returningToTheForegroundWithoutTheServiceStartsItAgain() {
        skipGuide();
        driver.logInAs(PARENT);
        // Here 100002 is the parent's id in the messaging fake. Destroying the service and
        // clearing the driver's list takes it offline without logging out.
        driver.until(() -> backend.messaging.isOnline("100002"));
        driver.services.get(0).onDestroy();
        driver.services.clear();
        driver.until(() -> !backend.messaging.isOnline("100002"));

        // After the app leaves and returns, the driver's first service must be a new CoreService,
        // and the parent must come online again.
        driver.leaveAndReturn();
        assertTrue(driver.services.get(0).getClass().getSimpleName().equals("CoreService"));
        driver.until(() -> backend.messaging.isOnline("100002"));
    }

    @Test
    public void parentSeesOnlyItsOwnLessons() {
        skipGuide();
        Activity main = driver.logInAs(PARENT);
        // The parent gets two rows where the teacher gets three; the class lesson is missing from
        // the list.
        driver.until(() -> lessonNames(main).size() == 2);
        assertTrue(lessonNames(main).containsAll(Arrays.asList("钢琴启蒙 第3课", "钢琴启蒙 第4课")));
        assertFalse(lessonNames(main).contains("乐理大班课"));
        assertEquals("课节数:2节", ((TextView) main.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void guideTipsStepThroughToTheHomeTip() {
        Activity main = driver.logInAs(PARENT);
        List<PopupWindow> seen = new ArrayList<>();
        // guide_tip_1, then guide_tip_7 and guide_tip_8 for a parent, then the home tab's guide_tip_4
        for (int step = 0; step < 4; step++) {
            driver.until(() -> popup() instanceof GuideTipPopup && popup().isShowing() && !seen.contains(popup()));
            seen.add(popup());
            popup().getContentView().findViewById(R.id.iv).performClick();
            driver.run(100);
        }
        // The default of true means the check fails if the app never wrote the key.
        assertFalse(PrefsUtils.getBoolean(main, "first_home_guide", true));
        // At the end, none of the four tips is left open: either a different popup is now the
        // latest, or the last tip was dismissed.
        driver.until(() -> !seen.contains(popup()) || !popup().isShowing());
    }

    /** The same account logs in on another device. */
    private static void logInOnAnotherDevice(String tel) throws Exception {
        // Builds the JSON body by concatenation with the fixed test password. The response is
        // closed unread, because the tests depend only on what this second login changes on the
        // backend.
        String body = "{\"tel\":\"" + tel + "\",\"pwd\":\"123456\"}";
        new OkHttpClient().newCall(new Request.Builder().url("http://api.example:8888/app/user/api/v2/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
    }

    @Test
    public void returningAfterTheLoginWasTakenOverElsewhereShowsTheNotice() throws Exception {
        skipGuide();
        Activity main = driver.logInAs(TEACHER);
        // The service is stopped before the takeover, so the app can only learn of it when it
        // returns to the foreground.
        driver.until(() -> backend.messaging.isOnline("100001"));
        driver.services.get(0).onDestroy();
        driver.services.clear();
        logInOnAnotherDevice(TEACHER);

        driver.leaveAndReturn();
        driver.until(() -> driver.dialog() != null && driver.screenTexts().contains("该账号已在其他设备登录"));
        // The notice opens as a dialog over the same main activity, not as a new screen.
        assertTrue(driver.top() == main);
    }

    @Test
    public void loginTakenOverElsewhereSendsTheUserBackToLogin() throws Exception {
        skipGuide();
        Activity main = driver.logInAs(TEACHER);
        // Waits for the requests still pending after login, so the refresh below is the only new
        // request after the takeover.
        driver.untilAnswered();
        logInOnAnotherDevice(TEACHER);

        // pull to refresh asks for the user info again
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The listener called above was read by reflection from SwipeRefreshLayout's private
        // mListener field; calling it replaces a swipe gesture, and its user-info request now
        // meets the taken-over login.
        driver.until(() -> driver.dialog() != null && driver.screenTexts().contains("该账号已在其他设备登录"));
        assertTrue(driver.top() == main);
        // Confirming the dialog must lead to LoginActivity and clear the session user.
        driver.dialog().findViewById(R.id.my_dialog_button).performClick();
        driver.run(100);
        assertTrue(driver.top() instanceof LoginActivity);
        assertNull(UserSession.getUser());
    }

    @Test
    public void pushedMessageReachesHomeAndIsAcknowledged() {
        skipGuide();
        driver.logInAs(PARENT);
        driver.until(() -> backend.messaging.isOnline("100002"));

        // The ids point at course 11, lesson 1101 and sub-course 101; the text must arrive as
        // AssignWorkActivity's content extra at the end.
        JsonObject homework = new JsonObject();
        homework.addProperty("type", "100001");
        homework.addProperty("courseId", 11);
        homework.addProperty("lessonsId", 1101);
        homework.addProperty("subCourseId", 101);
        homework.addProperty("text", "练习音阶十遍");
        // The message is pushed to the parent with kind "4", and push returns its id. The app's
        // acknowledgement is expected among the messages received under "-4", carrying that msgId
        // and the parent's userId.
        String msgId = backend.messaging.push("100002", "4", homework);
        driver.until(() -> popup() instanceof HomeWorkTipPopup && popup().isShowing());
        driver.until(() -> !backend.messaging.received("-4").isEmpty());
        JsonObject ack = backend.messaging.received("-4").get(0);
        assertEquals(msgId, Backend.str(ack, "msgId"));
        assertEquals("100002", Backend.str(ack, "userId"));

        // heartbeats every 40 seconds
        driver.advance(40000);
        driver.until(() -> !backend.messaging.received("1").isEmpty());

        // Tapping the homework popup's iv view opens AssignWorkActivity with the pushed text.
        popup().getContentView().findViewById(R.id.iv).performClick();
        driver.until(() -> driver.top() instanceof AssignWorkActivity);
        assertEquals("练习音阶十遍", driver.top().getIntent().getStringExtra("content"));
    }

    @Test
    @Config(shadows = LegacyStorageDownloads.class)
    public void offeredUpgradeGoesToTheDownloadManager() {
        skipGuide();
        // A release row added before login makes the update dialog open with this desc text; the
        // dialog's button must queue the download.
        JsonObject release = new JsonObject();
        release.addProperty("code", 99);
        release.addProperty("desc", "修复了已知问题");
        release.addProperty("url", "http://download.example/music-99.apk");
        release.addProperty("force", 0);
        backend.table("releases").add(release);
        driver.logInAs(TEACHER);
        driver.until(() -> driver.dialog() != null && driver.screenTexts().contains("修复了已知问题"));
        driver.dialog().findViewById(R.id.my_dialog_button).performClick();

        DownloadManager downloads = (DownloadManager) driver.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must be queued, and its URI must equal the release url.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        try (Cursor queued = downloads.query(new DownloadManager.Query())) {
            assertTrue(queued.moveToFirst());
            assertEquals("http://download.example/music-99.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        }
    }

    @Test
    public void teacherWithAnEndedLessonNotEvaluatedIsAskedToEvaluate() {
        skipGuide();
        // Removing evaluation from lesson 101 leaves an ended lesson without an evaluation, so
        // right after login the teacher must land on EvaluateActivity for sub-course 101.
        lesson(backend, 101).remove("evaluation");
        driver.logInAs(TEACHER);
        driver.until(() -> driver.top() instanceof EvaluateActivity);
        assertEquals(101, driver.top().getIntent().getIntExtra("subCourseId", 0));
    }

    @Test
    public void enteringAStartingLessonHandsOnToPrepare() {
        skipGuide();
        // Setting startTime to the current hour and minute makes lesson 102 start now; tapping the
        // 第4课 row must then open PrepareActivity.
        lesson(backend, 102).addProperty("startTime", new SimpleDateFormat("HH:mm").format(new Date()));
        Activity main = driver.logInAs(PARENT);
        driver.until(() -> lessonNames(main).contains("钢琴启蒙 第4课"));
        AppDriver.row(main.findViewById(R.id.recyclerview), R.id.tv_name, "钢琴启蒙 第4课").performClick();
        driver.until(() -> driver.top() instanceof PrepareActivity);
    }
}
