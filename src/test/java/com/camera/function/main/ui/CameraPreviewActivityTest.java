/*
 * Drives the camera preview screen under Robolectric through its buttons, using cameras from
 * CameraHost and the TestCamera shadow. After each tap it checks what changed: stored preferences,
 * the preview's layout height, camera parameters, renderer fields, the recorder, and the intents
 * and broadcasts sent. Preferences the screen must read as it opens are written before start.
 * CameraHost.idle lets posted and delayed work run before the checks.
 */
package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.camera.function.main.util.ScreenMetrics;
import com.elrobex.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

import static com.camera.function.main.ui.CameraHost.idle;
import static com.camera.function.main.ui.CameraHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class CameraPreviewActivityTest {
    /**
     * Reads the height from the layout params, which is the value the screen sets, not a measured
     * size.
     */
    private static int previewHeight(CameraPreviewActivity activity) {
        return activity.findViewById(R.id.preview).getLayoutParams().height;
    }

    /**
     * Returns the resource id that the ImageButton's drawable was created from, so it can be
     * compared with R.drawable ids.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageButton) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends a down and then an up at the same point and time, calling onTouchEvent directly rather
     * than dispatching through the view tree.
     */
    private static void tap(FloatingCameraButton button, float x, float y) {
        long now = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startLaysOutThePortraitPreviewAndTheControlsTurnWithTheDevice() throws Exception {
        // Written before start so the screen reads both settings while it is being created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_floating_camera_button", true)
                .putBoolean("preference_review_pictures", true).apply();
        CameraPreviewActivity activity = start().get();
        // With no stored ratio, the preview is as tall as the screen.
        assertEquals(ScreenMetrics.getScreenHeight(activity), previewHeight(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_camera_button).getVisibility());
        // Reads the orientation the manifest declares for the activity: the screen stays in
        // portrait and only its controls turn.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);

        // A reading of 100 degrees; the checks below expect it to count as the 90-degree position.
        activity.orientationListener.onOrientationChanged(100);
        // Gives delayed work 200 ms to run before the rotation is read.
        idle(200);
        // 270 degrees, turned the short way.
        assertEquals(-90f, activity.findViewById(R.id.ib_switch_camera).getRotation(), 0.01f);
        assertEquals(90, activity.layoutController.rotationOffset);
        // Takes a picture. With picture review on, the review screen starts, and its intent
        // carries the rotation offset.
        activity.findViewById(R.id.tpb).performClick();
        idle(0);
        assertEquals(90, shadowOf(activity).getNextStartedActivity().getIntExtra("saved_image_rotation", -1));
    }

    @Test
    public void storedProValuesAreSetWheneverACameraOpens() {
        // Only values the camera lists can be set. Night and macro are among the given values and
        // twilight is not, so white balance must end up as something other than twilight.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_scene", "night").putString("preference_focus_mode", "focus_mode_macro")
                .putString("preference_white_balance", "twilight").apply();
        CameraPreviewActivity activity = start("scene-mode-values=auto,night", "focus-mode-values=auto,macro",
                "whitebalance-values=auto,daylight").get();
        // Switching opens the front camera, so the stored values are checked on a camera opened
        // after start, not just on the first one.
        activity.findViewById(R.id.ib_switch_camera).performClick();
        Camera.Parameters parameters = activity.cameraController.camera.getParameters();
        assertEquals("night", parameters.getSceneMode());
        assertEquals("macro", parameters.getFocusMode());
        assertFalse("twilight".equals(parameters.getWhiteBalance()));
    }

    @Test
    public void recordingTakesTheStoredVideoSizeOrTheDefaultByMemory() {
        // A stored video size is used when present. Once it is removed, the size follows the total
        // memory instead.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rear_camera_video_size", "video_size_hd").apply();
        CameraPreviewActivity activity = start().get();
        // Switches to video; the shutter tap below then starts recording.
        activity.findViewById(R.id.ib_switch_video).performClick();
        activity.findViewById(R.id.tpb).performClick();
        assertEquals(1280, shadowOf(activity.recorder).getVideoWidth());
        assertEquals(720, shadowOf(activity.recorder).getVideoHeight());
        // Stops this recording, so the next shutter tap starts a new one that reads the size
        // again.
        activity.findViewById(R.id.tpb).performClick();

        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("rear_camera_video_size").apply();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 × 2^30 bytes, i.e. 3 GiB; with no stored size this memory gives a
        // 1920-wide video.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        activity.findViewById(R.id.tpb).performClick();
        assertEquals(1920, shadowOf(activity.recorder).getVideoWidth());
    }

    @Test
    public void openingACameraShowsItsStoredRatioInTheRatioMenuOutsideCollageMode() {
        // Reopening the camera with 1440 1440 stored sends an update_1x1_btn_state broadcast. Once
        // collage mode is on, the same reopening sends none.
        ActivityController<CameraPreviewActivity> controller = start();
        CameraPreviewActivity activity = controller.get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_resolution", "1440 1440").apply();
        // Pause and resume reopen the screen's camera, so it reads the resolution stored while the
        // screen was running.
        controller.pause().resume();
        idle(0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier during start don't affect
        // the result.
        assertEquals("update_1x1_btn_state", sent.get(sent.size() - 1).getAction());

        activity.findViewById(R.id.ib_collage_2x2).performClick();
        // Counts the broadcasts so far; the resume in collage mode must add none.
        int count = sent.size();
        controller.pause().resume();
        idle(0);
        assertEquals(count, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        // Collage mode also leaves the video switch unclickable.
        assertFalse(activity.findViewById(R.id.ib_switch_video).isClickable());
    }

    @Test
    public void colourTemperatureAndBeautyGoToTheRenderer() {
        // The seek bar's progress reaches the renderer unchanged. Tapping the beauty bar's second
        // option sets the renderer's beauty to 1.
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_color_temperature).performClick();
        ((SeekBar) activity.findViewById(R.id.sb_color_temperature)).setProgress(30);
        assertEquals(30, activity.previewRenderer.colorTemperature);
        activity.findViewById(R.id.ib_beauty).performClick();
        ((ViewGroup) activity.beautyBar).getChildAt(1).performClick();
        assertEquals(1, activity.previewRenderer.beauty);
    }

    @Test
    public void ratioAndCollageMenuStoresSizesAndLaysOutAgain() {
        // The camera offers four picture sizes. Each ratio button must pick the size matching its
        // ratio and store it as "width height".
        CameraPreviewActivity activity = start("picture-size-values=1920x1080,1440x1440,1600x1200,800x600").get();
        activity.findViewById(R.id.ib_collage).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());

        // The 1x1 button picks 1440x1440. It gives a square preview as tall as the screen is wide,
        // puts the 1x1 icon on the collage button and hides the collage menu.
        activity.findViewById(R.id.ib_ratio_1x1).performClick();
        idle(0);
        assertEquals("1440 1440", PreferenceManager.getDefaultSharedPreferences(activity).getString("rear_camera_resolution", null));
        assertEquals(ScreenMetrics.getScreenWidth(activity), previewHeight(activity));
        assertEquals(R.drawable.ic_ratio_1x1, imageOf(activity.findViewById(R.id.ib_collage)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());

        activity.findViewById(R.id.ib_ratio_4x3).performClick();
        assertEquals("1600 1200", PreferenceManager.getDefaultSharedPreferences(activity).getString("rear_camera_resolution", null));
        // A 4:3 preview is 4/3 of the screen width high, using integer division; a 1080-wide
        // screen gives 1440.
        assertEquals(ScreenMetrics.getScreenWidth(activity) * 4 / 3, previewHeight(activity));
        // The chosen size also reaches the camera's picture-size parameter, written as
        // "1600x1200".
        assertEquals("1600x1200", activity.cameraController.camera.getParameters().get("picture-size"));

        // A 2x2 collage records its type, keeps video switching off and shows the collage mode
        // button.
        activity.findViewById(R.id.ib_collage_2x2).performClick();
        assertEquals("2x2", activity.collageHelper.type);
        assertFalse(activity.findViewById(R.id.ib_switch_video).isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_auto_collage).getVisibility());
    }

    @Test
    public void ratiosOfStoredSizes() {
        // 1920 1080 maps to full screen ("fs") and equal sides map to 1x1. "3000 4000" is also
        // 4x3, even though the longer side comes second.
        assertEquals("fs", CameraPreviewActivity.getRatioFromResolution("1920 1080"));
        assertEquals("4x3", CameraPreviewActivity.getPictureRatio("3000 4000"));
        assertEquals("1x1", CameraPreviewActivity.getRatioFromResolution("1440 1440"));
        // Video-size keys map by name: vga to 4x3, 1_1 to 1x1 and hd to fs.
        assertEquals("4x3", CameraPreviewActivity.getVideoRatio("video_size_vga"));
        assertEquals("1x1", CameraPreviewActivity.getVideoRatio("video_size_1_1"));
        assertEquals("fs", CameraPreviewActivity.getVideoRatio("video_size_hd"));
    }

    @Test
    public void collageModeButtonCyclesModesIntoTheCameraView() {
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_collage).performClick();
        activity.findViewById(R.id.ib_collage_1x3).performClick();
        View modeButton = activity.findViewById(R.id.ib_auto_collage);
        // The first tap gives mode 3 and the next wraps to 0, so four taps end at mode 2.
        int[] modes = {3, 0, 1, 2};
        for (int mode : modes) {
            modeButton.performClick();
            assertEquals(mode, activity.collageMode);
            // In this 1x3 collage, collageFlag is 4 * 4 + mode: 16, 17, 18 or 19 for modes 0 to 3,
            // so mode 3 gives 19.
            assertEquals(4 * 4 + mode, activity.previewRenderer.collageFlag);
        }
        // After the loop the mode is 2, and the button shows that mode's icon.
        assertEquals(R.drawable.ic_collage_mode_2, imageOf(modeButton));
    }

    @Test
    public void floatingShutterTakesAPictureAndOpensItsReview() {
        // Both settings are stored before start, so the floating shutter is shown and a picture
        // opens its review.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_floating_camera_button", true)
                .putBoolean("preference_review_pictures", true).apply();
        CameraPreviewActivity activity = start().get();
        FloatingCameraButton button = activity.findViewById(R.id.floating_camera_button);
        // A tap at x 10 and half the screen's height must count as a press of the floating
        // shutter.
        tap(button, 10, ScreenMetrics.getScreenHeight(activity) / 2f);
        // Lets the capture's posted work run, so the picture is saved and the review starts before
        // the intent is read.
        idle(0);

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPictureActivity.class.getName(), review.getComponent().getClassName());
        java.io.File saved = new java.io.File(review.getStringExtra("saved_image_file"));
        assertTrue(saved.exists());
        // The saved file must sit in the folder that ActivityHelper reports as the save location.
        assertEquals(new com.camera.function.main.util.ActivityHelper(activity).getSaveLocation(), saved.getParent());
    }

    @Test
    public void switchCameraReopensTheOtherOneAndShowsItsName() {
        CameraPreviewActivity activity = start().get();
        // Switching opens camera 1, the front camera. It shows the selfie hint and sets the first
        // mode state to hdr_useless.
        activity.findViewById(R.id.ib_switch_camera).performClick();
        idle(0);
        assertTrue(activity.cameraController.isFrontCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        TextView hint = activity.findViewById(R.id.tv_camera_hint);
        assertEquals(activity.getString(R.string.camera_selfie), hint.getText().toString());
        assertEquals("hdr_useless", activity.modeStates.get(0));
        // After 2 seconds the hint must be gone.
        idle(2000);
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void colorTemperatureButtonShowsAndHidesItsBar() {
        CameraPreviewActivity activity = start().get();
        View button = activity.findViewById(R.id.ib_color_temperature);
        // The first tap shows the bar and selects the button; the second tap hides the bar and
        // clears the selection.
        button.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_color_temperature).getVisibility());
        assertTrue(button.isSelected());
        button.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.sb_color_temperature).getVisibility());
        assertFalse(button.isSelected());
    }

    @Test
    public void flashButtonSwitchesTheCameraFlash() {
        CameraPreviewActivity activity = start().get();
        View flash = activity.findViewById(R.id.ib_flash);
        // Starting from off, each tap flips the flash mode between on and off, and the icon
        // changes with it.
        flash.performClick();
        assertEquals("on", activity.cameraController.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_led_on, imageOf(flash));
        flash.performClick();
        assertEquals("off", activity.cameraController.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_led_off, imageOf(flash));
    }

    @Test
    public void videoModeFollowsTheVideoSizeAndRecordsWithTheFloatingShutter() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_floating_camera_button", true)
                .putString("rear_camera_video_size", "video_size_vga").apply();
        CameraPreviewActivity activity = start().get();
        assertEquals(ScreenMetrics.getScreenHeight(activity), previewHeight(activity));
        activity.findViewById(R.id.ib_switch_video).performClick();
        assertTrue(activity.isVideoMode);
        assertEquals(ScreenMetrics.getScreenWidth(activity) * 4 / 3, previewHeight(activity));
        FloatingCameraButton button = activity.findViewById(R.id.floating_camera_button);
        // In video mode the floating shutter's pressed image is the record image; while recording
        // it becomes the end-record image.
        assertEquals(R.drawable.ic_record_pressed, button.getPressedRes());

        tap(button, 10, ScreenMetrics.getScreenHeight(activity) / 2f);
        MediaRecorder recorder = activity.recorder;
        // The recorder writes to the activity's videoFile.
        assertEquals(activity.videoFile.getAbsolutePath(), shadowOf(recorder).getOutputPath());
        assertEquals(R.drawable.ic_record_end_pressed, button.getPressedRes());
        TextView time = activity.findViewById(R.id.tv_video_time);
        assertEquals("00:00", time.getText().toString());
        // 2.1 seconds gives "00:02"; the extra 100 ms lets the two-second tick run.
        idle(2100);
        assertEquals("00:02", time.getText().toString());
        tap(button, 10, ScreenMetrics.getScreenHeight(activity) / 2f);
        // A second tap stops recording, clears the recorder, restores the record image and hides
        // the time bar.
        assertNull(activity.recorder);
        assertEquals(R.drawable.ic_record_pressed, button.getPressedRes());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_time).getVisibility());
    }

    @Test
    public void settingsButtonOpensSettingsWithTheCameraAndCollageState() {
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_settings).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The default given to getBooleanExtra is true, so a false result means the extra was sent
        // and was false.
        assertFalse(intent.getBooleanExtra("isCameraFacingFront", true));
        assertFalse(intent.getBooleanExtra("isCollageMode", true));
    }

    @Test
    public void broadcastsRestartTheScreenAndSendMail() {
        CameraPreviewActivity activity = start().get();
        // A send_email broadcast starts an intent that carries a SENDTO mailto intent in
        // EXTRA_INTENT.
        activity.sendBroadcast(new Intent("send_email"));
        idle(0);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // A restart_main_activity broadcast ends with this activity destroyed.
        activity.sendBroadcast(new Intent("restart_main_activity"));
        idle(0);
        assertTrue(activity.isDestroyed());
    }
}
