package com.camera.function.main.util;

import android.app.Activity;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * Settings that a screen reads.
 */
public final class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The folder pictures and videos are saved in: preference_save_location, by default the
     * camera folder under DCIM.
     */
    public String getSaveLocation() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_save_location",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
    }
}
