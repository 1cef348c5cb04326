// Stand-in for the OkGo HTTP client (not served by any registry): get(url) makes a GET request,
// getInstance() is the client, cancelTag(tag) cancels the requests with that tag.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final List<GetRequest<?>> running = new ArrayList<>();

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /**
     * Cancels every running request tagged tag; a cancelled request calls back no more.
     */
    public synchronized void cancelTag(Object tag) {
        for (GetRequest<?> request : new ArrayList<>(running)) {
            if (tag.equals(request.tag)) {
                request.cancel();
            }
        }
    }

    public synchronized void add(GetRequest<?> request) {
        running.add(request);
    }

    public synchronized void remove(GetRequest<?> request) {
        running.remove(request);
    }
}
