/*
 * Puts a layout holding a banner ad view and a native ad view into a Robolectric activity and
 * checks what each one shows once the main looper has run its queued work. The banner's container
 * must show the text "Ad". The native container must hold one child that is 300 dp high and has a
 * fixed background colour.
 */
package com.base.galaxy;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpressViewsTest {
    @Test
    public void layoutHoldingBothViewsShowsTheirLoadedAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.ads_example);
        // Both ad views hold a child with the same container id, so each lookup goes through its
        // outer view first.
        ViewGroup banner = activity.findViewById(R.id.banner_ad).findViewById(R.id.native_ad_container);
        ViewGroup nativeAd = activity.findViewById(R.id.native_ad).findViewById(R.id.native_ad_container);
        // Before the looper runs, the native container is still empty, so its ad view only arrives
        // through posted work.
        assertEquals(0, nativeAd.getChildCount());

        // Runs every task queued on the paused main looper, which lets both ads load.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals(1, nativeAd.getChildCount());
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected height is 300 dp rounded to pixels; at density 1.5 that is 450.
        assertEquals(Math.round(300 * density), nativeAd.getChildAt(0).getLayoutParams().height);
        assertEquals(0xffdddddd, ((ColorDrawable) nativeAd.getChildAt(0).getBackground()).getColor());
    }
}
