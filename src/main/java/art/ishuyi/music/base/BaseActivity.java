/*
 * Base class for activities. onCreate hides the soft keyboard, drops the title feature and builds
 * a shared loading dialog. It then calls the subclass's initView, then the onPermissionsReady
 * hook, and registers the activity in ActivityStack; onDestroy removes it again. Permission
 * requests form a chain keyed by codes 2 (record audio), 3 (camera) and 4 (storage). A refusal at
 * any step finishes the activity, and a granted camera permission calls MyApplication.initRtc,
 * which creates the service the RTC accessors read.
 */
package art.ishuyi.music.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.rtc.RtcEventHandler;
import art.ishuyi.music.rtc.RtcService;
import art.ishuyi.music.rtc.ChannelState;
import art.ishuyi.music.utils.ActivityStack;
import art.ishuyi.music.widget.LoadingDialog;

import com.gyf.barlibrary.ImmersionBar;

import io.agora.rtc.RtcEngine;

public abstract class BaseActivity extends AppCompatActivity {
    public ImageView ivLeft;
    public TextView tvTitle;
    public TextView tvRight;
    public ImageView ivRight;
    public LinearLayout llTitle;
    public ImmersionBar immersionBar;
    public LoadingDialog loadingDialog;

    /**
     * initView runs before onPermissionsReady, so an override of that hook can use the views the
     * subclass bound. The activity joins ActivityStack only after both have returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘  始终隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Window features must be requested before content is added, so this comes ahead of
        // initView, where subclasses set their layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog = new LoadingDialog(this, "加载中..");
        initView(savedInstanceState);
        onPermissionsReady();

        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Returns true only when the permission is already granted. Otherwise it starts an
     * asynchronous system request and returns false, and the answer arrives in
     * onRequestPermissionsResult under reqId.
     */
    public boolean requestPermission(String permission, int reqId) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, reqId);
            return false;
        }

        // No result callback arrives for a permission that is already held, so RTC is initialised
        // here instead.
        if (Manifest.permission.CAMERA.equals(permission)) {
            ((MyApplication) getApplication()).initRtc();
        }        return true;
    }

    @Override
    public void onRequestPermissionsResult(int reqID, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(reqID, permissions, grantResults);
        // Each granted step requests the next permission. Example: audio is granted and the camera
        // is already held, so requestPermission(CAMERA, 3) calls initRtc and returns true, and
        // storage is requested straight away.
        switch (reqID) {
            // 录音权限
            case 2:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 相机权限已有时不会再回调，直接申请存储权限
                    if (requestPermission(Manifest.permission.CAMERA, 3))
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                } else {
                    finish();
                }
                break;

            // 相机权限
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                    ((MyApplication) getApplication()).initRtc();
                } else {
                    finish();
                }
                break;
            // 存储权限
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 在 initView 之后调用，子类可覆写
     */
    public void onPermissionsReady() {

    }

    /**
     * Depends on initRtc having run; until then getRtcService returns null.
     */
    protected RtcEngine getRtcEngine() {
        return ((MyApplication)getApplication()).getRtcService().getRtcEngine();
    }

    protected final RtcService getRtcService() {
        return ((MyApplication)getApplication()).getRtcService();
    }

    protected final ChannelState getChannelState() {
        return getRtcService().getChannelState();
    }

    protected final RtcEventHandler getRtcEventHandler() { return getRtcService().getRtcEventHandler(); }



    /**
     * 初始化标题栏  状态栏深色字体
     */
    public void initTitleBar() {
        // The layout set in initView must contain tv_title, tv_right, iv_left, iv_right and
        // ll_title. This variant also calls statusBarDarkFont(true, 0.2f), which initTitleBarNoNav
        // leaves out.
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);

        llTitle = findViewById(R.id.ll_title);
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(llTitle)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f) //状态栏字体是深色，不写默认为亮色
                .init();
        // The left icon acts as a back button by finishing this activity.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.this.finish();
            }
        });
    }


    /**
     * 初始化标题栏  状态栏默认字体
     */
    public void initTitleBarNoNav() {
        // Same bindings as initTitleBar, but the status bar font stays at ImmersionBar's default.
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);

        llTitle = findViewById(R.id.ll_title);
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(llTitle)
                .navigationBarColor(R.color.white)
                .init();
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // immersionBar is set only by the two title bar initialisers, so activities that never
        // call them reach here with null.
        if (immersionBar != null)
            immersionBar.destroy();
        // Keeps ActivityStack limited to live activities, which MyApplication scans when the app
        // returns to the foreground.
        ActivityStack.getInstance().removeActivity(this);
    }
}
