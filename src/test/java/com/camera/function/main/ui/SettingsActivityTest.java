/*
 * Robolectric tests of SettingsActivity and the CameraSettingsFragment it hosts under the tag
 * PREFERENCE_FRAGMENT. Each scenario starts a fresh activity through start, which passes rear
 * facing and the collage flag as extras and then idles 200 ms. Preferences are driven the way
 * their UI would: choose runs a list preference's change listener and stores the value only when
 * it accepts, and click calls a click listener and idles. Assertions then read default shared
 * preferences, summaries, dialogs, started activities, services and broadcasts.
 */
package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.camera.function.main.service.NotificationService;
import com.camera.function.main.util.ActivityHelper;
import com.elrobex.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.camera.function.main.ui.CameraHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void cameras() {
        // TestCamera.values is static, so it is cleared before each test; four picture sizes are
        // offered, and camera ids 0 and 1 get the same default CameraInfo, whose facing is back.
        TestCamera.values.clear();
        TestCamera.values.put("picture-size-values", "1920x1080,4000x3000,1440x1440,640x480");
        Camera.CameraInfo rear = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, rear);
        ShadowCamera.addCameraInfo(1, rear);
    }

    private static SettingsActivity start(boolean collageMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("isCameraFacingFront", false);
        intent.putExtra("isCollageMode", collageMode);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Lets work posted during start run before a test reads preferences or dialogs.
        idle(200);
        return activity;
    }

    private static Preference find(SettingsActivity activity, String key) {
        // Returns null when the fragment has removed the preference, which the face-detection
        // check relies on.
        return ((CameraSettingsFragment) activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT")).findPreference(key);
    }

    /**
     * What a choice in a list preference's dialog does.
     */
    private static void choose(SettingsActivity activity, String key, String value) {
        ListPreference preference = (ListPreference) find(activity, key);
        // When the listener refuses, the value is not stored, as with a rejected dialog choice; a
        // preference with no listener makes this throw.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }

    private static void click(SettingsActivity activity, String key) {
        Preference preference = find(activity, key);
        // Throws if the preference has no click listener; idle(0) lets any dialog or started
        // screen it posts appear.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle(0);
    }

    @Test
    public void opensWithStoredSummariesAndBackCloses() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_long_press", "long_press_record_video")
                .putString("preference_grid", "preference_grid_square").apply();
        SettingsActivity activity = start(false);
        // Summaries come from stored values at open: long_press_record_video shows Record video
        // and preference_grid_square shows Square.
        assertEquals("Record video", find(activity, "preference_long_press").getSummary());
        assertEquals("Square", find(activity, "preference_grid").getSummary());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        // A second activity checks the system back path apart from the back view.
        activity = start(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changingAListStoresItAndUpdatesItsSummary() {
        SettingsActivity activity = start(false);
        choose(activity, "preference_default_camera", "default_front_camera");
        choose(activity, "preference_stamp_dateformat", "preference_stamp_dateformat_ddmmyyyy");
        choose(activity, "preference_timer", "5");
        // Resolution values are width and height separated by a space; the summary adds the ratio,
        // 1920 by 1080 being 16:9.
        choose(activity, "rear_camera_resolution", "1920 1080");
        assertEquals("default_front_camera", PreferenceManager.getDefaultSharedPreferences(app).getString("preference_default_camera", null));
        assertEquals("Front camera", find(activity, "preference_default_camera").getSummary());
        assertEquals("dd/mm/yyyy", find(activity, "preference_stamp_dateformat").getSummary());
        assertEquals("5s", find(activity, "preference_timer").getSummary());
        assertEquals("16:9  (1920 x 1080)", find(activity, "rear_camera_resolution").getSummary());
        assertEquals("1920 1080", PreferenceManager.getDefaultSharedPreferences(app).getString("rear_camera_resolution", null));
    }

    @Test
    public void pictureSizesComeFromTheCameraAndCollageModeDisablesThem() {
        TestCamera.values.put("max-num-detected-faces-hw", "5");
        SettingsActivity activity = start(false);
        ListPreference rear = (ListPreference) find(activity, "rear_camera_resolution");
        // 4000 by 3000 is 4:3 and 12,000,000 pixels, shown as 12MP; each of the four offered sizes
        // becomes one entry.
        assertTrue(java.util.Arrays.asList(rear.getEntries()).toString().contains("4:3  (4000 x 3000, 12MP)"));
        assertEquals(4, rear.getEntries().length);
        // With nothing stored the value equals 1920 1080, the first size listed in cameras().
        assertEquals("1920 1080", rear.getValue());
        // A camera reporting five hardware faces keeps the face detection switch.
        assertTrue(find(activity, "preference_face_detection") != null);

        TestCamera.values.put("max-num-detected-faces-hw", "0");
        // In collage mode both resolution lists are disabled, the front one's summary becomes the
        // keep_3x4_in_collage_mode string, and with zero detectable faces the face detection
        // preference is gone.
        activity = start(true);
        assertFalse(find(activity, "rear_camera_resolution").isEnabled());
        assertFalse(find(activity, "front_camera_resolution").isEnabled());
        assertEquals(activity.getString(R.string.keep_3x4_in_collage_mode), find(activity, "front_camera_resolution").getSummary());
        assertNull(find(activity, "preference_face_detection"));
    }

    @Test
    public void videoSizesDefaultByMemoryUntilTheUserChangesThem() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MB of total memory gives video_size_hd, shown as HD 1280x720, for the cameras.
        memory.totalMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        SettingsActivity activity = start(false);
        assertEquals("video_size_hd", ((ListPreference) find(activity, "rear_camera_video_size")).getValue());
        assertEquals("HD 1280x720", find(activity, "front_camera_video_size").getSummary());

        choose(activity, "rear_camera_video_size", "video_size_vga");
        // After the rear size is stored as VGA, 4096 MB of memory leaves it VGA, while the front
        // value, never chosen, still reads video_size_hd.
        memory.totalMem = 4096L * 1024 * 1024;
        activity = start(false);
        assertEquals("video_size_vga", ((ListPreference) find(activity, "rear_camera_video_size")).getValue());
        assertEquals("VGA 640x480", find(activity, "rear_camera_video_size").getSummary());
        assertEquals("video_size_hd", ((ListPreference) find(activity, "front_camera_video_size")).getValue());
    }

    @Test
    public void saveLocationDialogStoresTheChosenFolder() {
        SettingsActivity activity = start(false);
        // The folder is made inside the save location so the folder dialog can list it.
        File folder = new File(new ActivityHelper(activity).getSaveLocation(), "Trips");
        assertTrue(folder.mkdirs());
        click(activity, "preference_save_location");
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT")).getDialog();
        ListView list = (ListView) shadowOf(dialog).getView();
        // A null view clicks by position only; position 1 is expected to store the Trips folder's
        // absolute path.
        list.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(folder.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(app).getString("preference_save_location", null));
    }

    @Test
    public void notificationSwitchRunsTheServiceAndResetClearsEverything() {
        SettingsActivity activity = start(false);
        Preference push = find(activity, "preference_notification_push");
        // Robolectric records the started service without running it, so the service is then
        // created by hand; its first notification opens CameraPreviewActivity.
        push.getOnPreferenceChangeListener().onPreferenceChange(push, true);
        assertEquals(NotificationService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(NotificationService.class).create();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(CameraPreviewActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        push.getOnPreferenceChangeListener().onPreferenceChange(push, false);
        assertEquals(NotificationService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());

        // A timer value is stored so the reset can be seen to clear it; confirming also broadcasts
        // restart_main_activity and finishes the activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_timer", "3").apply();
        click(activity, "preference_reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("preference_timer", null));
        assertEquals("restart_main_activity", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutRateSharePrivacyAndFeedbackOpenTheirScreensOncePerSecond() {
        SettingsActivity activity = start(false);
        // The version item starts a view intent with a market URI for the app; a rate click right
        // after on the same activity shows no dialog.
        click(activity, "preference_version");
        assertEquals("market://details?id=com.elrobex.camera", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        click(activity, "preference_rate");
        assertNull(ShadowDialog.getLatestDialog());

        // Each later check starts a new activity before clicking.
        activity = start(false);
        click(activity, "preference_rate");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The later button dismisses the rate dialog.
        rate.findViewById(R.id.later).performClick();
        assertFalse(rate.isShowing());

        activity = start(false);
        click(activity, "preference_share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser wrapping an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        activity = start(false);
        click(activity, "preference_privacy_policy");
        // Privacy policy shows an alert whose message is the privacy_policy string.
        assertEquals(activity.getString(R.string.privacy_policy), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        activity = start(false);
        click(activity, "preference_feedback");
        // Feedback sends a broadcast with action send_email.
        assertEquals("send_email", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
