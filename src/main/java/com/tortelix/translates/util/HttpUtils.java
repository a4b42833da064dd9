/*
 * Sends form POST requests through OkGo and hands the response body back to a ResponseCallback.
 * postRequest prefixes the server root to the path, and sendRequest adds device and client fields
 * to the parameters. sendRequest then copies the non-null entries into the request, logs it and
 * executes it with a callback. Callers learn of a failure only as an empty response string.
 */
package com.tortelix.translates.util;

import android.content.Context;
import android.os.Build;

import com.tortelix.translates.openudid.OpenUDIDManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

public class HttpUtils {

    /**
     * url is a path appended to the server root: the system property translates.server, else the
     * given root.
     */
    public static void postRequest(Context c, String url, Map<String, String> param, final ResponseCallback callback){
        url = System.getProperty("translates.server", "https://server.example/") + url;
        sendRequest(url, param, callback);
    }

    private static void sendRequest(String url, final Map<String, String> params, final ResponseCallback callback){
        // Writes into the caller's map, so these keys replace any values the caller set under the
        // same names and stay in the map after the call.
        params.put("imei", OpenUDIDManager.getOpenUdid());
        params.put("clientModel", android.os.Build.MODEL);
        params.put("clientBrand", android.os.Build.MANUFACTURER);
        params.put("clientid", "2");
        params.put("os", android.os.Build.VERSION.RELEASE);

        Request post = OkGo.<String>post(url);
        for (String key : params.keySet()) {
            // Entries with null values are left out of the request rather than sent.
            if (params.get(key) != null) {
                post.params(key, params.get(key), new boolean[0]);
            }
        }
        LogUtils.log("url", url);
        LogUtils.log("请求参数", post.getParams().toString());
        post.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Any failure reaches the caller as onResponse(""), so it looks the same as a
                // successful empty body.
                super.onError(response);
                LogUtils.log("返回码", "error--" + response.code());
                if(callback!=null) {
                    callback.onResponse("");
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.log("返回码", response.code() + "");
                LogUtils.log("postRequest_result", response.body());
                if(callback!=null) {
                    callback.onResponse(response.body());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                if(callback!=null) {
                    callback.onStart(request);
                }
            }

        });
    }

}
