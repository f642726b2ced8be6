/*
 * Robolectric tests of homework and lesson evaluation, driven through the app's screens and
 * checked against the inherited `backend`'s tables and its messaging stub. `row` looks up a table
 * row by an integer key. `list` and `rows` find the course rows of one state tab of the homework
 * list, and `openRow` opens the only such row. Each test logs in as one role. Tests that span both
 * roles call `parentsDevice`, which ends the teacher's process and logs the parent in on a new
 * one. `video` writes repeatable random bytes into a per-test temporary folder, and `pickVideo`
 * hands such a file back through the system picker.
 */
package art.ishuyi.music;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import art.ishuyi.music.activity.AssignWorkActivity;
import art.ishuyi.music.activity.EvaluateActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.MyWorkListActivity;
import art.ishuyi.music.activity.WorkCommentActivity;
import art.ishuyi.music.activity.WorkSubmitActivity;
import art.ishuyi.music.activity.WorkVideoPlayActivity;
import art.ishuyi.music.backend.Backend;
import art.ishuyi.music.bean.WsDataBean;
import art.ishuyi.music.bean.WsSendBean;
import art.ishuyi.music.fragment.WorkListFrag;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.PermissionPopup;

import cn.jzvd.JzvdStd;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import okhttp3.HttpUrl;

import static art.ishuyi.music.AppDriver.PARENT;
import static art.ishuyi.music.AppDriver.TEACHER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework and evaluation: assign, evaluate, the student's list, submit a video, comment. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends AppTest {

    /**
     * JUnit creates the folder before each test and deletes it afterwards, so video files never
     * outlive their test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
    }


    /**
     * It scans the rows in order and returns the first whose key holds the value. When none
     * matches it throws `AssertionError`, naming the table and value, so the test fails there.
     */
    private static JsonObject row(Backend backend, String table, String key, int value) {
        for (JsonElement row : backend.table(table)) {
            if (row.getAsJsonObject().get(key).getAsInt() == value) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + table + " " + value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The teacher's app closes; the parent logs in on its own device. */
    private Activity parentsDevice() {
        // the teacher's app gets the answers it asked for before it closes
        driver.untilAnswered();
        driver.close();
        driver.newProcess();
        // The saved session is cleared, so the new process does not start logged in as the teacher
        // and `logInAs` starts from no saved user.
        UserSession.saveUser(null);
        return driver.logInAs(PARENT);
    }

    /** The Mine tab's "my homework" entry. */
    private Activity openHomeworkList(Activity main) {
        driver.click(main, R.id.act_home_tv_mine);
        driver.click(main, R.id.ll_my_work);
        assertTrue(driver.top() instanceof MyWorkListActivity);
        return driver.top();
    }

    private static RecyclerView list(Activity workList, int state) {
        // Several `WorkListFrag` instances can exist, one per state tab. Only the one whose
        // `state` argument matches and whose view exists is used; with none, the result is null.
        for (Fragment f : ((AppCompatActivity) workList).getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkListFrag && f.getArguments().getInt("state") == state && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** The rows of a tab's list that show a course. */
    private static List<View> rows(Activity workList, int state) {
        List<View> rows = new ArrayList<>();
        RecyclerView list = list(workList, state);
        // A null list yields no rows. Cells without `tv_name` are skipped, so only course rows
        // count.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private View openRow(Activity workList, int state) {
        // It waits for exactly one course row, then runs 100 ms so the click's screen can start.
        driver.until(() -> rows(workList, state).size() == 1);
        View row = rows(workList, state).get(0);
        row.performClick();
        driver.run(100);
        return row;
    }

    /**
     * A single test spans both roles: the teacher assigns, the backend stores the upload and tells
     * the students, and the parent's list offers the new homework.
     */
    @Test
    public void teacherAssignsHomeworkAfterALesson() {
        driver.logInAs(TEACHER);
        // as the lesson screen hands on when the lesson ends
        WsSendBean send = new WsSendBean();
        send.setToUserId(new String[]{"100002"});
        WsDataBean data = new WsDataBean();
        data.setUsersdkUid("100001");
        // The extras carry the ids of an existing course and lesson, and the `wss` and `wssData`
        // beans name the receiver and sender as the lesson screen would.
        Intent intent = new Intent(driver.app(), AssignWorkActivity.class)
                .putExtra("courseId", 11).putExtra("lessonsId", 1101).putExtra("subCourseId", 101)
                .putExtra("wss", send).putExtra("wssData", data);
        driver.top().startActivity(intent);
        Activity assign = driver.top();
        driver.until(() -> text(assign, R.id.tv_name_course).equals("课程名称   钢琴启蒙 第3课"));
        assertEquals("老师   王老师", text(assign, R.id.tv_name_t));
        assertEquals("学生   李同学", text(assign, R.id.tv_name_s));

        ((EditText) assign.findViewById(R.id.edt)).setText("每天练琴半小时");
        driver.click(assign, R.id.tv_submit);
        driver.until(() -> driver.top() instanceof MainActivity);
        // The new upload takes id 2, beside the seeded upload 1, and starts in state 0, which the
        // parent's tab 0 lists.
        JsonObject upload = row(backend, "uploads", "uploadId", 2);
        assertEquals(2, upload.get("studentUid").getAsInt());
        assertEquals(0, upload.get("state").getAsInt());
        assertEquals("每天练琴半小时", Backend.str(row(backend, "homework", "homeworkId", upload.get("homeworkId").getAsInt()), "text"));
        // the students of the lesson are told
        driver.until(() -> !backend.messaging.received("4").isEmpty());
        JsonObject told = backend.messaging.received("4").get(0).getAsJsonObject("data");
        assertEquals("100001", Backend.str(told, "type"));
        assertEquals("每天练琴半小时", Backend.str(told, "text"));

        // and the homework waits in the parent's list
        Activity parentList = openHomeworkList(parentsDevice());
        // The parent's pending tab now holds two rows, and the second opens the new homework.
        driver.until(() -> rows(parentList, 0).size() == 2);
        rows(parentList, 0).get(1).performClick();
        driver.run(100);
        Activity submit = driver.top();
        driver.until(() -> text(submit, R.id.tv_content).equals("作业内容:每天练琴半小时"));
    }

    @Test
    public void evaluatingALessonWithHomeworkHandsOnToAssigningIt() {
        driver.logInAs(TEACHER);
        // as the lesson screen opens it for a lesson that also has homework to assign
        driver.top().startActivity(new Intent(driver.app(), EvaluateActivity.class)
                .putExtra("courseId", 11).putExtra("lessonsId", 1101).putExtra("subCourseId", 101).putExtra("havework", true));
        Activity evaluate = driver.top();
        ((RatingBar) evaluate.findViewById(R.id.rat_1)).setRating(2);
        driver.click(evaluate, R.id.tv_submit);
        driver.until(() -> driver.top() instanceof AssignWorkActivity);
        assertTrue(evaluate.isFinishing());
        assertEquals(1101, driver.top().getIntent().getIntExtra("lessonsId", 0));
        assertEquals(2, row(backend, "lessons", "subCourseId", 101).getAsJsonObject("evaluation").get("one").getAsInt());
    }

    @Test
    public void teacherEvaluatesTheEndedLessonAndIsNotAskedAgain() {
        // Removing the seeded evaluation makes the lesson look unevaluated, so logging in opens
        // the evaluate screen by itself.
        row(backend, "lessons", "subCourseId", 101).remove("evaluation");
        driver.logInAs(TEACHER);
        driver.until(() -> driver.top() instanceof EvaluateActivity);
        Activity evaluate = driver.top();
        driver.until(() -> text(evaluate, R.id.tv_name_course).equals("课程名称   钢琴启蒙 第3课"));
        int[] bars = {R.id.rat_1, R.id.rat_2, R.id.rat_3, R.id.rat_4, R.id.rat_5};
        // Bar i gets rating i + 1, so the saved keys one to five must hold 1 to 5.
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) evaluate.findViewById(bars[i])).setRating(i + 1);
        }
        driver.click(evaluate, R.id.tv_submit);
        driver.until(() -> driver.top() instanceof MainActivity);
        JsonObject saved = row(backend, "lessons", "subCourseId", 101).getAsJsonObject("evaluation");
        String[] keys = {"one", "two", "three", "four", "five"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(i + 1, saved.get(keys[i]).getAsInt());
        }

        // a later start asks no more
        driver.close();
        // After a fresh launch, 1600 ms and a three-row list with all requests answered, the main
        // screen must still be on top, so no evaluation prompt appeared.
        driver.launch();
        driver.run(1600);
        driver.until(() -> ((RecyclerView) driver.top().findViewById(R.id.recyclerview)).getChildCount() == 3);
        driver.untilAnswered();
        assertTrue(driver.top() instanceof MainActivity);
    }

    @Test
    public void parentSeesTheTeachersEvaluationReadOnly() {
        driver.logInAs(PARENT);
        // The push is sent only once the parent is online, so the popup comes from this evaluation
        // message.
        driver.until(() -> backend.messaging.isOnline("100002"));
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("type", "100000");
        evaluation.addProperty("courseId", 11);
        evaluation.addProperty("lessonsId", 1101);
        evaluation.addProperty("one", 5);
        evaluation.addProperty("two", 3);
        backend.messaging.push("100002", "4", evaluation);
        driver.until(() -> shadowOf(driver.app()).getLatestPopupWindow() != null
                && shadowOf(driver.app()).getLatestPopupWindow().isShowing());
        shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv).performClick();
        driver.until(() -> driver.top() instanceof EvaluateActivity);
        Activity shown = driver.top();
        RatingBar two = shown.findViewById(R.id.rat_2);
        // The parent sees rating 3 on the second bar as an indicator only, with no submit button.
        assertEquals(3f, two.getRating(), 0f);
        assertTrue(two.isIndicator());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void parentsListShowsTheHomeworkToHandIn() {
        Activity workList = openHomeworkList(driver.logInAs(PARENT));
        assertEquals("我的作业", text(workList, R.id.tv_title));
        View row = openRow(workList, 0);
        driver.until(() -> ((ImageView) row.findViewById(R.id.iv)).getDrawable() != null);
        assertEquals("待交作业", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("C2026001", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertTrue(driver.top() instanceof WorkSubmitActivity);
        Activity submit = driver.top();
        assertEquals(1, submit.getIntent().getIntExtra("uploadId", 0));
        driver.until(() -> text(submit, R.id.tv_content).equals("作业内容:练习C大调音阶"));
        // the course's picture
        driver.until(() -> ((ImageView) submit.findViewById(R.id.iv)).getDrawable() != null);
    }

    /** Picks a video through the system picker (the list's last cell) and waits until the screen lists it. */
    private void pickVideo(Activity submit, File video) {
        // Granting the permissions first lets the add cell open the picker directly; the
        // next-but-two test follows the path without them.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView videos = submit.findViewById(R.id.rcv_video);
        driver.until(() -> videos.getChildCount() > 0);
        int cells = videos.getChildCount();
        // The add button sits in the last cell. After the answer, the helper waits for one more
        // cell and for no dialog left showing.
        Intent pick = driver.clickToOtherApp(videos.getChildAt(cells - 1).findViewById(R.id.iv_add));
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        driver.until(() -> videos.getChildCount() == cells + 1 && driver.dialog() == null);
    }

    private File video(int size) throws Exception {
        return video("lesson.mp4", size);
    }

    /**
     * The fixed seed 7 gives the same bytes on every run. `newFile` fails if the name already
     * exists, so a test picking two videos names them.
     */
    private File video(String name, int size) throws Exception {
        File video = folder.newFile(name);
        byte[] bytes = new byte[size];
        new Random(7).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        return video;
    }

    @Test
    public void parentSubmitsAVideoThatTheStorageKeepsByteForByte() throws Exception {
        // 300 × 1024 = 307200 bytes, with a 4000 ms duration registered for its path.
        File video = video(300 * 1024);
        // as the device's decoder knows it
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        openRow(openHomeworkList(driver.logInAs(PARENT)), 0);
        Activity submit = driver.top();
        pickVideo(submit, video);

        driver.click(submit, R.id.tv_right);
        driver.until(() -> row(backend, "uploads", "uploadId", 1).get("state").getAsInt() == 1);
        driver.until(() -> driver.top() instanceof MyWorkListActivity);
        String url = Backend.str(row(backend, "uploads", "uploadId", 1), "url");
        // The object key is the URL path without its leading slash: a path /test/lesson.mp4 gives
        // test/lesson.mp4.
        String key = HttpUrl.parse(url).encodedPath().substring(1);
        JsonObject stored = null;
        // The scan keeps the last object with that key; its Base64 data must decode to the file's
        // bytes.
        for (JsonElement object : backend.table("objects")) {
            if (Backend.str(object.getAsJsonObject(), "key").equals(key)) {
                stored = object.getAsJsonObject();
            }
        }
        assertArrayEquals(Files.readAllBytes(video.toPath()), Base64.getDecoder().decode(Backend.str(stored, "data")));
    }

    @Test
    public void homeworkIsNotHandedInWhenOneOfItsVideosFailsToUpload() throws Exception {
        openRow(openHomeworkList(driver.logInAs(PARENT)), 0);
        Activity submit = driver.top();
        pickVideo(submit, video("scales.mp4", 2048));
        pickVideo(submit, video("song.mp4", 4096));
        // the storage takes the first video, then the network fails
        backend.objectsBeforeStorageFails = 1;

        driver.click(submit, R.id.tv_right);
        driver.until(() -> ShadowToast.showedToast("视频上传失败请重新选择"));
        driver.untilAnswered();
        // The upload stays in state 0, and the submit screen stays on top with no dialog.
        assertEquals(0, row(backend, "uploads", "uploadId", 1).get("state").getAsInt());
        assertTrue(driver.top() == submit && driver.dialog() == null);
    }

    @Test
    public void aVideoWhoseLengthCannotBeReadIsStillListed() throws Exception {
        // No duration is registered for this file, so its length cannot be read, and `pickVideo`
        // still waits for its cell.
        File video = video(1024);
        openRow(openHomeworkList(driver.logInAs(PARENT)), 0);
        pickVideo(driver.top(), video);
    }

    @Test
    public void firstPickExplainsThePermissionsAndAsksTheSystem() {
        // Without the permissions granted, the add button hands out the system's permission
        // request and shows the explaining popup at the same time.
        openRow(openHomeworkList(driver.logInAs(PARENT)), 0);
        Activity submit = driver.top();
        RecyclerView videos = submit.findViewById(R.id.rcv_video);
        driver.until(() -> videos.getChildCount() == 1);
        Intent ask = driver.clickToOtherApp(videos.getChildAt(0).findViewById(R.id.iv_add));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        PopupWindow popup = shadowOf(driver.app()).getLatestPopupWindow();
        assertTrue(popup instanceof PermissionPopup && popup.isShowing());
        assertEquals("权限使用说明", ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Arrays.asList(shadowOf(submit).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }

    @Test
    public void teachersCommentReviewsTheSubmissionAndShowsOnTheParentsSide() {
        // The seeded upload is set to handed in with a video URL, so the teacher's tab 1 lists it
        // for review.
        JsonObject upload = row(backend, "uploads", "uploadId", 1);
        upload.addProperty("state", 1);
        upload.addProperty("url", "https://your-bucket.oss-accelerate.example/test/lesson.mp4");
        Activity workList = openHomeworkList(driver.logInAs(TEACHER));
        assertEquals("学生作业", text(workList, R.id.tv_title));
        ((TabLayout) workList.findViewById(R.id.tab)).getTabAt(1).select();
        openRow(workList, 1);
        Activity comment = driver.top();
        assertTrue(comment instanceof WorkCommentActivity);
        driver.until(() -> comment.findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);

        // the video opens in the system's player
        RecyclerView videos = comment.findViewById(R.id.rcv_video);
        driver.until(() -> videos.getChildCount() == 1);
        // On the comment screen the video cell has no delete button, and play hands the URL to the
        // system's player as `video/mp4`.
        assertEquals(View.GONE, videos.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
        Intent play = driver.clickToOtherApp(videos.getChildAt(0).findViewById(R.id.iv_play));
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(Uri.parse("https://your-bucket.oss-accelerate.example/test/lesson.mp4"), play.getData());

        EditText edt = comment.findViewById(R.id.edt);
        edt.setText("节奏很稳，注意左手");
        // The IME done action sends the comment, which moves the upload to state 2.
        edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        driver.until(() -> upload.get("state").getAsInt() == 2);

        Activity parentList = openHomeworkList(parentsDevice());
        ((TabLayout) parentList.findViewById(R.id.tab)).getTabAt(2).select();
        // On the parent's side the reviewed submission sits in tab 2 with the teacher's comment.
        openRow(parentList, 2);
        Activity seen = driver.top();
        assertTrue(seen instanceof WorkCommentActivity);
        RecyclerView comments = seen.findViewById(R.id.rcv_comment);
        driver.until(() -> comments.getChildCount() == 1);
        assertEquals("王老师", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("节奏很稳，注意左手", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void parentsHandedInSubmissionShowsNoCommentsUntilReviewed() {
        // State 1 without any comment puts the submission in the parent's tab 1, where the comment
        // area stays hidden.
        row(backend, "uploads", "uploadId", 1).addProperty("state", 1);
        Activity workList = openHomeworkList(driver.logInAs(PARENT));
        ((TabLayout) workList.findViewById(R.id.tab)).getTabAt(1).select();
        openRow(workList, 1);
        Activity comment = driver.top();
        driver.until(() -> text(comment, R.id.tv_content).equals("作业内容:练习C大调音阶"));
        assertEquals(View.GONE, comment.findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void videoPlayScreenOpensByItsIntentWithItsPlayer() {
        driver.logInAs(PARENT);
        // Started with no extras, the screen still shows its `JzvdStd` player and does not finish.
        driver.top().startActivity(new Intent(driver.app(), WorkVideoPlayActivity.class));
        Activity play = driver.top();
        assertTrue(play instanceof WorkVideoPlayActivity);
        assertTrue(play.findViewById(R.id.player) instanceof JzvdStd);
        assertTrue(play.findViewById(R.id.player).isShown());
        assertFalse(play.isFinishing());
    }
}
