// Stand-in for the OkGo HTTP client (not served by any registry), under the names the app calls it
// by: a(url) makes a GET request, a() is the client, a(tag) cancels the requests with that tag.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final List<GetRequest> running = new ArrayList<>();

    public static GetRequest a(String url) {
        return new GetRequest(url);
    }

    public static a_2 a() {
        return INSTANCE;
    }

    /**
     * Cancels every running request tagged tag; a cancelled request calls back no more.
     */
    public synchronized void a(Object tag) {
        for (GetRequest request : new ArrayList<>(running)) {
            if (tag.equals(request.tag)) {
                request.cancel();
            }
        }
    }

    public synchronized void add(GetRequest request) {
        running.add(request);
    }

    public synchronized void remove(GetRequest request) {
        running.remove(request);
    }
}
