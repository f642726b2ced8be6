/*
 * Drives the account screens end to end against the test backend: logging in, refused logins,
 * registering with an SMS code and a profile, and resetting the password. Each test types into
 * fields, clicks views by id and waits with until for a screen, a toast or backend state. It then
 * checks both the in-app session and what the backend stored.
 */
package art.ishuyi.music;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import art.ishuyi.music.activity.ChangepwdActivity;
import art.ishuyi.music.activity.LoginActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.RegisterActivity;
import art.ishuyi.music.activity.RegisterInfoActivity;
import art.ishuyi.music.backend.Backend;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.User;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.UserSession;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register with an SMS code and complete the profile, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

    /**
     * Fails at once if the launcher does not land on the login screen.
     */
    private Activity loginScreen() {
        Activity login = driver.loginScreen();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /**
     * Sets the text directly, with no focus or key events, so only the field's text watchers
     * react.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void seedParentLogsInAndBindsItsDevice() {
        driver.logIn("13800000002", "123456");
        driver.until(() -> driver.top() instanceof MainActivity);
        User.DataBean user = UserSession.getUser().getData();
        assertEquals(2, user.getUid());
        assertEquals(2, user.getRoleId());
        assertEquals("13800000002", user.getMobile());
        // Polled, not asserted once, because reaching the main screen does not by itself mean the
        // backend already holds the app's device id.
        driver.until(() -> MyApplication.deviceId.equals(Backend.str(backend.user("13800000002"), "deviceId")));
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndStays() {
        driver.logIn("13800000002", "654321");
        driver.until(() -> ShadowToast.showedToast("账号或密码错误"));
        // Waits for every answer, so that a late one cannot change the screen or the session after
        // the asserts.
        driver.untilAnswered();
        assertTrue(driver.top() instanceof LoginActivity);
        assertNull(UserSession.getUser());
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        // An empty number, a number one digit short, and a full-length number starting with 2.
        for (String tel : new String[]{"", "1380000000", "23800000002"}) {
            driver.logIn(tel, "123456");
            driver.untilAnswered();
            assertEquals("请核对信息", ShadowToast.getTextOfLatestToast());
            // Finishing the top screen lets the next logIn start from a fresh launch.
            driver.top().finish();
        }
        // Zero requests shows that the app refused all three inputs before anything reached the
        // backend.
        assertEquals(0, backend.requests());
    }

    @Test
    public void newTeacherRegistersWithTheSmsCodeCompletesProfileAndLogsIn() {
        String tel = "13900000009";
        Activity login = loginScreen();
        driver.click(login, R.id.tv_register);
        driver.click(driver.top(), R.id.iv_go);
        Activity register = driver.top();
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.edt_mobile, tel);
        driver.click(register, R.id.tv_vcode);
        // Waits until the backend holds a code for the number; later steps type that code in.
        driver.until(() -> backend.smsCode(tel) != null);
        type(register, R.id.edt_newpwd, "abc123");
        type(register, R.id.edt_again, "abc123");
        register.findViewById(R.id.cb).performClick();

        // a wrong code is refused by the backend
        String code = backend.smsCode(tel);
        // Picks a code sure to differ from the real one, whatever value the backend generated.
        type(register, R.id.edt_vcode, code.equals("000000") ? "111111" : "000000");
        driver.click(register, R.id.tv_ok);
        driver.until(() -> ShadowToast.showedToast("验证码错误"));
        assertTrue(driver.top() instanceof RegisterActivity);

        type(register, R.id.edt_vcode, code);
        driver.click(register, R.id.tv_ok);
        driver.until(() -> driver.top() instanceof RegisterInfoActivity);
        Activity info = driver.top();
        type(info, R.id.edt_name, "赵老师");
        type(info, R.id.edt_mobile, tel);
        type(info, R.id.edt_school, "师范大学");
        type(info, R.id.edt_professional, "音乐教育");
        driver.click(info, R.id.tv_female);
        // the chosen option shows white on the main colour, not greyed as unavailable
        assertEquals(driver.app().getColor(R.color.white), ((TextView) info.findViewById(R.id.tv_female)).getCurrentTextColor());
        assertEquals(driver.app().getColor(R.color.black), ((TextView) info.findViewById(R.id.tv_male)).getCurrentTextColor());
        driver.click(info, R.id.edt_birthday);
        // Accepts the picker's preselected values; the course check below shows which entry that
        // is.
        driver.tap("确定");
        driver.click(info, R.id.edt_course);
        driver.tap("确定");
        assertEquals("钢琴", ((EditText) info.findViewById(R.id.edt_course)).getText().toString());
        driver.click(info, R.id.tv_ok);
        driver.until(() -> driver.top() instanceof MainActivity);

        JsonObject account = backend.user(tel);
        assertEquals("赵老师", Backend.str(account, "name"));
        assertEquals(tel, Backend.str(account, "tel"));
        // The backend stores these as strings; role 1 matches the seed teacher's role asserted in
        // the reset test.
        assertEquals("1", Backend.str(account, "sex"));
        assertEquals("1", Backend.str(account, "subjectId"));
        assertEquals("1", Backend.str(account, "roleId"));
        // The birthday is only checked to be non-empty, because it depends on the picker's default
        // date.
        assertFalse(Backend.str(account, "birthday").isEmpty());

        driver.untilAnswered();
        driver.top().finish();
        // Empties the saved user_info preference before launching again, so the login below uses
        // the password chosen at registration.
        PrefsUtils.putString(driver.app(), "user_info", "");
        driver.logIn(tel, "abc123");
        driver.until(() -> driver.top() instanceof MainActivity);
        assertEquals(1, UserSession.getUser().getData().getRoleId());
    }

    @Test
    public void passwordResetLetsTheNewPasswordInAndKeepsTheOldOneOut() {
        String tel = "13800000001";
        Activity login = loginScreen();
        driver.click(login, R.id.tv_forget);
        Activity reset = driver.top();
        assertTrue(reset instanceof ChangepwdActivity);
        type(reset, R.id.edt_mobile, tel);
        driver.click(reset, R.id.tv_vcode);
        driver.until(() -> backend.smsCode(tel) != null);
        type(reset, R.id.edt_vcode, backend.smsCode(tel));
        type(reset, R.id.edt_newpwd, "newpass1");
        type(reset, R.id.edt_again, "newpass2");
        // A confirmation that does not match keeps the button disabled; typing the matching text
        // enables it without any request.
        assertFalse(reset.findViewById(R.id.tv_ok).isEnabled());
        type(reset, R.id.edt_again, "newpass1");
        assertTrue(reset.findViewById(R.id.tv_ok).isEnabled());
        driver.click(reset, R.id.tv_ok);
        // The reset opens a new login screen, so the first instance is excluded.
        driver.until(() -> driver.top() instanceof LoginActivity && driver.top() != login);

        Activity again = driver.top();
        type(again, R.id.edt_name, tel);
        type(again, R.id.edt_pwd, "123456");
        driver.click(again, R.id.tv_login);
        // The old password is refused first, then the new one gets in.
        driver.until(() -> ShadowToast.showedToast("账号或密码错误"));
        type(again, R.id.edt_pwd, "newpass1");
        driver.click(again, R.id.tv_login);
        driver.until(() -> driver.top() instanceof MainActivity);
        assertEquals(1, UserSession.getUser().getData().getRoleId());
    }
}
