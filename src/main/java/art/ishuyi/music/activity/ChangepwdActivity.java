/*
 * Lets a user reset their password with a mobile number, an SMS code and a repeated new password,
 * using the registration layout with its labels changed. onPermissionsReady wires the form: a
 * combined text stream enables the confirm button, and a text watcher enables the code button
 * while the number is valid. Pressing the code button starts a countdown and sends the SMS
 * request, and a failed request resets the countdown. Pressing confirm checks the password length
 * and posts the reset. On success the returned user is saved, the activity stack is finished and
 * login opens with the same role.
 */
package art.ishuyi.music.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;

import java.util.HashMap;
import java.util.Map;

public class ChangepwdActivity extends BaseActivity {

    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.edt_vcode)
    EditText edtVcode;
    @BindView(R.id.tv_vcode)
    TextView tvVcode;
    @BindView(R.id.edt_newpwd)
    EditText edtNewpwd;
    @BindView(R.id.edt_again)
    EditText edtAgain;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    /**
     * Role id taken from the starting intent's "role" extra, or 1 when the extra is absent; it is
     * sent as roleId in the reset and passed on to LoginActivity.
     */
    private int role;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses the registration layout, so onPermissionsReady later sets this screen's title,
        // button text and password hints.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        KeyboardResizeHelper.attach(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("重置密码");
        tvOk.setText("确定");
        edtNewpwd.setHint("请输入6-12位新密码");
        edtAgain.setHint("再次确认新密码");
        // the confirm button is enabled only for a valid mobile, a code and matching passwords
        Observable.combineLatest(RxTextView.textChanges(edtMobile).skip(1), RxTextView.textChanges(edtVcode).skip(1), RxTextView.textChanges(edtNewpwd).skip(1), RxTextView.textChanges(edtAgain).skip(1),
                new Function4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                    // Ignores its arguments and reads every field again from the views. Each
                    // stream skips its initial value, so nothing is emitted, and tvOk keeps its
                    // layout state, until all four fields have been edited at least once. Two
                    // empty password fields count as matching. The 6-12 length rule is checked
                    // only on click, in onViewClicked.
                    @Override
                    public Boolean apply(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4) throws Exception {
                        boolean mobile = DateUtils.isPhoneNumber(edtMobile.getText().toString());
                        boolean vcode = !TextUtils.isEmpty(edtVcode.getText());
                        boolean newpwd = DateUtils.isPasswordLength(edtNewpwd.getText().toString());
                        boolean again = edtNewpwd.getText().toString().equals(edtAgain.getText().toString());
                        return mobile && vcode && again;
                    }
                }
        )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean aBoolean) throws Exception {
                        tvOk.setEnabled(aBoolean);
                    }
                });
        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvVcode.setEnabled(DateUtils.isPhoneNumber(s.toString()));
            }
        });
        // Read after the views are wired; resetPassword and the login intent both use this value.
        role = getIntent().getIntExtra("role", 1);
    }

    @OnClick({R.id.tv_ok, R.id.tv_vcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // A password can pass the enabling stream without meeting the length rule, so it
                // is checked again here, before the keyboard is hidden and the request is sent.
                if (!DateUtils.isPasswordLength(edtNewpwd.getText().toString())) {
                    ToastUtils.showToast("请输入6-12位密码");
                    return;
                }
                KeyboardUtils.hideKeyboard(this);
                resetPassword();
                break;
            case R.id.tv_vcode:
                tvVcode.setEnabled(false);
                tvVcode.setText("60s");
                // 60 second countdown before the code can be sent again
                TimerHelper.startDelayedTimer(1L, new TimerHelper.TickListener() {
                    @Override
                    public void onTick(long elapsed) {
                        // For elapsed 0 this shows 59s and for 58 it shows 1s. At 59, left is 0,
                        // so the timer is cancelled and the button comes back with the resend
                        // label.
                        long left = 60 - elapsed - 1;
                        if (left > 0) {
                            tvVcode.setText(left + "s");
                        } else {
                            TimerHelper.cancelDelayTimer();
                            tvVcode.setEnabled(true);
                            tvVcode.setText("再次发送");
                        }
                    }
                });
                // The button is already disabled and counting down when the SMS request goes out.
                // A failed request cancels the timer and restores the button at once.
                requestVcode();
                break;
        }
    }

    /**
     * Posts the entered number with type 1 to the SMS endpoint. Success needs no UI change because
     * the countdown is already running.
     */
    private void requestVcode() {
        Map<Object, Object> params = new HashMap<>();
        params.put("tel", edtMobile.getText().toString());
        params.put("type", 1);
        HttpHelper.postJson(params, "http://api.service.example:8888/app/user/api/v1/sendSms", new ResultCallback() {
            @Override
            public void onSuccess(String res) {

            }

            @Override
            public void onFailure(String err) {
                TimerHelper.cancelDelayTimer();
                tvVcode.setEnabled(true);
                tvVcode.setText("再次发送");
            }
        });
    }

    /**
     * Sends edtAgain as the password; the enabling stream only allows the click when it equals
     * edtNewpwd. The code and the role id are sent with it.
     */
    private void resetPassword() {
        Map<Object, Object> params = new HashMap<>();
        params.put("tel", edtMobile.getText().toString());
        params.put("pwd", edtAgain.getText().toString());
        params.put("code", edtVcode.getText().toString());
        params.put("roleId", role);
        HttpHelper.postJson(params, "http://api.service.example:8888/app/user/api/v1/getBackPwd", new ResultCallback() {
            @Override
            public void onSuccess(String res) {
                // The response is parsed as a User, and the entered mobile is written into its
                // data before UserSession stores it.
                User user = MyApplication.helper.fromJson(res, User.class);
                user.getData().setMobile(edtMobile.getText().toString());
                UserSession.saveUser(user);
                // The whole stack is finished first. Login is then started with the same role, and
                // this activity is finished as well.
                ActivityStack.getInstance().finishAll();
                Intent intent = new Intent(ChangepwdActivity.this, LoginActivity.class);
                intent.putExtra("role", role);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String err) {
            }
        });
    }

}
