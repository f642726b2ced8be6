/*
 * Process-wide application object. It builds one OkHttp client shared by the WebSocket manager and
 * OkGo, and tracks whether the app is in the foreground. It owns the single RtcService that
 * activities reach through initRtc and getRtcService. Push registration runs at startup only when
 * the per-version first-launch preference is already false; otherwise initPush must be called
 * later. When the app returns from the background with MainActivity in ActivityStack, it rechecks
 * the login token with the server and restarts CoreService if that service is not running.
 */
package art.ishuyi.music.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import art.ishuyi.music.rtc.RtcService;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.service.CoreService;
import art.ishuyi.music.utils.AppInfoUtils;
import art.ishuyi.music.utils.GsonHelper;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Ipv4FirstDns;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.utils.ActivityStack;
import art.ishuyi.music.websocket.WebSocketConfig;
import art.ishuyi.music.websocket.WebSocketManager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lzy.okgo.OkGo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class MyApplication extends Application {

    public static String TAG;
    public static HashMap<String, Double> location;
    public static GsonHelper helper = new GsonHelper();
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance = null;
    public static String ownerName = "";
    public static String ownerId = "";
    public Context appContext;
    /**
     * Stays null until the push service reports a successful registration.
     */
    public static String deviceId;
    /**
     * Number of started but not yet stopped activities; zero means none is visible.
     */
    int activityCount; // 记录Activity生命周期的计数器

    public static MyApplication getInstance() {
        return instance;
    }

    private RtcService rtcService;
    // 记录是否为后台状态
    private boolean isInBackground = false;
    // 记录最近暂停、恢复的是否为MainActivity
    private boolean isPausedOnMain = false;
    private boolean isResumedOnMain = false;


    /**
     * Synchronized together with getRtcService, so concurrent callers create only one service, and
     * a reader waits for an initRtc in progress to finish. The service is started and waitForReady
     * is called before the lock is released; later calls do nothing.
     */
    public synchronized void initRtc() {
        if(rtcService == null) {
            rtcService = new RtcService(getApplicationContext());
            rtcService.start();

            rtcService.waitForReady();
        }
    }

    public synchronized RtcService getRtcService() {
        return rtcService;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Log
        TAG = MyApplication.this.getClass().getSimpleName();
        instance = this;
        appContext = getApplicationContext();

        // OkHttp 客户端
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.logTagged("music", "OkHttp====Message:" + message);
            }
        });
        // BODY level logs full request and response bodies through the callback above.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect, read and write are each limited to 10 seconds. The same client is passed to the
        // WebSocket setup and to OkGo below, so these limits apply to both.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .dns(new Ipv4FirstDns())
                .build();
        // WebSocket
        WebSocketManager
                .connect(new WebSocketConfig.Builder()
                        .logging(true)
                        .client(client)
                        .loggingTag(true, "rxwebsocket")
                        .timeout(10, TimeUnit.SECONDS)
                        .build());
        // 默认定位坐标
        location = new HashMap<>();
        location.put("latitude", 0D);
        location.put("longitude", 0D);

        // 网络请求框架
        OkGo.getInstance().init(this).setOkHttpClient(client).setRetryCount(1);

        // 应用状态监听
        registerLifecycleCallbacks();

        // 初始化FirstIntoApp
        boolean firstIntoApp = PrefsUtils.getBoolean(this, "first_into_version" + AppInfoUtils.getAppVersion(2), true);
        // The preference defaults to true when absent, so on a fresh install of this version push
        // is not set up here.
        if (!firstIntoApp) {
            initPush();
            Logger.logMessage("同意后初始化");
        } else {
            Logger.logMessage("未同意不能初始化");
        }

    }

    /**
     * Registers with the cloud push service first, then calls HuaWeiRegister.register.
     */
    public void initPush() {
        registerPush(this);
        HuaWeiRegister.register(this);

    }

    private void registerPush(Context context) {
        // On Android 8.0 and later a notification must belong to a channel, so the channel is
        // created before push registration.
        createNotificationChannel();
        PushServiceFactory.init(context);
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "init cloudchannel success");
                // Runs in the asynchronous callback, so deviceId is readable only after
                // registration succeeds.
                deviceId = cloudPushService.getDeviceId();
                Logger.logMessage("ali:::::" + deviceId);
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * 创建通知通道, 8.0以上需要。
     */
    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "1";
            String name="notification channel";
            String description="notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * app切换到前台
     */
    private void onAppForeground(Activity activity) {
        isInBackground = false;
    }

    /**
     * app切换到后台
     */
    private void onAppBackground(Activity activity) {
        isInBackground = true;
    }

    /**
     * 应用状态监听
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // Counting on start rather than on resume means a switch between the app's own
                // activities never reaches zero, because the next activity starts before the
                // previous one stops.
                activityCount++;
                //如果为后台切换到前台
                if (isInBackground) {
                    //切换到前台，执行相应的代码
                    onAppForeground(activity);
                    // isInBackground starts false, so this runs only after activityCount has once
                    // dropped to zero, never on first launch. Example: one visible activity and
                    // Home is pressed, so the count goes from 1 to 0 and the app is in the
                    // background. On reopening the count goes from 0 to 1 with isInBackground
                    // true, so this scan runs.
                    List<AppCompatActivity> activities = ActivityStack.getInstance().getActivities();
                    // ActivityStack holds only activities registered through the base classes, and
                    // the loop stops at the first MainActivity found.
                    for (int i = 0; i < activities.size(); i++) {
                        // 找到主页面
                        if (activities.get(i) instanceof MainActivity) {
                            // CoreService 未运行时重新检测登录并启动
                            boolean serviceRunning = AppInfoUtils.isServiceRunning(MyApplication.this, "art.ishuyi.music.service.CoreService");
                            Logger.logMessage("找到main：：" + serviceRunning);
                            // When CoreService is not running, the login is rechecked and the
                            // service is started again with backkill set to true.
                            if (!serviceRunning) {
                                checkSingleLogin(activities.get(i));
                                // 启动CoreService
                                Intent intent = new Intent(MyApplication.this, CoreService.class);
                                intent.putExtra("backkill", true);
                                startService(intent);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume overwrites this with whether the activity being resumed is
                // MainActivity.
                isResumedOnMain = activity instanceof MainActivity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isPausedOnMain = activity instanceof MainActivity;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching zero means no activity is started any more, which marks the app as
                // being in the background.
                activityCount--;
                //如果全部Activity都不是可视状态了，说明app切换到后台
                if (activityCount == 0) {
                    //切换到后台，执行相应的代码
                    onAppBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    /**
     * 检测用户单点登录
     */
    private void checkSingleLogin(final AppCompatActivity activity) {
        HashMap<Object, Object> map = new HashMap<>();
        // Requires a logged-in user in UserSession, since the token is read from it directly.
        map.put("token", UserSession.getUser().getData().getToken());
        HttpHelper.postJson(map, "http://sys.example:8888/app/my/api/v4/getUserInfo", new ResultCallback() {
            // A successful reply posts the notify_login_wss event on EventBus.
            @Override
            public void onSuccess(final String response) {
                // 通知登录WS
                EventBus.getDefault().post("notify_login_wss");
            }
            @Override
            public void onFailure(String message) {
                // 返回 1002 时打开 MainActivity 处理单点登录
                if (message.equals("1002")) {
                    // Only the failure message 1002 reopens MainActivity with the singleLogin
                    // extra; other failures are ignored.
                    Intent intent = new Intent(MyApplication.this, MainActivity.class);
                    intent.putExtra("singleLogin", "singleLogin");
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from the
                    // Application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
