// Stand-in for Alibaba Cloud Push's noonesdk.PushServiceFactory, written from this app's calls: init(context), getCloudPushService().
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService service;

    public static synchronized void init(Context context) {
        service = new CloudPushService(context);
    }

    /** init 之前调用返回 null */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
