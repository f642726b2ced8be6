/*
 * Shows the appointment screen: it only sets the layout and, once permissions are ready, sets up
 * the title bar and its title text.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;

public class AppointmentActivity extends BaseActivity {


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_appointment);
    }


    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("约课");
    }
}
