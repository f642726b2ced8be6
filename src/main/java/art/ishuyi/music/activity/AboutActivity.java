/*
 * Shows the about screen: a title, an introduction text read from the about_introduction.txt
 * asset, and the app version prefixed with "v". Views are bound in initView, but their text is
 * only set in onPermissionsReady, which first calls the base class and initTitleBarNoNav before
 * writing tvTitle.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.utils.AppInfoUtils;
import art.ishuyi.music.utils.ResourceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
    }


    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("关于我们");
        tvContent.setText(ResourceUtils.readAssetText("about_introduction.txt"));
        tvVersion.setText("版本号：v" + AppInfoUtils.getAppVersion(1));
    }
}
