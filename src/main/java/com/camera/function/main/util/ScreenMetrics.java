/*
 * Both sizes are read from the context's display metrics on every call, so nothing is cached.
 */
package com.camera.function.main.util;

import android.content.Context;

/**
 * The screen size in pixels.
 */
public final class ScreenMetrics {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
