/*
 * Covers the app's launch. With the first-run flag unset, the agreement dialog appears. Agreeing
 * registers push and opens a three-page guide whose last page leads to login, while cancelling
 * closes the app without push. With the flag set, the launcher opens login after a delay. Each
 * test has its own AppDriver, closed afterwards.
 */
package art.ishuyi.music;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import art.ishuyi.music.activity.AgreementActivity;
import art.ishuyi.music.activity.ChangepwdActivity;
import art.ishuyi.music.activity.GuideActivity;
import art.ishuyi.music.activity.LauncherActivity;
import art.ishuyi.music.activity.LoginActivity;
import art.ishuyi.music.activity.SelectRoleActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.utils.AppInfoUtils;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.widget.AgreementDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start: launcher, first-run agreement, guide, login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppDriver driver = new AppDriver();
    private String firstRunKey;

    @Before
    public void setUp() {
        // deviceId is static and so survives between tests in the same JVM. Clearing it lets the
        // push assertions check this run alone.
        MyApplication.deviceId = null;
        // The first-run key ends in the app version string, so the flag is stored per version.
        firstRunKey = "first_into_version" + AppInfoUtils.getAppVersion(2);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    private AgreementDialog agreement() {
        // The first-run flag is left unset, so the launch must show the agreement dialog.
        driver.launch();
        Dialog dialog = driver.dialog();
        assertTrue(dialog instanceof AgreementDialog);
        return (AgreementDialog) dialog;
    }

    @Test
    public void firstRunAgreeStartsPushAndTheGuideLeadsToLogin() {
        agreement().findViewById(R.id.tv_ok).performClick();
        driver.run(100);
        assertNotNull("push registered", MyApplication.deviceId);
        Activity guide = driver.top();
        assertTrue(guide instanceof GuideActivity);

        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager jumps to its last page without animation, and the short run lets that page lay
        // out before its view is clicked.
        pager.setCurrentItem(2, false);
        driver.run(100);
        pager.getChildAt(pager.getChildCount() - 1).performClick();

        assertTrue(driver.top() instanceof LoginActivity);
        // The flag is read with a default of true, so false proves it was written.
        assertFalse(PrefsUtils.getBoolean(driver.app(), firstRunKey, true));
    }

    @Test
    public void agreementLinkOpensTheAgreementText() throws Exception {
        TextView text = agreement().findViewById(R.id.tv1);
        // The agreement text holds exactly one link, and calling its onClick directly acts as a
        // tap on it.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);

        Activity top = driver.top();
        assertTrue(top instanceof AgreementActivity);
        try (InputStream in = driver.app().getAssets().open("agreement.txt")) {
            // Using the start-of-input delimiter makes next() return the whole file.
            String agreement = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertEquals(agreement, ((TextView) top.findViewById(R.id.tv_content)).getText().toString());
        }
    }

    @Test
    public void cancelClosesTheAppWithoutPush() {
        AgreementDialog dialog = agreement();
        // The dialog's listener is read by reflection so the wrapper can count calls and still
        // pass each one to the launcher.
        AgreementDialog.OnAgreementActionListener launcher = ReflectionHelpers.getField(dialog, "listener");
        int[] calls = {0};
        dialog.setListener(id -> {
            calls[0]++;
            launcher.onAgreementAction(id);
        });
        dialog.findViewById(R.id.tv_cancel).performClick();
        driver.run(100);
        // the launcher hears the cancel once
        assertEquals(1, calls[0]);
        // A null top means every activity has finished.
        assertNull(driver.top());
        assertNull(MyApplication.deviceId);
        // The flag still reads as its default, so the next launch shows the agreement again.
        assertTrue(PrefsUtils.getBoolean(driver.app(), firstRunKey, true));
    }

    @Test
    public void laterRunWaitsOneAndAHalfSecondsThenOpensLogin() {
        PrefsUtils.putBoolean(driver.app(), firstRunKey, false);
        driver.launch();
        assertNull(driver.dialog());
        // At 1400 ms the launcher is still on top, and by 1600 ms login has replaced it, so the
        // switch falls between the two.
        driver.run(1400);
        assertTrue(driver.top() instanceof LauncherActivity);
        driver.run(200);
        assertTrue(driver.top() instanceof LoginActivity);
    }

    @Test
    public void loginScreenShowsItsViewsAndLeadsToRegisterAndReset() {
        PrefsUtils.putBoolean(driver.app(), firstRunKey, false);
        driver.launch();
        driver.run(1600);
        Activity login = driver.top();
        for (int id : new int[]{R.id.edt_name, R.id.edt_pwd, R.id.tv_forget, R.id.tv_login, R.id.tv_register}) {
            // isShown is true only when the view and all of its ancestors are visible.
            assertTrue(login.findViewById(id).isShown());
        }
        driver.click(login, R.id.tv_register);
        assertTrue(driver.top() instanceof SelectRoleActivity);
        // The register screen is finished so that login is on top again before the reset link is
        // clicked.
        driver.top().finish();
        driver.click(login, R.id.tv_forget);
        assertTrue(driver.top() instanceof ChangepwdActivity);
    }
}
