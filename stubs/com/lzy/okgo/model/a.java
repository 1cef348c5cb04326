// Stand-in for OkGo's Response (not served by any registry): a holds the body, c() tells success.
package com.lzy.okgo.model;

public final class a<T> {
    public final T a;
    private final boolean successful;

    public a(T body, boolean successful) {
        this.a = body;
        this.successful = successful;
    }

    public boolean c() {
        return successful;
    }
}
