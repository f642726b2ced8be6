/*
 * Shows the poster image saved as shareposter.jpg in the save directory, sized to the same
 * 1125:2001 ratio, and shares that file through WxShareHelper. The group button shares at once
 * with the argument 0. The other button first shows a ShareDescPopup built from the user's role
 * id, and on confirm checks that WeChat is installed before sharing with the argument 1. Both
 * paths use the helper and sharePath set in onPermissionsReady.
 */
package art.ishuyi.music.activity;

import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.utils.FileUtils;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.utils.WxShareHelper;
import art.ishuyi.music.widget.ShareDescPopup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class CustomPosterShareActivity extends BaseActivity {

    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_share_qun)
    TextView tvShareQun;
    @BindView(R.id.tv_share)
    TextView tvShare;

    /**
     * Obtained in onPermissionsReady and used by both share paths.
     */
    private WxShareHelper wechatShareHelper;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_customposter_share);
        ButterKnife.bind(this);

    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();

        initTitleBar();
        tvTitle.setText("个性化分享");

        wechatShareHelper = WxShareHelper.getInstance(this);

        // Same one-shot resize as the poster screen: wait for layout, remove the listener, then
        // derive the width from the measured height.
        iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = iv.getHeight();
                // Height 2001 px gives width 1125; height 1000 px gives 562 after truncation.
                int width = (int) (height / 2001.0 * 1125.0);
                // New LinearLayout params replace the XML ones, keeping only this width and
                // height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                iv.setLayoutParams(layoutParams);
                Logger.logMessage(ResourceUtils.getScreenWidth() + ":::" + width);
            }
        });

        // The string concatenation adds no separator, so this names the file saveBitmap wrote only
        // when getSaveDir()'s text already ends with one.
        sharePath = FileUtils.getSaveDir() + "shareposter.jpg";

        // decodeFile returns null if the file is missing or unreadable, leaving iv empty.
        iv.setImageBitmap(BitmapFactory.decodeFile(sharePath));

    }

    private String sharePath;

    @OnClick({R.id.tv_share_qun, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share_qun:
                // This path shares directly, without the install check the other button makes.
                wechatShareHelper.shareImageFile(null, sharePath, 0);
                break;
            case R.id.tv_share:
                // The popup is built from the current user's role id; sharing waits for its
                // confirm callback.
                ShareDescPopup popup = new ShareDescPopup(this, UserSession.getUser().getData().getRoleId());
                popup.showAtLocation(tvShare, Gravity.BOTTOM, 0, 0);
                popup.setListener(new ShareDescPopup.OnDescConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // Stops with a toast before any share call when WeChat is absent.
                        if (!isWeChatInstalled()) {
                            Toast.makeText(CustomPosterShareActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                            return;
                        }

                       wechatShareHelper.shareImageFile(null, sharePath, 1);
                    }
                });
                break;
        }

    }

    /**
     * getPackageInfo throws when the package isn't installed, and any exception here is read as
     * not installed.
     */
    private boolean isWeChatInstalled() {
        PackageManager manager = getPackageManager();
        try {
            manager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
