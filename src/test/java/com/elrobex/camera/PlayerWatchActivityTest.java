/*
 * Robolectric tests of PlayerWatchActivity. They check that it loads the URL in its "link" extra
 * into its VideoEnabledWebView and finishes when the extra is missing. They also check that a
 * custom view shown by the web view's chrome client takes over the screen, and that back first
 * leaves that full-screen mode before it finishes the activity.
 */
package com.elrobex.camera;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerWatchActivityTest {
    private static PlayerWatchActivity start(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerWatchActivity.class);
        // A null link leaves the extra out entirely rather than storing null.
        if (link != null) {
            intent.putExtra("link", link);
        }
        return Robolectric.buildActivity(PlayerWatchActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsLinkOrClosesWithoutOne() {
        PlayerWatchActivity activity = start("http://127.0.0.1:8080/movie.html");
        assertEquals("http://127.0.0.1:8080/movie.html",
                shadowOf((VideoEnabledWebView) activity.findViewById(R.id.viewMovies)).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        assertTrue(start(null).isFinishing());
    }

    @Test
    public void videoGoesFullScreenAndBackLeavesItFirst() {
        PlayerWatchActivity activity = start("http://127.0.0.1:8080/movie.html");
        WebChromeClient client = shadowOf((VideoEnabledWebView) activity.findViewById(R.id.viewMovies)).getWebChromeClient();
        ViewGroup videoLayout = activity.findViewById(R.id.videoLayout);
        View video = new View(activity);

        // Plays the page asking for full screen, with a callback that does nothing. The view must
        // land first in videoLayout, the normal layout must go INVISIBLE and the window must gain
        // FLAG_FULLSCREEN.
        client.onShowCustomView(video, () -> { });
        assertEquals(video, videoLayout.getChildAt(0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The first back press undoes all three changes without finishing; only the second
        // finishes.
        activity.onBackPressed();
        assertEquals(0, videoLayout.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
