package com.tortelix.translates.util;

import android.content.Context;
import android.os.Build;

import com.tortelix.translates.openudid.OpenUDIDManager;

import java.util.Map;

public class HttpUtils {

    /**
     * url is a path appended to the fixed server root.
     */
    public static void postRequest(Context c, String url, Map<String, String> param, final ResponseCallback callback){
        url = "https://server.example/" + url;
        sendRequest(url, param, callback);
    }

    private static void sendRequest(String url, final Map<String, String> params, final ResponseCallback callback){
        // params must be mutable. These five device fields overwrite any caller values with the
        // same keys.
        params.put("imei", OpenUDIDManager.getOpenUdid());
        params.put("clientModel", android.os.Build.MODEL);
        params.put("clientBrand", android.os.Build.MANUFACTURER);
        params.put("clientid", "2");
        params.put("os", android.os.Build.VERSION.RELEASE);

        b.c.a.k.b.c_2 post = ((b.c.a.a_2) null).l(url);
        for (String key : params.keySet()) {
            // Entries with null values are left out of the request.
            if (params.get(key) != null) {
                post.params(key, params.get(key), new boolean[0]);
            }
        }
        LogUtils.log("url", url);
        LogUtils.log("请求参数", post.getParams().toString());
        post.execute(new b.c.a.d.c_2() {
            @Override
            public void b(b.c.a.j.e<String> response) {
                super.b(response);
                LogUtils.log("返回码", "error--" + response.b());
                // On this path the callback still runs, with "" in place of a body.
                if(callback!=null) {
                    callback.onResponse("");
                }
            }

            @Override
            public void c(b.c.a.j.e<String> response) {
                LogUtils.log("返回码", response.b() + "");
                LogUtils.log("postRequest_result", response.a());
                if(callback!=null) {
                    callback.onResponse(response.a());
                }
            }

            @Override
            public void d() {
                super.d();
            }

            @Override
            public void e(b.c.a.k.b.c_2<String, ? extends b.c.a.k.b.c_2> request) {
                super.e(request);
                if(callback!=null) {
                    callback.onStart(request);
                }
            }

        });
    }

}
