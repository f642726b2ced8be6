/*
 * Robolectric tests that log in through the app and drive its campaign, poster and sharing
 * screens, then check what reached the inherited `backend`, the saved files and the intents the
 * driver collected in `handedOut`. `mineTab` logs in and opens the Mine tab. `campaign` builds on
 * it to open one campaign's detail screen. `popup` and `pickFromGallery` answer the picture
 * chooser, with `galleryPicture` supplying the gallery's JPEG. `qrCode`, `installWeChat` and
 * `sharedToWeChat` read back what a poster or a share produced. The `setUp` method runs before
 * each test, so every login starts with both guide flags false and the storage permissions
 * granted.
 */
package art.ishuyi.music;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupWindow;

import art.ishuyi.music.activity.CampaignDetailActivity;
import art.ishuyi.music.activity.CustomPosterActivity;
import art.ishuyi.music.activity.CustomPosterShareActivity;
import art.ishuyi.music.activity.MyCampaignListActivity;
import art.ishuyi.music.activity.ShareCampaignActivity;
import art.ishuyi.music.activity.ShareVpActivity;
import art.ishuyi.music.backend.Backend;
import art.ishuyi.music.utils.FileUtils;
import art.ishuyi.music.utils.PrefsUtils;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static art.ishuyi.music.AppDriver.PARENT;
import static art.ishuyi.music.AppDriver.TEACHER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Campaigns, their posters and sharing, from the Mine tab after a login through the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class CampaignTest extends AppTest {

    @Before
    public void setUp() {
        // Stored before any test body logs in, so every screen opened in this class finds both
        // flags already false.
        PrefsUtils.putBoolean(driver.app(), "first_home_guide", false);
        PrefsUtils.putBoolean(driver.app(), "first_mine_guide", false);
        // the user allowed the app to read pictures earlier
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /** Logs in and opens the Mine tab of the main screen. */
    private Activity mineTab(String tel) {
        // The Mine tab is chosen on the activity that `logInAs` returned, and that same activity
        // is handed back rather than whatever is on top.
        Activity main = driver.logInAs(tel);
        driver.click(main, R.id.act_home_tv_mine);
        return main;
    }

    /**
     * Each call asks anew for the latest popup the application showed, so callers read it right
     * after the click that opens the popup they want.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A picture in the system's gallery, as a content URI that the gallery would hand back. */
    private Uri galleryPicture(int width, int height, int color) {
        // A plain bitmap of one colour, compressed as JPEG at quality 90; its width and height
        // survive decoding, which the join test checks.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The id follows the count of intents handed out so far: with three handed out, the URI
        // ends in /4.
        Uri uri = Uri.parse("content://media/external/images/media/" + (driver.handedOut.size() + 1));
        // The supplier builds a new stream over the same bytes on every open, so the app can read
        // the picture more than once and always from its start.
        shadowOf(driver.app().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }

    /**
     * Chooses "from the gallery" in the open ChooseImgPopup and returns the picture as the gallery
     * would, or nothing (null) as when the user leaves the gallery without a pick.
     */
    private void pickFromGallery(Activity host, Uri picture) {
        // The first `follow` lets the click run until the pick intent is handed out, so the last
        // intent in `handedOut` must be the `ACTION_PICK`.
        popup().getContentView().findViewById(R.id.tv_gallery).performClick();
        driver.follow();
        Intent pick = driver.handedOut.get(driver.handedOut.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A null picture answers `RESULT_CANCELED` with no data; otherwise `RESULT_OK` with the
        // URI as the data, as a gallery returns it.
        shadowOf(host).receiveResult(pick, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().setData(picture));
        // The second `follow` lets the activity's result handling run before the caller goes on.
        driver.follow();
    }

    /** Opens a campaign of the list that the Mine tab's "my campaigns" entry shows. */
    private Activity campaign(String tel, int row) {
        // `row` indexes into a list that must show exactly two campaigns, so only 0 and 1 are
        // valid.
        driver.click(mineTab(tel), R.id.ll_times_course);
        Activity list = driver.top();
        assertTrue(list instanceof MyCampaignListActivity);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        driver.until(() -> rows.getChildCount() == 2);
        // The click waits until the chosen row's picture has loaded, so it lands on a fully bound
        // row.
        driver.until(() -> ((ImageView) rows.getChildAt(row).findViewById(R.id.iv)).getDrawable() != null);
        rows.getChildAt(row).performClick();
        Activity detail = driver.top();
        assertTrue(detail instanceof CampaignDetailActivity);
        return detail;
    }

    /** The text of the QR code in a picture file, read with ZXing's core. */
    private static String qrCode(File file) throws Exception {
        // ARGB pixels are read row by row into an array of width × height. `RGBLuminanceSource`
        // turns them into luminance, and `HybridBinarizer` into black and white. `TRY_HARDER`
        // makes the reader search more thoroughly. `decode` throws when no QR code is found, which
        // fails the test.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new QRCodeReader().decode(binary, hints).getText();
    }

    /**
     * Only the gallery pick in the middle of this sequence may create an entry; the camera shot
     * and the three cancelled picks must add none.
     */
    @Test
    public void teacherJoinsACampaignWithAPictureFromTheGallery() throws Exception {
        Activity detail = campaign(TEACHER, 1);
        assertTrue(driver.screenTexts().contains("我的音乐作品展"));

        // a camera that wrote nothing into its file uploads nothing
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver.click(detail, R.id.tv_right);
        Intent camera = driver.clickToOtherApp(popup().getContentView().findViewById(R.id.tv_camera));
        assertTrue(AppDriver.providerFile(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).createNewFile());
        driver.answer(camera, Activity.RESULT_OK, null);
        // leaving the gallery without a pick uploads nothing, before a join and after it
        driver.click(detail, R.id.tv_right);
        pickFromGallery(detail, null);
        driver.click(detail, R.id.tv_right);
        pickFromGallery(detail, galleryPicture(300, 200, Color.RED));
        driver.until(() -> ShadowToast.showedToast("上传成功"));
        driver.click(detail, R.id.tv_right);
        pickFromGallery(detail, null);
        driver.untilAnswered();

        // Exactly one entry proves that the empty camera file and both cancelled picks uploaded
        // nothing.
        assertEquals(1, backend.table("entries").size());
        JsonObject entry = backend.table("entries").get(0).getAsJsonObject();
        assertEquals(2, entry.get("activityId").getAsInt());
        assertEquals(1, entry.get("uid").getAsInt());
        // The stored bytes are fetched by the entry's `imageUrl`; decoding them to 300 × 200 shows
        // the picture was uploaded at its own size.
        byte[] stored = backend.file(Backend.str(entry, "imageUrl"));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(300, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
    }

    /**
     * The share screen builds its first page before the user's invite code arrives, then must
     * still show that code and save the page that is on screen.
     */
    @Test
    public void campaignPosterCarriesTheUsersQrCodeAndIsSaved() throws Exception {
        Activity detail = campaign(PARENT, 0);
        driver.click(detail, R.id.iv_top);
        Activity share = driver.top();
        assertTrue(share instanceof ShareCampaignActivity);
        // The test waits until the backend has given the parent a code, then until every request
        // is answered, before reading the pages.
        driver.until(() -> backend.user(PARENT).has("code"));
        driver.untilAnswered();
        // the page on screen, built before the code came, shows it too
        ImageView firstCode = share.findViewById(R.id.banner).findViewWithTag(0).findViewById(R.id.ivQR);
        assertNotNull(((BitmapDrawable) firstCode.getDrawable()).getBitmap());

        // the user swipes on to the last plain poster, past the first one
        ViewPager pages = (ViewPager) ((ViewGroup) share.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(7, pages.getAdapter().getCount());
        pages.setCurrentItem(6, true);
        driver.run(1000);
        assertEquals("生成普通海报", ((TextView) share.findViewById(R.id.tv_ok)).getText().toString());
        driver.click(share, R.id.tv_ok);
        assertTrue(driver.top() instanceof CustomPosterShareActivity);

        // The QR text must be the invite URL ending in the code the backend stored for this user.
        File poster = new File(FileUtils.getStorageDir(), "shareposter.jpg");
        assertEquals("http://api.example:8888/invite?code=" + Backend.str(backend.user(PARENT), "code"), qrCode(poster));
        // the page saved is the one on screen: its bottom strip has the last poster's background
        Bitmap saved = BitmapFactory.decodeFile(poster.getPath());
        Bitmap strip = BitmapFactory.decodeResource(driver.app().getResources(), R.drawable.bg_btm_2_normal);
        // The centre pixel of the strip resource is compared with a pixel 12 px above the saved
        // poster's bottom edge, at its horizontal centre; a match shows the saved page is the last
        // poster's.
        assertEquals(strip.getPixel(strip.getWidth() / 2, strip.getHeight() / 2), saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 12));

        // back on the first plain poster, which builds the page before it, the label follows the page on screen
        driver.back();
        pages.setCurrentItem(5, true);
        driver.run(1000);
        assertEquals("生成普通海报", ((TextView) share.findViewById(R.id.tv_ok)).getText().toString());
    }

    /** WeChat's app is on the device (only its package: the share goes no further). */
    private void installWeChat() {
        // Only a package entry is registered, enough for the app to find WeChat installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(driver.app().getPackageManager()).installPackage(wechat);
    }

    /** The picture file that the last intent handed to WeChat carries. */
    private byte[] sharedToWeChat() throws Exception {
        // The last intent handed out must name WeChat's package, and its `EXTRA_STREAM` is read in
        // full through the content resolver.
        Intent share = driver.handedOut.get(driver.handedOut.size() - 1);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = driver.app().getContentResolver().openInputStream(stream)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void customPosterWithTheUsersPhotoIsSavedAndSharedToWeChat() throws Exception {
        installWeChat();
        Activity detail = campaign(TEACHER, 0);
        driver.click(detail, R.id.iv_top);
        Activity share = driver.top();
        // 300 ms lets the share screen lay out its first page before the button is clicked.
        driver.run(300);
        // the first poster pages take the user's own photo; leaving the gallery without one stays here
        driver.click(share, R.id.tv_ok);
        pickFromGallery(share, null);
        assertTrue(driver.top() == share);
        driver.click(share, R.id.tv_ok);
        pickFromGallery(share, galleryPicture(400, 600, Color.BLUE));
        Activity custom = driver.top();
        assertTrue(custom instanceof CustomPosterActivity);
        driver.until(() -> backend.user(TEACHER).has("code"));
        driver.untilAnswered();
        assertTrue(driver.screenTexts().contains("王老师"));
        // the thumbnails, bound before the code came, show it too
        RecyclerView thumbnails = custom.findViewById(R.id.recyclerview);
        ImageView thumbnailCode = thumbnails.getChildAt(0).findViewById(R.id.ivQR);
        assertNotNull(((BitmapDrawable) thumbnailCode.getDrawable()).getBitmap());
        // leaving the gallery without a new photo keeps the poster
        driver.click(custom, R.id.tv_change);
        pickFromGallery(custom, null);
        assertTrue(driver.top() == custom);

        driver.click(custom, R.id.tv_share);
        // The custom poster is written to the save dir, while the plain poster above goes to the
        // storage dir.
        File poster = new File(FileUtils.getSaveDir(), "shareposter.jpg");
        assertEquals("http://api.example:8888/invite?code=" + Backend.str(backend.user(TEACHER), "code"), qrCode(poster));
        Activity posterShare = driver.top();
        assertTrue(posterShare instanceof CustomPosterShareActivity);

        // The share popup's text is copied to the clipboard, then the saved poster goes to WeChat
        // byte for byte.
        driver.click(posterShare, R.id.tv_share);
        String text = ((TextView) popup().getContentView().findViewById(R.id.tv_content)).getText().toString();
        assertEquals(driver.app().getString(R.string.share_tip1), text);
        popup().getContentView().findViewById(R.id.tv_copy).performClick();
        driver.follow();
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertArrayEquals(Files.readAllBytes(poster.toPath()), sharedToWeChat());
    }

    /** Opens "share the app" from the Mine tab and confirms the share text ("直接分享"). */
    private Activity shareTheApp(String tel) {
        // The popup's `tv_cancel` is the "直接分享" choice; `follow` lets the share it starts run.
        driver.click(mineTab(tel), R.id.rl_share);
        Activity share = driver.top();
        assertTrue(share instanceof ShareVpActivity);
        driver.click(share, R.id.tv_ok);
        popup().getContentView().findViewById(R.id.tv_cancel).performClick();
        driver.follow();
        return share;
    }

    @Test
    public void parentSharesTheAppsStudentPageToWeChat() throws Exception {
        installWeChat();
        shareTheApp(PARENT);
        byte[] shared = sharedToWeChat();
        // `sameAs` compares pixels, so the parent's share must be the `share_2` drawable exactly
        // as it decodes.
        Bitmap page = BitmapFactory.decodeResource(driver.app().getResources(), R.drawable.share_2);
        assertTrue(page.sameAs(BitmapFactory.decodeByteArray(shared, 0, shared.length)));
    }

    @Test
    public void sharingWithoutWeChatInstalledOnlyToasts() {
        // With WeChat absent, a toast is the only result, and no intent leaves the app.
        shareTheApp(TEACHER);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.handedOut.isEmpty());
    }

    @Test
    public void entryToACampaignThatEndedShowsTheRefusalAndStoresNothing() {
        // The campaign row is removed after the detail screen opened, so the entry reaches a
        // backend that no longer knows it.
        Activity detail = campaign(TEACHER, 0);
        backend.table("campaigns").remove(0);
        driver.click(detail, R.id.tv_right);
        pickFromGallery(detail, galleryPicture(300, 200, Color.GREEN));
        driver.until(() -> ShadowToast.showedToast("活动不存在"));
        driver.untilAnswered();
        assertFalse(ShadowToast.showedToast("上传成功"));
        assertEquals(0, backend.table("entries").size());
    }

    /**
     * Each pass records the text and then clicks change: `seen[4]` is the fifth text, and the
     * fifth click brings back the first.
     */
    @Test
    public void shareTextChangesThroughTheRolesOwnTextsAndWrapsRound() {
        installWeChat();
        driver.click(mineTab(PARENT), R.id.rl_share);
        driver.click(driver.top(), R.id.tv_ok);
        TextView text = popup().getContentView().findViewById(R.id.tv_content);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            seen.add(text.getText().toString());
            popup().getContentView().findViewById(R.id.tv_change).performClick();
        }
        assertEquals(driver.app().getString(R.string.share_student_tip5), seen.get(4));
        assertEquals(driver.app().getString(R.string.share_student_tip1), text.getText().toString());
        assertTrue(driver.handedOut.isEmpty());
    }
}
