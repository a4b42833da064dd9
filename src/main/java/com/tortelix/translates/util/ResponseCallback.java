package com.tortelix.translates.util;

/**
 * onResponse receives "" on failure, so empty means either an error or an empty body.
 */
public abstract class ResponseCallback {

    /**
     * Optional. The default ignores the start notification.
     */
    public void onStart(b.c.a.k.b.c_2 request){};

    public abstract void onResponse(String response);

}
