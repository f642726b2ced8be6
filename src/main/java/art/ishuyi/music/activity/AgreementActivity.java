/*
 * Shows the registration agreement screen. Once permissions are ready, it sets up the title bar,
 * sets the title text and fills tvContent with the text of the agreement.txt asset.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.utils.ResourceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class AgreementActivity extends BaseActivity {

    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);
    }


    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("注册协议");
        tvContent.setText(ResourceUtils.readAssetText("agreement.txt"));
    }
}
