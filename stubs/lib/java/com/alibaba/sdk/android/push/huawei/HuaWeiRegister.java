// Stand-in for Alibaba Cloud Push's huawei.HuaWeiRegister, written from this app's calls: register(Application).
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

/** 厂商通道不可用,注册不做任何事 */
public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
