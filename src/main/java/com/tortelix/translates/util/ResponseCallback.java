/*
 * Receives a request's start and its response body; only onResponse must be implemented.
 */
package com.tortelix.translates.util;

import com.lzy.okgo.request.base.Request;

public abstract class ResponseCallback {

    public void onStart(Request request){};

    public abstract void onResponse(String response);

}
