/*
 * Main screen with three bottom tabs, home, appointment and mine, at positions 0, 1 and 2; each
 * position is the same index in FragmentFactory and in tabViews. The fragments share one container
 * and are swapped by hide and show, with each one added on first use, and the selected tab is
 * marked by disabling its TextView. String events from EventBus close the screen, refresh the
 * order dot, or toggle the guide mask. The screen also checks the intent for a "singleLogin"
 * extra, and the first window focus can start a chain of guide tips keyed by the user's role.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.factory.FragmentFactory;
import art.ishuyi.music.service.CoreService;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.ConfirmDialog;
import art.ishuyi.music.widget.GuideTipMaskPopup;
import art.ishuyi.music.widget.GuideTipPopup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    @BindView(R.id.act_home_vp_content)
    FrameLayout actHomeVpContent;
    @BindView(R.id.act_home_tv_home)
    TextView actHomeTvHome;
    @BindView(R.id.rl_home)
    RelativeLayout rlHome;
    @BindView(R.id.act_home_tv_mine)
    TextView actHomeTvMine;
    @BindView(R.id.rl_mine)
    RelativeLayout rlMine;
    @BindView(R.id.act_home_tv_appointment)
    TextView actHomeTvAppointment;
    @BindView(R.id.rl_appointment)
    RelativeLayout rlAppointment;
    @BindView(R.id.order_dot)
    View orderDot;
    /**
     * Indexed by tab position, matching the argument of selectTab and of
     * FragmentFactory.getFragment.
     */
    private TextView[] tabViews;//菜单tab集合
    private FragmentManager fragmentManager;
    /**
     * The fragment now shown in act_home_vp_content; switchFragment updates it, and the click
     * handlers pass it as the fragment to hide.
     */
    private Fragment currentFragment;//当前Fragment
    private GuideTipMaskPopup maskPopup;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The isRegistered check avoids registering twice, which EventBus rejects; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        tabViews = new TextView[]{actHomeTvHome, actHomeTvAppointment, actHomeTvMine};
        actHomeTvHome.setEnabled(false);
        // Requires a stored user: the role is read from UserSession without a null check, and
        // roleId 1 relabels the appointment tab.
        if (1 == UserSession.getUser().getData().getRoleId()) {
            actHomeTvAppointment.setText("排课");
        }
        fragmentManager = getSupportFragmentManager();
        currentFragment = FragmentFactory.getFragment(0);
        // Passing the same fragment as both from and to on first show makes switchFragment simply
        // add it to the container.
        switchFragment(currentFragment, currentFragment);
        selectTab(0);
        showSingleLoginDialog();
        startService(new Intent(this, CoreService.class));
    }


    /**
     * 切换fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        // Worked cases: the first call (home, home) finds current == to and home not added, so it
        // adds home. Tapping mine then sets current to mine, hides home and adds mine. Tapping
        // home hides mine and shows the already-added home. Tapping home again while home is
        // current returns without committing.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment != to) {
            currentFragment = to;
            if (!to.isAdded()) {
                // 隐藏当前的fragment，add下一个到Activity中
                ft.hide(from).add(R.id.act_home_vp_content, to).commit();

            } else {
                // 隐藏当前的fragment，显示下一个
                ft.hide(from).show(to).commit();
            }
        } else {
            if (!to.isAdded()) {
                ft.add(R.id.act_home_vp_content, to).commit();
            } else {
                if (from == to) {
                    return;
                }
                ft.hide(from).show(to).commit();
            }
        }
    }

    /**
     * 选中菜单tab
     */
    public void selectTab(int pos) {
        // Exactly one tab is disabled at a time; for example, selectTab(1) disables the
        // appointment tab and re-enables home and mine.
        for (int i = 0; i < tabViews.length; i++) {
            if (i == pos) {
                tabViews[i].setEnabled(false);
            } else {
                tabViews[i].setEnabled(true);
            }
        }
    }

    @OnClick({R.id.act_home_tv_home, R.id.rl_home, R.id.act_home_tv_mine, R.id.rl_mine, R.id.act_home_tv_appointment, R.id.rl_appointment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_home_tv_appointment:
            case R.id.rl_appointment:
                selectTab(1);
                switchFragment(currentFragment, FragmentFactory.getFragment(1));
                break;
            case R.id.act_home_tv_home:
            case R.id.rl_home:
                selectTab(0);
                switchFragment(currentFragment, FragmentFactory.getFragment(0));
                break;
            case R.id.act_home_tv_mine:
            case R.id.rl_mine:
                selectTab(2);
                switchFragment(currentFragment, FragmentFactory.getFragment(2));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so the check below sees its extras and
        // not those of the intent that first created the activity.
        setIntent(intent);
        showSingleLoginDialog();
    }

    private void showSingleLoginDialog() {
        //提示异地登录
        String flag = getIntent().getStringExtra("singleLogin");
        // Any non-empty value shows the dialog. Its button clears the stored user and returns to
        // LoginActivity, and every button press dismisses the dialog.
        if (!DateUtils.isEmptyString(flag)) {
            final ConfirmDialog dialog = new ConfirmDialog(this, 1);
            dialog.setContent("该账号已在其他设备登录");
            dialog.setSingleButtonText("重新登录");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                @Override
                public void onDialogButton(int btnId) {
                    switch (btnId) {
                        case R.id.my_dialog_button:
                            UserSession.saveUser(null);
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                            break;
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * EventBus calls this for each posted String; action strings not listed here are ignored.
     */
    public void onEvent(String action) {
        if (action.equals("notify_main_exit")) {
            finish();
        } else if (action.equals("notify_refresh_order_dot")) {//刷新红点
            refreshOrderDot();
        } else if (action.equals("notify_main_exit_mask")) {
            // The mask reference is kept after dismissal, so onWindowFocusChanged will not rebuild
            // it.
            if (maskPopup != null) maskPopup.dismiss();
        } else if (action.equals("notify_main_show_mask")) {
            maskPopup = new GuideTipMaskPopup(this, R.drawable.guide_tip_1);
            maskPopup.showAtLocation(actHomeTvHome, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 刷新订单红点
     */
    private void refreshOrderDot() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Posts an empty body, and the response's data.resultCount drives the dot: 0 hides it and
        // 3 shows it. A malformed response is logged and leaves the dot as it was; a request
        // failure is ignored.
        HttpHelper.postJson(paramsMap, "http://api.music-app.example:8888/app/bookCourse/api/v2/getBookRedDot", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject res;
                try {
                    res = new JSONObject(response);
                    JSONObject data = res.getJSONObject("data");
                    int count = data.getInt("resultCount");
                    orderDot.setVisibility(0 == count ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Advances the guide from the tip just tapped. Tip 1 leads to tip 2 when roleId is 1,
     * otherwise to tip 7, shown above the appointment tab. Tips 2 and 7 lead to tip 3 or tip 8,
     * shown below the mine tab. Tips 3 and 8 end the chain by posting "notify_home_show_guide".
     */
    GuideTipPopup.TipClickListener guideListener = new GuideTipPopup.TipClickListener() {
        @Override
        public void onTipClick(int tipId) {
            int roleId = UserSession.getUser().getData().getRoleId();
            switch (tipId) {
                case R.drawable.guide_tip_1:
                    int next = 1 == roleId ? R.drawable.guide_tip_2 : R.drawable.guide_tip_7;
                    GuideTipPopup tip1 = new GuideTipPopup(MainActivity.this, next);
                    tip1.showAbove(actHomeTvAppointment);
                    tip1.setListener(guideListener);
                    break;
                case R.drawable.guide_tip_2:
                case R.drawable.guide_tip_7:
                    int next2 = 1 == roleId ? R.drawable.guide_tip_3 : R.drawable.guide_tip_8;
                    GuideTipPopup tip2 = new GuideTipPopup(MainActivity.this, next2);
                    tip2.showBelow(actHomeTvMine);
                    tip2.setListener(guideListener);
                    break;
                case R.drawable.guide_tip_3:
                case R.drawable.guide_tip_8:
                    EventBus.getDefault().post("notify_home_show_guide");
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain until a mask exists; the guide waits for window focus because
        // popup windows need an attached window. The "first_home_guide" flag defaults to true when
        // absent.
        if (hasFocus && maskPopup == null) {
            //如果非首次启动，直接退出
            if (!PrefsUtils.getBoolean(this, "first_home_guide", true)) return;
            maskPopup = new GuideTipMaskPopup(this, R.drawable.guide_tip_1);
            maskPopup.showAtLocation(actHomeTvHome, Gravity.BOTTOM, 0, 0);
            GuideTipPopup popup = new GuideTipPopup(MainActivity.this, R.drawable.guide_tip_1);
            popup.showAbove(actHomeTvHome);
            popup.setListener(guideListener);
        }
    }
}
