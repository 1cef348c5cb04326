/*
 * Robolectric tests that store each main-screen setting in default shared preferences, start
 * CameraPreviewActivity through CameraHost.start, and check the effect: timer delay, long-press
 * and volume-key actions, shutter sound, face detection, front-camera mirroring, date and time
 * watermarks, keeping the screen on, and the grid overlay. Settings that configure the opened
 * camera (shutter sound, face detection, mirroring, sleep mode, grid) are changed and then
 * followed by controller.pause().resume(), while long-press, volume-key and watermark choices take
 * effect on the next action without it. A shot is detected through the activity started after it,
 * whose saved_image_file extra names the file decoded for pixel checks. TestCamera.picture and
 * TestCamera.values feed the shadowed camera.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.camera.function.main.ui.module.LineView;
import com.elrobex.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.camera.function.main.ui.CameraHost.idle;
import static com.camera.function.main.ui.CameraHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen after each setting is stored as the settings screen stores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class MainScreenSettingsTest {
    /**
     * Robolectric's canvas, keeping the text drawn and where.
     */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so entries outlive each canvas and each test that installs this shadow; the
         * watermark test clears it first and indexes entries by shot order, one text per shot.
         */
        static final List<String> texts = new ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            // Rounding lets the regex match whole numbers, so a call at 40.0f, 20.0f is stored as
            // "at 40,20"; the text is recorded before the normal shadow drawing runs.
            texts.add(text + " at " + Math.round(x) + "," + Math.round(y));
            super.drawText(text, x, y, paint);
        }
    }

    /**
     * Every test starts from this editor, which turns picture review on; callers chain their own
     * values and must call apply() for them to be stored.
     */
    private static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_review_pictures", true);
    }

    /**
     * A 40 x 20 JPEG, red on its left half and blue on its right.
     */
    private static byte[] redBlue() throws Exception {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0 to 19 are pure red and 20 to 39 pure blue, so a horizontal mirror
                // turns pixel (2,10) blue and (37,10) red.
                image.setRGB(x, y, x < 20 ? 0xff0000 : 0x0000ff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy, so the tests compare a colour channel against 200 rather than exact
        // values.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Taps the shutter and reads the picture saved.
     */
    private static Bitmap shoot(CameraPreviewActivity activity) {
        // R.id.tpb is the view the tests treat as the shutter; idle(0) lets posted work finish
        // before the started activity is read.
        activity.findViewById(R.id.tpb).performClick();
        idle(0);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each shot's
        // result can be read once; the call fails if no activity was started.
        return BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("saved_image_file"));
    }

    private static boolean press(CameraPreviewActivity activity, int key) {
        // Only a down event is sent; the result is whether the activity consumed the key, which
        // the volume test expects true for zoom and false for system volume.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void timerTakesThePictureThatManySecondsAfterTheTap() {
        // The timer is stored as a string of seconds; with "3" nothing has started at 2900 ms and
        // the picture's activity has started after 100 ms more.
        settings().putString("preference_timer", "3").apply();
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.tpb).performClick();
        idle(2900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(100);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressTakesAPictureOrRecordsAVideo() {
        settings().apply();
        CameraPreviewActivity activity = start().get();
        View shutter = activity.findViewById(R.id.tpb);
        // With no long-press value stored, a long press takes a picture; performLongClick returns
        // true only when the listener consumed it.
        assertTrue(shutter.performLongClick());
        idle(0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Changed on the running activity with no restart, so the action is read at press time:
        // the first long press sets recorder, the second clears it, and no activity starts for
        // video.
        settings().putString("preference_long_press", "long_press_record_video").apply();
        shutter.performLongClick();
        assertNotNull(activity.recorder);
        shutter.performLongClick();
        assertNull(activity.recorder);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void volumeKeysZoomShootRecordOrChangeTheVolume() {
        settings().putString("preference_volume", "volume_zoom").apply();
        // The extra strings become camera parameters, giving zoom 0 to 2: UP, UP, UP goes 1, 2 and
        // stays at 2, then DOWN leaves 1, the value asserted.
        CameraPreviewActivity activity = start("zoom-supported=true", "max-zoom=2", "zoom=0").get();
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP,
                KeyEvent.KEYCODE_VOLUME_DOWN}) {
            assertTrue(press(activity, key));
        }
        assertEquals(1, activity.cameraController.camera.getParameters().getZoom());

        settings().putString("preference_volume", "volume_record_video").apply();
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertNotNull(activity.recorder);
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertNull(activity.recorder);

        settings().putString("preference_volume", "volume_system_volume").apply();
        // System volume lets the key pass through: dispatchKeyEvent returns false and no picture
        // follows.
        assertFalse(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(activity).getNextStartedActivity());
        settings().putString("preference_volume", "volume_take_pictures").apply();
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        idle(0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shutterSoundFollowsItsSwitchWhenTheCameraOpens() {
        // The sound setting is applied when the camera opens, so the false value only shows after
        // pause and resume reopen it.
        settings().putBoolean("preference_shutter_sound", true).apply();
        ActivityController<CameraPreviewActivity> controller = start();
        assertTrue(shadowOf(controller.get().cameraController.camera).isShutterSoundEnabled());
        settings().putBoolean("preference_shutter_sound", false).apply();
        controller.pause().resume();
        assertFalse(shadowOf(controller.get().cameraController.camera).isShutterSoundEnabled());
    }

    @Test
    public void faceDetectionStartsWhenOnAndTheCameraFindsFaces() {
        settings().putBoolean("preference_face_detection", true).apply();
        ActivityController<CameraPreviewActivity> controller = start();
        // With no max-num-detected-faces-hw parameter the camera reports no face support, so
        // detection stays off although the switch is on.
        assertFalse(ReflectionHelpers.<Boolean>getField(controller.get().cameraController.camera, "mFaceDetectionRunning"));
        // Takes effect on the next open, which is why pause and resume follow.
        TestCamera.values.put("max-num-detected-faces-hw", "2");
        controller.pause().resume();
        assertTrue(ReflectionHelpers.<Boolean>getField(controller.get().cameraController.camera, "mFaceDetectionRunning"));
        settings().putBoolean("preference_face_detection", false).apply();
        controller.pause().resume();
        assertFalse(ReflectionHelpers.<Boolean>getField(controller.get().cameraController.camera, "mFaceDetectionRunning"));
    }

    @Test
    public void frontCameraPicturesAreMirroredWhenTheSwitchIsOn() throws Exception {
        // The front camera is the default here, so the mirror switch applies to the very first
        // shot.
        settings().putString("preference_default_camera", "default_front_camera")
                .putBoolean("preference_f_camera_mirror", true).apply();
        ActivityController<CameraPreviewActivity> controller = start();
        TestCamera.picture = redBlue();
        Bitmap mirrored = shoot(controller.get());
        assertEquals(40, mirrored.getWidth());
        // Width stays 40, so only the horizontal order flips: the left edge is blue and the right
        // edge red, the reverse of redBlue.
        assertTrue(Color.blue(mirrored.getPixel(2, 10)) > 200 && Color.red(mirrored.getPixel(37, 10)) > 200);

        settings().putBoolean("preference_f_camera_mirror", false).apply();
        controller.pause().resume();
        // TestCamera.picture is still the red and blue image; unmirrored, its left edge is red
        // again.
        assertTrue(Color.red(shoot(controller.get()).getPixel(2, 10)) > 200);
    }

    @Test
    @Config(shadows = TextCanvas.class)
    public void watermarkStampsTheDateAndTimeInTheChosenFormats() throws Exception {
        // Cleared because the static list may hold text from earlier tests that used this shadow.
        TextCanvas.texts.clear();
        settings().putBoolean("preference_photo_watermark", true)
                .putString("preference_stamp_dateformat", "preference_stamp_dateformat_yyyymmdd")
                .putString("preference_stamp_timeformat", "preference_stamp_timeformat_24hour").apply();
        CameraPreviewActivity activity = start().get();
        TestCamera.picture = redBlue();
        assertEquals(40, shoot(activity).getWidth());
        // Four-digit year, slashes and 24-hour time; the position equals the picture's width and
        // height, 40 and 20.
        assertTrue(TextCanvas.texts.get(0), TextCanvas.texts.get(0).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d at 40,20"));

        settings().putString("preference_stamp_dateformat", "preference_stamp_dateformat_none")
                .putString("preference_stamp_timeformat", "preference_stamp_timeformat_12hour").apply();
        shoot(activity);
        // With date set to none only the time remains, in 12-hour form with AM or PM; it is entry
        // 1 as the second shot's text.
        assertTrue(TextCanvas.texts.get(1), TextCanvas.texts.get(1).matches("\\d\\d:\\d\\d [AP]M at 40,20"));

        settings().putBoolean("preference_photo_watermark", false).apply();
        shoot(activity);
        // With the watermark off nothing is drawn, so the count stays at the two texts from the
        // earlier shots.
        assertEquals(2, TextCanvas.texts.size());
    }

    @Test
    public void screenStaysOnUnlessSleepModeIsOn() {
        ActivityController<CameraPreviewActivity> controller = start();
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // No sleep-mode value is stored yet, so the flag is set; masking isolates that one bit
        // from the other window flags.
        assertEquals(flag, controller.get().getWindow().getAttributes().flags & flag);
        settings().putBoolean("preference_sleep_mode", true).apply();
        controller.pause().resume();
        assertEquals(0, controller.get().getWindow().getAttributes().flags & flag);
    }

    @Test
    public void squareGridDrawsACentredSquareInPlaceOfTheLines() {
        settings().putString("preference_grid", "preference_grid_square").apply();
        ActivityController<CameraPreviewActivity> controller = start();
        LineView grid = controller.get().findViewById(R.id.line_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Drawing triggers the view's own painting; the checks read grid.canvas, the view's own
        // canvas, not the one passed here.
        grid.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        ShadowCanvas guide = shadowOf(grid.canvas);
        assertEquals(0, guide.getLinePaintHistoryCount());
        ShadowCanvas.RectPaintHistoryEvent square = guide.getDrawnRect(0);
        // The square's width matches the bitmap width within half a pixel, and top plus bottom
        // equals the height only when the margins above and below are equal, so the square is
        // centred vertically.
        assertEquals(grid.bitmap.getWidth(), square.right - square.left, 0.5f);
        assertEquals(grid.bitmap.getHeight(), square.bottom + square.top, 0.5f);

        settings().putString("preference_grid", "preference_grid_3x3").apply();
        // The grid choice is read on resume; idle(0) lets posted work run before redrawing.
        controller.pause().resume();
        idle(0);
        grid.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // A 3x3 grid is two vertical and two horizontal lines, four in all, with no rectangle.
        assertEquals(4, shadowOf(grid.canvas).getLinePaintHistoryCount());
        assertEquals(0, shadowOf(grid.canvas).getRectPaintHistoryCount());
    }
}
