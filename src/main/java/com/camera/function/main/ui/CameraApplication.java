package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for code that has none, and the state shared by screens.
 */
public class CameraApplication extends Application {
    private static Context appContext;

    /**
     * Set while a scenes effect is shown; it is kept only in full-screen mode.
     */
    public static boolean sceneEffectEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The device's total memory in MB.
     */
    public static long getTotalMemoryMb() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem / 1024 / 1024;
    }
}
