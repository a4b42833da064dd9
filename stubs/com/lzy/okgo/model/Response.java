/*
 * Stand-in for OkGo's Response (see com/lzy/okgo/OkGo.java): the HTTP code (-1 when the server
 * did not answer) and the body.
 */
package com.lzy.okgo.model;

public class Response<T> {

    private final int code;
    private final T body;

    public Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
