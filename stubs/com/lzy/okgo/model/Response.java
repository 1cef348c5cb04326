// Stand-in for OkGo's Response (not served by any registry): the body and whether the request
// succeeded.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final boolean successful;

    public Response(T body, boolean successful) {
        this.body = body;
        this.successful = successful;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
