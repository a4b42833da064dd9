/*
 * Stand-in for OkGo (com.lzy.okgo), which no package registry serves: the members the app calls.
 * A request is a form POST over HttpURLConnection off the main thread, its reply handed back on
 * the main thread.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.base.Request;

public class OkGo {

    /**
     * The real OkGo.post returns a PostRequest here.
     */
    public static <T> Request<T, Request> post(String url) {
        return new Request<>(url);
    }
}
