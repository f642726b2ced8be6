/*
 * Robolectric tests for the Mine tab and the screens it opens: profile, avatar, courses, messages,
 * about, log out and account deletion. setUp turns off both first-run guides. mineTab logs in and
 * switches to the tab, and the tab's views are read through FragmentFactory's fragment 2, because
 * the home tab's list uses the same ids. In the avatar tests the test plays the camera, album and
 * crop apps. The driver records the intents the app hands out, the test writes files where those
 * intents point, and then answers them with a result code. Other tests delay or fail backend
 * endpoints to check ordering, retry and answers that arrive late.
 */
package art.ishuyi.music;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.ishuyi.music.activity.AboutActivity;
import art.ishuyi.music.activity.CourseDetailActivity;
import art.ishuyi.music.activity.LoginActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.MyCourseActivity;
import art.ishuyi.music.activity.MyMsgActivity;
import art.ishuyi.music.activity.PersonalInfoActivity;
import art.ishuyi.music.activity.WorkCommentActivity;
import art.ishuyi.music.backend.Backend;
import art.ishuyi.music.bean.UserInfo;
import art.ishuyi.music.factory.FragmentFactory;
import art.ishuyi.music.fragment.MineFrag2;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.ChooseImgPopup;
import art.ishuyi.music.widget.GuideTipPopup;
import art.ishuyi.music.widget.PermissionPopup;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static art.ishuyi.music.AppDriver.PARENT;
import static art.ishuyi.music.AppDriver.TEACHER;
import static art.ishuyi.music.AppDriver.rowTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and its screens: profile, avatar, my courses, messages, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTest {

    @Before
    public void setUp() {
        // Both guides would otherwise show; parentMineTabShowsItsOwnDataAndFirstTheGuideTip sets
        // the Mine flag back to true so it can see its tip.
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
        PrefsUtils.putBoolean(driver.app(), "first_mine_guide", false);
    }


    /** Logs in through the app and opens the Mine tab once it shows the user's name. */
    private Activity mineTab(String tel) {
        // Waiting for a non-empty name means the profile answer has been shown before any test
        // reads the tab.
        Activity main = driver.logInAs(tel);
        driver.click(main, R.id.act_home_tv_mine);
        driver.until(() -> !mine(R.id.tv_name).isEmpty());
        return main;
    }

    /**
     * Reads a TextView of any activity as a plain String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A text of the Mine tab (the home tab's list holds the same ids). */
    private static String mine(int id) {
        // Reading through the fragment keeps ids such as tv_name from matching a row of the home
        // tab's list.
        return ((TextView) mineView(id)).getText().toString();
    }

    private static View mineView(int id) {
        // Looks in the view of the fragment FragmentFactory.getFragment(2) returns; tests call
        // this only after the Mine tab has been clicked.
        return FragmentFactory.getFragment(2).getView().findViewById(id);
    }

    private static JsonObject row(Backend backend, String tel) {
        // Picks users rows by position: the teacher's tel gives row 0, and any other tel gives row
        // 1, the parent.
        return backend.table("users").get(tel.equals(TEACHER) ? 0 : 1).getAsJsonObject();
    }

    /**
     * Reads the latest popup window recorded by the application shadow on every call.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Encodes an image as JPEG with ImageIO, so tests can write camera and crop files and later
     * compare the uploaded bytes exactly.
     */
    private static byte[] jpeg(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void teacherMineTabShowsItsReviewStateAndTheNewHomeworkDot() {
        Activity main = mineTab(TEACHER);
        assertEquals("王老师", mine(R.id.tv_name));
        assertEquals("老师", mine(R.id.tv_role));
        assertEquals("已认证", mine(R.id.tv_status));
        assertEquals("可用通讯时长", mine(R.id.tv_time_course));
        assertEquals(View.VISIBLE, mineView(R.id.ll_deposit).getVisibility());
        // The new-homework dot appears only after the messages load, so the test waits for it
        // instead of asserting it at once.
        driver.until(() -> mineView(R.id.iv_dot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void parentMineTabShowsItsOwnDataAndFirstTheGuideTip() {
        // Turns the Mine guide back on for this test alone, after setUp turned it off.
        PrefsUtils.putBoolean(driver.app(), "first_mine_guide", true);
        Activity main = mineTab(PARENT);
        assertEquals("李同学", mine(R.id.tv_name));
        assertEquals("学生", mine(R.id.tv_role));
        assertEquals(View.GONE, mineView(R.id.tv_status).getVisibility());
        assertEquals("我的作业", mine(R.id.tv_name_work));
        assertEquals(View.GONE, mineView(R.id.ll_deposit).getVisibility());
        // Every request must be answered before the dot is read, because an early read would pass
        // before the messages arrive.
        driver.untilAnswered();
        // every message of the parent is read
        assertEquals(View.INVISIBLE, mineView(R.id.iv_dot).getVisibility());

        // The guide tip is the latest popup; tapping its iv view clears first_mine_guide.
        assertTrue(popup() instanceof GuideTipPopup && popup().isShowing());
        popup().getContentView().findViewById(R.id.iv).performClick();
        assertFalse(PrefsUtils.getBoolean(main, "first_mine_guide", true));
    }

    @Test
    public void logOutReturnsToLoginAndForgetsTheUser() {
        Activity main = mineTab(TEACHER);
        // The backend user row's deviceId is filled once the app has registered after login;
        // logging out must empty it again.
        driver.until(() -> !Backend.str(backend.user(TEACHER), "deviceId").isEmpty());
        // back on the tab the profile and the home tab's evaluation check are asked for again,
        // and their answers come after 退出's
        driver.untilAnswered();
        // Both delays are set before leaveAndReturn, so the requests it sets off are still pending
        // when tv_exit is clicked. The last untilAnswered then lets them arrive after
        // LoginActivity is on top.
        backend.delay("/app/my/api/v4/getUserInfo", 2000);
        backend.delay("/school/course/api/v2/getNoEvaluation", 2000);
        driver.leaveAndReturn();
        driver.untilAnswered("/app/my/api/v4/getUserInfo", "/school/course/api/v2/getNoEvaluation");
        driver.click(main, R.id.tv_exit);
        driver.until(() -> driver.top() instanceof LoginActivity);
        driver.untilAnswered();
        // Even after those late answers, main is finishing, the session user stays null and the
        // device id stays empty.
        assertTrue(main.isFinishing());
        assertNull(UserSession.getUser());
        assertEquals("", Backend.str(backend.user(TEACHER), "deviceId"));
    }

    @Test
    public void mineFrag2InAPlainFragmentActivityShowsTheUserAndOpensItsEntries() {
        // Logs in with tel and password, waits for MainActivity, then hosts a new MineFrag2 in its
        // own activity.
        driver.logIn(PARENT, "123456");
        driver.until(() -> driver.top() instanceof MainActivity);
        Activity host = driver.host(new MineFrag2());
        driver.until(() -> text(host, R.id.tv_name).equals("李同学"));
        assertEquals("学生", text(host, R.id.tv_role));

        driver.click(host, R.id.ll_info);
        assertTrue(driver.top() instanceof PersonalInfoActivity);
        // PersonalInfoActivity gets the loaded profile as the serializable "bean" extra; its tel
        // is the parent's.
        UserInfo info = (UserInfo) driver.top().getIntent().getSerializableExtra("bean");
        assertEquals("13800000002", info.getData().getTel());
        // Finishing the info screen puts the host back on top, so the next click reaches it.
        driver.top().finish();
        driver.click(host, R.id.rl_mine_course);
        assertTrue(driver.top() instanceof MyCourseActivity);
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndReturnedByGetUserInfo() throws Exception {
        // With storage mounted and LegacyMediaStore installed, the camera and crop steps can write
        // files; media later turns the crop's output Uri into a file path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LegacyMediaStore media = LegacyMediaStore.install();
        Activity main = mineTab(PARENT);
        driver.click(main, R.id.iv_head);
        assertTrue(popup() instanceof ChooseImgPopup);
        popup().getContentView().findViewById(R.id.tv_camera).performClick();
        // The camera choice first asks through PermissionPopup; granting closes it and hands out
        // the capture intent.
        assertTrue(popup() instanceof PermissionPopup && popup().isShowing());
        driver.answerPermissions(true);
        assertFalse(popup().isShowing());

        // the camera writes its picture where the app asked
        Intent camera = driver.handedOut.get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // providerFile maps the FileProvider Uri in EXTRA_OUTPUT to its file on disk, and a
        // 400x300 RGB JPEG is written there.
        Files.write(AppDriver.providerFile(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(),
                jpeg(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB)));
        driver.answer(camera, Activity.RESULT_OK, null);

        // the crop app reads it and writes a square into the file of the row the app made for it
        Intent crop = driver.handedOut.get(0);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent's data must lead to the file the camera wrote, so the test reads the
        // picture back from it.
        BufferedImage picture = ImageIO.read(AppDriver.providerFile(crop.getData()));
        // From the 400x300 picture, getSubimage(50, 0, 300, 300) takes columns 50 to 349 and all
        // 300 rows, giving a 300x300 square.
        byte[] square = jpeg(picture.getSubimage(50, 0, 300, 300));
        // The crop's EXTRA_OUTPUT is a media store row, and media.data gives its file path; the
        // parent folders may not exist yet, hence mkdirs.
        File output = new File(media.data(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        output.getParentFile().mkdirs();
        Files.write(output.toPath(), square);
        // The crop result carries the output Uri as its data.
        driver.answer(crop, Activity.RESULT_OK, new Intent().setData(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));

        // The upload is done once the backend user's photo is non-empty. The served bytes must
        // equal the square byte for byte, which shows the cropped file was uploaded unchanged.
        driver.until(() -> !Backend.str(backend.user(PARENT), "photo").isEmpty());
        String url = Backend.str(backend.user(PARENT), "photo");
        try (okhttp3.Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] bytes = served.body().bytes();
            assertArrayEquals(square, bytes);
            BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(bytes));
            assertEquals(avatar.getWidth(), avatar.getHeight());
        }
        // the app's next getUserInfo carries it
        driver.leaveAndReturn();
        // After the return, the refetched profile must arrive before the info screen opens, so its
        // bean carries the new url.
        driver.untilAnswered();
        driver.click(main, R.id.ll_info);
        UserInfo info = (UserInfo) driver.top().getIntent().getSerializableExtra("bean");
        assertEquals(url, info.getData().getPhoto());
    }

    @Test
    public void cancelledCameraStartsNoCrop() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = mineTab(PARENT);
        driver.click(main, R.id.iv_head);
        popup().getContentView().findViewById(R.id.tv_camera).performClick();
        driver.answerPermissions(true);
        Intent camera = driver.handedOut.get(0);
        // A cancelled camera must hand out no crop intent and leave photo empty; if it fails, the
        // message prints the camera intent and whatever was handed out.
        driver.answer(camera, Activity.RESULT_CANCELED, null);
        assertTrue(camera + " " + driver.handedOut, driver.handedOut.isEmpty());
        assertEquals("", Backend.str(backend.user(PARENT), "photo"));
    }

    @Test
    public void mineFrag2CameraCancelledAfterOpeningItsFileStartsNoCrop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting CAMERA up front skips the permission popup, so clickToOtherApp can take the
        // capture intent straight from the tv_camera click.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA);
        driver.logIn(PARENT, "123456");
        driver.until(() -> driver.top() instanceof MainActivity);
        Activity host = driver.host(new MineFrag2());
        driver.click(host, R.id.iv_head);
        Intent camera = driver.clickToOtherApp(popup().getContentView().findViewById(R.id.tv_camera));
        // the camera made the file it was handed, empty, and the user cancelled
        Files.createFile(AppDriver.providerFile(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath());
        // An empty file at the output path must not count as a picture; the cancelled result still
        // starts no crop.
        driver.answer(camera, Activity.RESULT_CANCELED, null);
        assertTrue(driver.handedOut.toString(), driver.handedOut.isEmpty());
    }

    @Test
    public void profileAnswersArrivingAfterTheMineScreensClosedAreDropped() throws Exception {
        // The parent row gets a photo url, so the delayed profile answers carry a picture.
        row(backend, PARENT).addProperty("photo", "http://api.example:8888/pic/course_11.png");
        Activity main = mineTab(PARENT);
        // The 300 ms delay keeps both profile answers pending while MineFrag2's host and then main
        // are finished. untilAnswered then delivers them to closed screens, and the test passes if
        // nothing throws.
        backend.delay("/app/my/api/v4/getUserInfo", 300);
        // MineFrag2 asks as it opens, the Mine tab again as it comes back; both screens close first
        driver.host(new MineFrag2()).finish();
        driver.top();
        main.finish();
        // With both finished, no activity is left on top.
        assertNull(driver.top());
        driver.untilAnswered();
    }

    @Test
    public void profileTappedBeforeItArrivedOpensOnceItHas() {
        Activity main = driver.logInAs(PARENT);
        // With the profile delayed, the first ll_info tap comes before any data and must leave
        // main on top. Once the name shows, the second tap opens PersonalInfoActivity.
        backend.delay("/app/my/api/v4/getUserInfo", 300);
        driver.click(main, R.id.act_home_tv_mine);
        driver.click(main, R.id.ll_info);
        assertSame(main, driver.top());
        driver.until(() -> !mine(R.id.tv_name).isEmpty());
        driver.click(main, R.id.ll_info);
        assertTrue(driver.top() instanceof PersonalInfoActivity);
    }

    @Test
    public void albumPictureGoesToTheCropAndACancelledCropUploadsNothing() {
        LegacyMediaStore.install();
        Activity main = mineTab(PARENT);
        driver.click(main, R.id.iv_head);
        // The album path works like the camera one: a permission popup, then an ACTION_PICK intent
        // answered with media row 7. That row's Uri must be the crop intent's data.
        popup().getContentView().findViewById(R.id.tv_gallery).performClick();
        assertTrue(popup() instanceof PermissionPopup && popup().isShowing());
        driver.answerPermissions(true);
        Intent album = driver.handedOut.get(0);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        driver.answer(album, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = driver.handedOut.get(0);
        assertEquals(picked, crop.getData());
        // Cancelling the crop must leave photo empty even after every request is answered.
        driver.answer(crop, Activity.RESULT_CANCELED, null);
        driver.untilAnswered();
        assertEquals("", Backend.str(backend.user(PARENT), "photo"));
    }

    @Test
    public void messagesComeInPagesOfTenUntilAShortPage() {
        // Adds eleven copies of the first homework message, for i from 10 to 20, each with remind
        // 消息i and a createTime built from i.
        for (int i = 10; i < 21; i++) {
            JsonObject message = backend.table("homeworkMessages").get(0).getAsJsonObject().deepCopy();
            message.addProperty("remind", "消息" + i);
            message.addProperty("createTime", "2025-12-" + i + " 08:00");
            backend.table("homeworkMessages").add(message);
        }
        Activity main = mineTab(TEACHER);
        driver.click(main, R.id.rl_dot);
        RecyclerView list = driver.top().findViewById(R.id.recyclerview);
        // newest first: the seeded message, then 消息20 down to 消息12 fill the first page
        driver.until(() -> list.getAdapter().getItemCount() >= 10);
        // the second page fails: the list's end shows so, and a tap there asks for it again
        backend.failNext("/app/my/api/v2/getHomeworkAllMessage");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.untilAnswered();
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_fail).getVisibility());
        // with no network a tap there fails the same way
        ConnectivityManager connectivity = (ConnectivityManager) driver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without an active network, the footer tap fails at once with a toast, and ll_fail stays
        // visible; the saved NetworkInfo is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        footer.performClick();
        driver.until(() -> ShadowToast.showedToast("网络不可用")
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ll_fail).getVisibility() == View.VISIBLE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The footer is found again, because the list may have rebound its last child.
        footer = list.getChildAt(list.getChildCount() - 1);
        footer.performClick();
        // The retry brings page two, so with the added rows at least twelve items must be there.
        // After scrolling to the end, the oldest added row, 消息10, must be shown.
        driver.until(() -> list.getAdapter().getItemCount() >= 12);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.run(300);
        assertTrue(rowTexts(list, R.id.tv_msg_title).contains("消息10"));
    }

    @Test
    public void parentsProfileEditShowsAfterReopening() {
        // Setting sex to 1 on the parent row lets the last assertion show the save sent back the
        // sex the form displayed.
        row(backend, PARENT).addProperty("sex", 1);
        Activity main = mineTab(PARENT);
        driver.click(main, R.id.ll_info);
        Activity info = driver.top();
        assertTrue(info instanceof PersonalInfoActivity);
        assertEquals("李同学", text(info, R.id.edt_name));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_age).getVisibility());
        // The selected age option is the disabled one: tv_age2 at first, tv_age3 after the edit
        // below.
        assertFalse(info.findViewById(R.id.tv_age2).isEnabled());

        // no birthday yet: refused before any request
        ((EditText) info.findViewById(R.id.edt_name)).setText("李小明");
        driver.click(info, R.id.tv_ok);
        assertEquals("请填全信息", ShadowToast.getTextOfLatestToast());
        // Confirming the date dialog with 确定 and choosing tv_age3 completes the form. The save
        // then goes through and returns to main, which shows the new name.
        driver.click(info, R.id.edt_birthday);
        driver.tap("确定");
        driver.click(info, R.id.tv_age3);
        driver.click(info, R.id.tv_ok);
        driver.until(() -> driver.top() == main && mine(R.id.tv_name).equals("李小明"));

        driver.click(main, R.id.ll_info);
        Activity again = driver.top();
        assertEquals("李小明", text(again, R.id.edt_name));
        // On reopening, the name, the birthday and the chosen age come back from the saved
        // profile.
        assertFalse(text(again, R.id.edt_birthday).isEmpty());
        assertFalse(again.findViewById(R.id.tv_age3).isEnabled());
        // the sex that was shown is the one kept
        assertEquals("1", Backend.str(backend.user(PARENT), "sex"));
    }

    @Test
    public void teachersProfileIsReadOnlyOnceApprovedAndEditableUnderReview() {
        Activity main = mineTab(TEACHER);
        driver.click(main, R.id.ll_info);
        Activity info = driver.top();
        // An approved teacher's form is read-only: the name is disabled and the save button is
        // gone.
        assertEquals("钢琴", text(info, R.id.edt_course));
        assertFalse(info.findViewById(R.id.edt_name).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.tv_ok).getVisibility());
        info.finish();

        // Setting state 0 and a birthday, then returning to the foreground, makes the tab show
        // 认证中. The info screen is then editable.
        row(backend, TEACHER).addProperty("state", 0);
        // 1990-05-01 at midnight in China, which kept summer time that year
        row(backend, TEACHER).addProperty("birthday", 641487600000L);
        driver.top();
        driver.leaveAndReturn();
        driver.until(() -> mine(R.id.tv_status).equals("认证中"));
        driver.click(main, R.id.ll_info);
        Activity review = driver.top();
        assertTrue(review.findViewById(R.id.edt_name).isEnabled());
        // Waits for the form's requests before opening the course picker; confirming it stores
        // subjectId 1 on the backend.
        driver.untilAnswered();
        driver.click(review, R.id.edt_course);
        driver.tap("确定");
        ((EditText) review.findViewById(R.id.edt_school)).setText("师范大学");
        ((EditText) review.findViewById(R.id.edt_mobile)).setText("13900000001");
        driver.click(review, R.id.tv_ok);
        driver.until(() -> driver.top() == main);
        // Each edited field must reach the backend user row: school name, tel and subject.
        assertEquals("师范大学", Backend.str(backend.user(TEACHER), "schoolName"));
        assertEquals("13900000001", Backend.str(backend.user(TEACHER), "tel"));
        assertEquals("1", Backend.str(backend.user(TEACHER), "subjectId"));
        // a birthday shown but not picked again stays
        assertEquals("641487600000", Backend.str(backend.user(TEACHER), "birthday"));
    }

    @Test
    public void deletingTheAccountAfterItsConfirmReturnsToLogin() {
        Activity main = mineTab(PARENT);
        driver.click(main, R.id.ll_info);
        // tv_right on the info screen opens a confirm dialog. Its ok button removes the account,
        // with the same result as logging out: LoginActivity, no session user and an empty device
        // id.
        driver.click(driver.top(), R.id.tv_right);
        assertTrue(driver.screenTexts().contains("确认"));
        driver.dialog().findViewById(R.id.my_dialog_ok).performClick();
        driver.until(() -> driver.top() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertNull(UserSession.getUser());
        assertEquals("", Backend.str(backend.user(PARENT), "deviceId"));
    }

    @Test
    public void myCoursesOpensTheCoursesLessons() {
        Activity main = mineTab(PARENT);
        driver.click(main, R.id.rl_mine_course);
        Activity courses = driver.top();
        assertTrue(courses instanceof MyCourseActivity);
        RecyclerView list = courses.findViewById(R.id.recyclerview);
        // The parent has one course, and its row shows the name, the assistant, progress 1/3 and
        // the state.
        driver.until(() -> rowTexts(list, R.id.tv_name_course).size() == 1);
        assertEquals("钢琴启蒙", rowTexts(list, R.id.tv_name_course).get(0));
        assertEquals("陈助教", rowTexts(list, R.id.tv_name_assistant).get(0));
        assertEquals("1/3", rowTexts(list, R.id.tv_name_process).get(0));
        assertEquals("进行中", rowTexts(list, R.id.tv_name_status).get(0));

        // Tapping the course row opens CourseDetailActivity with its own list.
        list.getChildAt(0).performClick();
        driver.until(() -> driver.top() instanceof CourseDetailActivity);
        RecyclerView lessons = driver.top().findViewById(R.id.recyclerview);
        // the course above its three lessons
        driver.until(() -> lessons.getAdapter().getItemCount() == 4);
        assertEquals("钢琴启蒙 第3课", rowTexts(lessons, R.id.tv_index).get(0));
        // row 0 is the course, whose state is hidden
        assertEquals("已结束", rowTexts(lessons, R.id.tv_name_status).get(1));
        // The duration is read from the first collected row, the course.
        assertEquals("45分钟", rowTexts(lessons, R.id.tv_duration).get(0));
    }

    @Test
    public void messagesOpenTheCommentedHomework() {
        Activity main = mineTab(TEACHER);
        driver.click(main, R.id.rl_dot);
        Activity messages = driver.top();
        assertTrue(messages instanceof MyMsgActivity);
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        driver.until(() -> rowTexts(list, R.id.tv_msg_title).contains("李同学提交了作业"));
        // The first row is the unanswered homework; clicking it opens WorkCommentActivity for
        // upload 501.
        assertEquals("未回复", rowTexts(list, R.id.tv_status).get(0));
        list.getChildAt(0).performClick();
        driver.until(() -> driver.top() instanceof WorkCommentActivity);
        assertEquals(501, driver.top().getIntent().getIntExtra("uploadId", 0));
    }

    @Test
    public void aboutShowsTheVersionAndTheIntroduction() {
        Activity main = mineTab(PARENT);
        driver.click(main, R.id.rl_about_us);
        Activity about = driver.top();
        assertTrue(about instanceof AboutActivity);
        assertEquals("版本号：v1.0", text(about, R.id.tv_version));
        // The introduction must match the asset file exactly and begin with its fixed opening
        // sentence.
        assertEquals(ResourceUtils.readAssetText("about_introduction.txt"), text(about, R.id.tv_content));
        assertTrue(text(about, R.id.tv_content).startsWith("这是一款线上音乐课应用"));
    }
}
