/*
 * Tests that SlideController measures its SlideView only once a layout pass has run on the main
 * looper. After each pass it sets targetOffset to the width minus 30 dp and copies that into
 * baseOffset. It also scrolls the view to the set step, and a negative step leaves it at scroll 0.
 */
package com.image.singleselector.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideControllerTest {
    @Test
    public void recomputesOffsetsFromWidthAndReappliesStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideView view = new SlideView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(500, 100));
        SlideController controller = new SlideController(view, 10, 5);
        controller.setStep(20);
        // Layout runs on the main looper, so the sizes are only known after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(500, controller.viewWidth);
        // At density 1.5, 30 dp is 45 pixels, so a 500-pixel view gives 455.
        assertEquals(500 - Math.round(30 * density), controller.targetOffset);
        assertEquals(controller.targetOffset, controller.baseOffset);
        assertEquals(20, view.getScrollX());

        controller.setStep(-1);
        // Narrowing the view to 300 triggers a new pass that recomputes the offsets and applies
        // the step of -1 as scroll 0.
        view.setLayoutParams(new FrameLayout.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300 - Math.round(30 * density), controller.targetOffset);
        assertEquals(0, view.getScrollX());
    }
}
