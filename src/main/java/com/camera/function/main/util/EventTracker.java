package com.camera.function.main.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service (not rebuilt here): events are only written to the log.
 */
public final class EventTracker {
    public static void logEvent(Context context, String event, String value) {
        Log.i("EventTracker", event + ": " + value);
    }
}
