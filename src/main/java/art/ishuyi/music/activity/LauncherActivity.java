/*
 * Entry screen that routes the user once BaseActivity reports permissions ready. On the first run
 * of an app version it shows an agreement dialog. Accepting starts push and opens GuideActivity,
 * and cancelling finishes this screen. Otherwise, after 1.5 seconds, it opens LoginActivity when
 * UserSession holds no user and MainActivity when it does.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.utils.AppInfoUtils;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.AgreementDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.iv_splash)
    ImageView ivSplash;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // When the app is relaunched while its task already exists, this instance is not the task
        // root, so it closes at once instead of running the launch flow again on top of the
        // existing screens.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
    }


    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentNavigationBar().init();
        // Falls back to a direct lookup if the binding in initView did not fill the field.
        if (ivSplash == null) {
            ivSplash = findViewById(R.id.iv_splash);
        }

        // The key includes the app version and defaults to true when absent, so each version whose
        // key has never been written shows the agreement again.
        boolean first = PrefsUtils.getBoolean(this, "first_into_version" + AppInfoUtils.getAppVersion(2), true);
        if (first) {
            final AgreementDialog dialog = new AgreementDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setListener(new AgreementDialog.OnAgreementActionListener() {
                @Override
                public void onAgreementAction(int btnId) {
                    switch (btnId) {
                        case R.id.tv_cancel:
                            dialog.dismiss();
                            LauncherActivity.this.finish();
                            break;
                        case R.id.tv_ok:
                            // Push is initialised only after the user accepts; the cancel branch
                            // never reaches it.
                            MyApplication.getInstance().initPush();
                            dialog.dismiss();
                            startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
                            finish();
                            break;
                    }
                }
            });
            dialog.show();
        } else {
            if (UserSession.getUser() == null) {
                // Both branches post a delayed message to a Handler on the current thread's
                // looper. After 1500 ms the callback opens the next screen and finishes this one.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
                        finish();
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, 1500);
            } else {
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                        finish();
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, 1500);
            }
        }
    }
}
