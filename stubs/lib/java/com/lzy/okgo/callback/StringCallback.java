// Stand-in for OkGo's callback.StringCallback, written from this app's calls: onSuccess(Response<String>), onError(Response<String>) (super.onError is called).
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** HTTP 2xx,body 为响应文本;在主线程回调 */
    public abstract void onSuccess(Response<String> response);

    /** 网络异常或非 2xx;在主线程回调 */
    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed", response.getException());
    }
}
