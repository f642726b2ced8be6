/*
 * Sends API requests through OkGo and maps the responses onto a ResultCallback. Both methods first
 * check connectivity, then add the logged-in user's identifiers from UserSession to the caller's
 * map; with no user, only an empty uid is added. The map is sent either as a JSON body or as
 * multipart fields plus a file, and the reply is parsed into ResultBean. Type 0 goes to onSuccess
 * with the raw body, any other type shows the server message and calls onFailure, and transport
 * errors are reported as a timeout or a generic data error.
 */
package art.ishuyi.music.utils;

import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.ResultBean;
import art.ishuyi.music.callback.ResultCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.json.JSONObject;

public class HttpHelper {

    public static void postJson(Map map, String url, final ResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            ToastUtils.showToast("网络不可用");
            // Here the failure callback runs synchronously, before any request is built; every
            // other outcome arrives through OkGo callbacks.
            callback.onFailure("网络不可用");
            return;
        }
        if (UserSession.getUser()!=null) {
            // The caller's map is modified in place, so a map reused across calls keeps these
            // keys.
            map.put("uid", UserSession.getUser().getData().getUid());
            map.put("sdkUid", UserSession.getUser().getData().getSdkUid());
            map.put("roleId", UserSession.getUser().getData().getRoleId());
            map.put("institutionId", UserSession.getUser().getData().getInstitutionId());
            map.put("institutionType", 0);
        }else{
            map.put("uid", "");
        }

        // The map, including the added session fields, becomes the whole request body.
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(MyApplication.getInstance());
        request.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBean resultBean = MyApplication.helper.fromJson(response.body(),ResultBean.class);
                // A null parse result, such as from an empty body, returns without calling either
                // callback.
                if (resultBean == null)
                    return;
                // Type 0 means success. The raw body string is passed on so that callers parse
                // their own data model.
                if (resultBean.getType() == 0) {
                    callback.onSuccess(response.body());
                } else {
                    if (!DateUtils.isEmptyString(resultBean.getMsg()))
                        ToastUtils.showToast(resultBean.getMsg());
                    // postJson reports the numeric type as a string, such as "3", whereas
                    // uploadFile reports the message text.
                    callback.onFailure(resultBean.getType() + "");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Only SocketTimeoutException is singled out; every other exception becomes 数据异常.
                if (response.getException() instanceof SocketTimeoutException) {
                    ToastUtils.showToast("连接超时");
                    callback.onFailure("连接超时");
                } else {
                    ToastUtils.showToast("数据异常");
                    callback.onFailure("数据异常");
                }
            }
        });
    }

    public static void uploadFile(Map map, File file,String url, final ResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            ToastUtils.showToast("网络不可用");
            callback.onFailure("网络不可用");
            return;
        }
        // Unlike postJson, institutionId and institutionType are not added here.
        if (UserSession.getUser()!=null) {
            map.put("uid", UserSession.getUser().getData().getUid());
            map.put("sdkUid", UserSession.getUser().getData().getSdkUid());
            map.put("roleId", UserSession.getUser().getData().getRoleId());
        }else{
            map.put("uid", "");
        }
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(MyApplication.getInstance());
        for (Object key : map.keySet()) {
            // Every value is sent in its String.valueOf form, so null becomes "null" and numbers
            // lose their type.
            request.params(String.valueOf(key), String.valueOf(map.get(key)));
        }
        // Multipart encoding lets the text fields and the file part travel in one form.
        request.isMultipart(true)
                .params("file", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResultBean resultBean = MyApplication.helper.fromJson(response.body(),ResultBean.class);
                        if (resultBean == null)
                            return;
                        if (resultBean.getType() == 0) {
                            callback.onSuccess(response.body());
                        } else {
                            if (!DateUtils.isEmptyString(resultBean.getMsg()))
                                ToastUtils.showToast(resultBean.getMsg());
                            callback.onFailure(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() instanceof SocketTimeoutException) {
                            ToastUtils.showToast("连接超时");
                            callback.onFailure("连接超时");
                        } else {
                            ToastUtils.showToast("数据异常");
                            callback.onFailure("数据异常");
                        }
                    }
                });
    }

}
