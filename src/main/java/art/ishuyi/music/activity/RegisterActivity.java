/*
 * Runs the registration screen: the user enters a mobile number, asks for an SMS code, sets a
 * password twice, ticks the agreement box and submits. initView sets the layout and binds the
 * views, and onPermissionsReady wires the listeners once the base activity calls it. The code
 * button starts a 60-second countdown and posts the SMS request, and a failed request gives the
 * button back. The confirm button runs local checks in a fixed order and posts the registration
 * only if all pass. A successful reply is parsed into a User and saved to the session, and
 * RegisterInfoActivity is started with the same role.
 */
package art.ishuyi.music.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.User;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.ActivityStack;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.KeyboardResizeHelper;
import art.ishuyi.music.utils.KeyboardUtils;
import art.ishuyi.music.utils.TimerHelper;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_vcode)
    EditText edtVcode;
    @BindView(R.id.edt_newpwd)
    EditText edtNewpwd;
    @BindView(R.id.edt_again)
    EditText edtAgain;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_vcode)
    TextView tvVcode;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    /**
     * Mirrors the checkbox. It stays false until the box is ticked, and submission is blocked
     * until then.
     */
    private boolean agreed;
    /**
     * Read from the launching intent with a default of 1. It is sent as roleId and passed on to
     * the next screen.
     */
    private int role;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView at once, because every later step uses the bound
        // fields.
        ButterKnife.bind(this);
        KeyboardResizeHelper.attach(this);
    }


    @Override
    @SuppressLint("CheckResult")
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("注册");
        tvAgreement.setVisibility(View.VISIBLE);
        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button is enabled only while the typed number passes
                // DateUtils.isPhoneNumber, re-checked after every edit.
                tvVcode.setEnabled(DateUtils.isPhoneNumber(s.toString()));
            }
        });
        role = getIntent().getIntExtra("role", 1);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                agreed = checked;
            }
        });
    }

    @OnClick({R.id.tv_ok, R.id.tv_vcode, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                startActivity(new Intent(RegisterActivity.this, AgreementActivity.class));
                break;
            case R.id.tv_vcode:
                // Disabled at once so repeated taps cannot start a second countdown or send
                // another request while one is running.
                tvVcode.setEnabled(false);
                tvVcode.setText(60 + "s");
                TimerHelper.startDelayedTimer(1, new TimerHelper.TickListener() {
                    @Override
                    public void onTick(long seconds) {
                        // Example: a tick value of 0 shows 59s, 58 shows 1s, and 59 gives 0, which
                        // cancels the timer and lets the user ask again.
                        long leftSeconds = 60 - seconds - 1;
                        if (leftSeconds > 0) {
                            tvVcode.setText(leftSeconds + "s");
                        } else {
                            TimerHelper.cancelDelayTimer();
                            tvVcode.setEnabled(true);
                            tvVcode.setText("再次发送");
                        }
                    }
                });
                // The request is posted after the countdown starts, so a failure reply can cancel
                // the timer and restore the button.
                requestVcode();
                break;
            case R.id.tv_ok:
                // Checks run in order and stop at the first failure with a toast: number format,
                // code present, password present and equal to its repeat, password length, and
                // finally the agreement box.
                if (!DateUtils.isPhoneNumber(edtMobile.getText().toString())) {
                    ToastUtils.showToast("手机号不正确");
                    return;
                }
                if (DateUtils.isEmptyString(edtVcode.getText().toString())) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                if (DateUtils.isEmptyString(edtNewpwd.getText().toString())
                        || !edtNewpwd.getText().toString().equals(edtAgain.getText().toString())) {
                    ToastUtils.showToast("请检查密码");
                    return;
                }
                if (!DateUtils.isPasswordLength(edtNewpwd.getText().toString())) {
                    ToastUtils.showToast("请输入6-12位密码");
                    return;
                }
                if (!agreed) {
                    ToastUtils.showToast("请阅读并同意隐私协议");
                    return;
                }
                KeyboardUtils.hideKeyboard(this);
                submitRegister();
                break;
        }
    }

    /**
     * Posts the number with type 0. Success needs no handling because the countdown is already
     * running.
     */
    private void requestVcode() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("tel", edtMobile.getText().toString());
        map.put("type", 0);
        HttpHelper.postJson(map, "http://api.example:8888/app/user/api/v1/sendSms", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String response) {
                TimerHelper.cancelDelayTimer();
                tvVcode.setEnabled(true);
                tvVcode.setText("再次发送");
            }
        });
    }

    private void submitRegister() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("tel", edtMobile.getText().toString());
        // Taken from the repeat field, which the checks in onViewClicked have proven equal to
        // edtNewpwd.
        map.put("pwd", edtAgain.getText().toString());
        map.put("code", edtVcode.getText().toString());
        map.put("roleId",role);
        HttpHelper.postJson(map, "http://api.example:8888/app/user/api/v1/register", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                User userBean = MyApplication.helper.fromJson(response, User.class);
                // The mobile number from the input field is set on the parsed user before saving,
                // so the session holds it whatever the reply carries.
                userBean.getData().setMobile(edtMobile.getText().toString());
                UserSession.saveUser(userBean);
                // ActivityStack.finishAll is called before the next screen starts, so it cannot
                // finish RegisterInfoActivity.
                ActivityStack.getInstance().finishAll();
                hideKeyboard();
                Intent modifyInfo = new Intent(RegisterActivity.this, RegisterInfoActivity.class);
                modifyInfo.putExtra("role",role);
                startActivity(modifyInfo);
            }

            @Override
            public void onFailure(String response) {
            }
        });
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists, since hideSoftInputFromWindow needs that token.
     */
    public void hideKeyboard() {
        InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
