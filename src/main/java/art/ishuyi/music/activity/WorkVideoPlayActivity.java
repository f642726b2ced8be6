/*
 * Hosts a JzvdStd video player: initView inflates the layout and binds player, and
 * onPermissionsReady only sets up the title bar, without starting playback.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JzvdStd;

public class WorkVideoPlayActivity extends BaseActivity {

    @BindView(R.id.player)
    JzvdStd player;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
    }
}
