package art.ishuyi.music;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.activity.LoginActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.PublicActivity;
import art.ishuyi.music.activity.PublicCallActivity;
import art.ishuyi.music.fragment.PublicCourseFrag;
import art.ishuyi.music.utils.PrefsUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.agora.rtc.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static art.ishuyi.music.AppDriver.PARENT;
import static art.ishuyi.music.AppDriver.TEACHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Public classes: the lists, opening and entering one, and the public lesson screen. */
@RunWith(RobolectricTestRunner.class)
public class PublicClassTest extends AppTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own second client.
     */
    private final LessonsTest.OtherSide other = new LessonsTest.OtherSide();

    @Before
    public void setUp() {
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
        // the public class 105 starts now, today, for 20 minutes
        publicLesson().addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        publicLesson().addProperty("startTime", new SimpleDateFormat("HH:mm").format(new Date()));
        publicLesson().addProperty("presetDuration", 20);
    }

    @After
    public void tearDown() {
        // Leaving runs after every test, including tests where the second client never joined.
        other.engine.leaveChannel();
    }

    private JsonObject publicLesson() {
        for (JsonElement row : backend.table("lessons")) {
            // getAsInt throws if a row has no subCourseId. The row returned is the table's own
            // object, so addProperty on it changes the backend's data.
            if (row.getAsJsonObject().get("subCourseId").getAsInt() == 105) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no lesson 105");
    }

    /** Logs in and opens the public classes from the Mine tab. */
    private Activity publicList(String tel) {
        Activity main = driver.logInAs(tel);
        driver.click(main, R.id.act_home_tv_mine);
        // The short run lets the Mine tab lay out before its public-class entry is clicked.
        driver.run(100);
        driver.click(main, R.id.ll_public);
        driver.until(() -> driver.top() instanceof PublicActivity);
        return driver.top();
    }

    private static View row(RecyclerView list, String name) {
        // This returns null when no row shows that name, which the assertions below rely on.
        return AppDriver.row(list, R.id.tv_name, name);
    }

    /** Taps the public class once the list shows it, and allows what the call screen asks for. */
    private Activity enter(RecyclerView list) {
        driver.until(() -> row(list, "钢琴公开课") != null);
        row(list, "钢琴公开课").performClick();
        driver.until(() -> driver.top() instanceof PublicCallActivity);
        Activity call = driver.top();
        // Permissions are granted only once the call screen is on top.
        driver.allowPermissions();
        return call;
    }

    @Test
    public void publicClassShowsInBothLists() {
        Activity list = publicList(PARENT);
        RecyclerView rcv = list.findViewById(R.id.rcv);
        driver.until(() -> row(rcv, "钢琴公开课") != null);
        assertTrue(driver.screenTexts().containsAll(java.util.Arrays.asList("乐器:钢琴", "主讲老师:王老师", "进入")));
        // The row's image is loaded after the row appears, so the test waits for a drawable.
        driver.until(() -> ((ImageView) row(rcv, "钢琴公开课").findViewById(R.id.iv)).getDrawable() != null);

        // the school's list, hosted as an activity would host it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its list can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PublicCourseFrag()).commitNow();
        RecyclerView school = host.findViewById(R.id.recyclerview);
        driver.until(() -> row(school, "钢琴公开课") != null);
        assertEquals("主讲老师:王老师", ((TextView) row(school, "钢琴公开课").findViewById(R.id.tv_teacher)).getText().toString());
        driver.until(() -> ((ImageView) row(school, "钢琴公开课").findViewById(R.id.iv)).getDrawable() != null);
    }

    @Test
    public void teacherOpensThePublicClassAndClosesIt() {
        Activity list = publicList(TEACHER);
        Activity call = enter(list.findViewById(R.id.rcv));
        // Entering as the teacher sets the lesson's status to 1, and closing it sets the status to
        // 2.
        assertEquals(1, publicLesson().get("status").getAsInt());
        // the teacher's own video is the main one; an audience member sees the teacher
        assertTrue(((ViewGroup) call.findViewById(R.id.container_btm)).getChildAt(0) instanceof SurfaceView);
        // In the audience role the second client watches without being seen. It waits for the
        // teacher, uid 100001, to join.
        other.engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        other.join("lesson105", 100002);
        driver.until(() -> other.seen.contains("joined 100001"));

        driver.click(call, R.id.ic_close);
        assertTrue(driver.screenTexts().contains("确认下课?"));
        // Confirming the dialog ends the class and returns to the list.
        driver.dialog().findViewById(R.id.my_dialog_ok).performClick();
        driver.until(() -> driver.top() == list);
        assertEquals(2, publicLesson().get("status").getAsInt());
        driver.until(() -> other.seen.contains("left 100001"));

        // back on the main screen, no evaluation is asked for the public class
        driver.back();
        // untilAnswered waits for requests made on returning to the main screen, so a pending
        // request cannot open another screen after the check.
        driver.untilAnswered();
        assertEquals(MainActivity.class, driver.top().getClass());
        // opened again, the list no longer offers it
        driver.click(driver.top(), R.id.ll_public);
        // Requiring a different instance from list makes sure this is the newly opened screen.
        driver.until(() -> driver.top() instanceof PublicActivity && driver.top() != list);
        driver.untilAnswered();
        assertEquals(null, row(driver.top().findViewById(R.id.rcv), "钢琴公开课"));
    }

    @Test
    public void studentEntersAsAudienceAndSeesTheTeacher() throws Exception {
        String body = "{\"uid\":1,\"subCourseId\":105}";
        // The room is opened over the backend's HTTP API before the student enters. The second
        // client then joins as the teacher with uid 100001.
        new OkHttpClient().newCall(new Request.Builder().url("http://api.example:8888/app/room/api/v2/createOpenRoom")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
        other.join("lesson105", 100001);

        Activity list = publicList(PARENT);
        Activity call = enter(list.findViewById(R.id.rcv));
        driver.until(() -> driver.screenTexts().contains("王老师   加入房间"));
        assertTrue(((ViewGroup) call.findViewById(R.id.container_btm)).getChildAt(0) instanceof SurfaceView);
        // an audience member is not seen by the others
        assertFalse(other.seen.contains("joined 100002"));

        TextView countdown = call.findViewById(R.id.tv_countdown);
        driver.click(call, R.id.ic_close);
        driver.until(() -> driver.top() == list);
        // the countdown stops with the screen that it counted down on
        String shown = countdown.getText().toString();
        driver.advance(3000);
        assertEquals(shown, countdown.getText().toString());
    }

    @Test
    public void teacherOpensTheHomeTabsPublicLesson() {
        // The teacher logs in through the form, and the home tab's own lesson list offers the
        // public class.
        driver.logIn(TEACHER, "123456");
        driver.until(() -> !(driver.top() instanceof LoginActivity));
        RecyclerView lessons = driver.top().findViewById(R.id.recyclerview);
        driver.until(() -> row(lessons, "钢琴公开课") != null);
        row(lessons, "钢琴公开课").performClick();
        driver.until(() -> driver.top() instanceof PublicCallActivity);
        assertEquals(1, publicLesson().get("status").getAsInt());
    }
}
