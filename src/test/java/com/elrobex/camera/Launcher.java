/*
 * Sets up a device with a rear and a front camera and builds an intent from the system properties.
 * It then starts the chosen activity through create and resume, and lets a second of main-looper
 * time pass so posted and delayed work runs. Last, it prints the activity's class name, marked
 * when the activity has already finished, and the tree of views below its window's decor view.
 */
package com.elrobex.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one activity with Robolectric as its host and prints its screen. Not a test: run it as
 * README says, with -Dactivity=class name and -Dextras="key=value;key=value" (true/false become
 * booleans, whole numbers ints, the rest strings).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        // The device: a rear and a front camera.
        Camera.CameraInfo rear = new Camera.CameraInfo();
        // The camera infos go to ShadowCamera under ids 0 and 1, so code that asks for camera info
        // finds a back camera at 0 and a front camera at 1.
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // With no -Dactivity given, Class.forName gets null and throws, so the run stops here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(System.getProperty("activity")));
        // With no extras the split yields one empty string, which has no '=' and is skipped; so is
        // every other pair without '='.
        for (String pair : System.getProperty("extras", "").split(";")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('='));
                // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c".
                String value = pair.substring(pair.indexOf('=') + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(System.getProperty("activity")), intent).setup().get();
        // Advances the main looper's clock by one second, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println(activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Prints one line per view: the indent, the id's entry name ("-" with no id, "#" and the
     * number when the id is not a resource), the class, any TextView text in quotes, and the
     * visibility. Only visible groups are opened, so a hidden subtree shows just its root.
     */
    private static void print(View view, String indent) {
        String id = "-";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text + " " + visibility);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
