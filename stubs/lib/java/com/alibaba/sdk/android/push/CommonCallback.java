// Stand-in for Alibaba Cloud Push's CommonCallback, written from this app's calls: onSuccess(String), onFailed(String, String).
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
