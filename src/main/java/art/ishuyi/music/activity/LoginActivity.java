/*
 * Login screen. The login button hides the keyboard, checks that both fields are filled and that
 * the name is a phone number, then posts the credentials. A successful response is parsed into a
 * User and stored in UserSession, followed by a device registration call and a jump to
 * MainActivity; a failure only shows a toast. The other two buttons open ChangepwdActivity and
 * SelectRoleActivity.
 */
package art.ishuyi.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.User;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.KeyboardResizeHelper;
import art.ishuyi.music.utils.KeyboardUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_pwd)
    EditText edtPwd;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        KeyboardResizeHelper.attach(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        llTitle = findViewById(R.id.ll_title);
        immersionBar = ImmersionBar.with(this);
        // Bar styling runs only after BaseActivity's permission step. titleBar offsets the title
        // row by the status bar height, with a white navigation bar and dark status icons.
        immersionBar.titleBar(llTitle).navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @OnClick({R.id.tv_forget, R.id.tv_login, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget:
                startActivity(new Intent(this, ChangepwdActivity.class));
                break;
            case R.id.tv_login:
                KeyboardUtils.hideKeyboard(this);
                // Any of three failures shows the same toast and stops: an empty name, an empty
                // password, or a name that DateUtils does not accept as a phone number. For
                // example, the name "abc" with any password fails the third test.
                if (DateUtils.isEmptyString(edtName.getText().toString())
                        || DateUtils.isEmptyString(edtPwd.getText().toString())
                        || !DateUtils.isPhoneNumber(edtName.getText().toString())) {
                    ToastUtils.showToast("请核对信息");
                    return;
                }
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, SelectRoleActivity.class));
                break;
        }
    }

    /**
     * 执行登录操作
     */
    private void login() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("tel", edtName.getText().toString());
        paramsMap.put("pwd", edtPwd.getText().toString());
        HttpHelper.postJson(paramsMap, "http://api.music-app.example:8888/app/user/api/v2/login", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                User user = MyApplication.helper.fromJson(response, User.class);
                // The mobile number stored with the session is the text the user typed, which
                // overwrites whatever the parsed response held.
                user.getData().setMobile(edtName.getText().toString());
                UserSession.saveUser(user);
                hideKeyboard();
                // Device registration is fire-and-forget: its result is ignored, and the screen
                // change below does not wait for it.
                registerDevice();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast("登录失败");
            }
        });
    }

    /**
     * 自动注册设备
     */
    private void registerDevice() {
        // Sends the device id held by MyApplication. Both callbacks are empty, so success and
        // failure leave no trace on this screen.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("systemId", "2");
        paramsMap.put("deviceId", MyApplication.deviceId);
        HttpHelper.postJson(paramsMap, "http://api.music-app.example:8888/app/user/api/v2/getDeviceId", new ResultCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when the input method is active and a focused view with a
        // window token exists. HIDE_NOT_ALWAYS leaves up a keyboard that was shown with
        // SHOW_FORCED.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
