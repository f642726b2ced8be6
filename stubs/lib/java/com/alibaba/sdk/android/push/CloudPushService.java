// Stand-in for Alibaba Cloud Push's CloudPushService, written from this app's calls: register(context, callback), getDeviceId().
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** 无推送通道:注册总是成功,设备号为本次安装生成并保存的 UUID */
public class CloudPushService {

    private static final String PREFS = "cloud_push";
    private static final String KEY_DEVICE_ID = "device_id";

    private final Context context;
    private String deviceId;

    public CloudPushService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Unlike the real service, no push server is contacted: the context is ignored, onFailed never
     * fires, and success carries a locally made id.
     */
    public void register(Context context, final CommonCallback callback) {
        final String id = getDeviceId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(id);
                }
            }
        });
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            deviceId = prefs.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }
}
