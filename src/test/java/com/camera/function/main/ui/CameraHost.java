/*
 * Sets up the test device for the camera screen's tests. start resets the TestCamera statics,
 * loads "key=value" camera parameters into them, registers a rear camera and a front camera with
 * the Robolectric camera shadow, then creates, starts and resumes the activity and runs the work
 * already due. idle moves the paused main looper's clock forward.
 */
package com.camera.function.main.ui;

import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device for the main screen's tests: a rear camera (0) and a front camera (1).
 */
final class CameraHost {
    /**
     * Starts the screen on cameras with the given parameters, "key=value" each.
     */
    static ActivityController<CameraPreviewActivity> start(String... cameraValues) {
        TestCamera.values.clear();
        TestCamera.picture = new byte[0];
        for (String pair : cameraValues) {
            // Splits at the first '=' only, so "a=b=c" gives key "a" and value "b=c". A pair with
            // no '=' throws, because indexOf returns -1 and substring(0, -1) fails.
            TestCamera.values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        rear.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, rear);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        idle(0);
        return controller;
    }

    /**
     * Moves the main looper's clock forward by millis and runs everything due by then; with 0,
     * only work already due runs.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
