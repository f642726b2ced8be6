/*
 * Shows the coupon detail layout under a title bar without navigation, titled with a
 * contact-customer-service label, and binds no data into it.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;

import butterknife.ButterKnife;

public class CouponDetailActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("联系客服");
    }
}
