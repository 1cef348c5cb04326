/*
 * Tests the camera screen's filter, beauty and sticker panels, and the downloading of sticker
 * packs from a local HTTP server that is started before each test and stopped after it. The zip
 * bodies are built in memory from a bundled sticker asset. Pack downloads finish off the main
 * thread, so waitFor checks a condition while sleeping in real time and moving the paused looper
 * forward. item lays out a RecyclerView by hand so that view holders exist to be clicked.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.sticker.StickerStorage;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.util.StickerSettings;
import com.elrobex.camera.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.camera.function.main.ui.CameraHost.idle;
import static com.camera.function.main.ui.CameraHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class EffectsAndStickersTest {
    private HttpServer server;
    private String address;

    /**
     * Serves /good.zip (two stickers under emojis/), /escape.zip (an entry outside the root) and 404
     * for the rest.
     */
    @Before
    public void serve() throws Exception {
        // Both bodies are built once per test before the server starts; the handler only picks
        // between them.
        final byte[] good = zip("emojis/1.png", "emojis/2.png");
        final byte[] escape = zip("../escape.png");
        // Port 0 lets the system pick a free port; address records the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any path other than the two gives null, and so a 404.
            byte[] body = path.equals("/good.zip") ? good : path.equals("/escape.zip") ? escape : null;
            // A length of -1 tells HttpServer that no body follows; otherwise the exact byte count
            // is sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing the exchange ends the response, including the 404 where no body stream was
            // opened.
            exchange.close();
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }

    /**
     * Every entry holds the same bundled PNG bytes, and names are written exactly as given,
     * including names that start with "../".
     */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(RuntimeEnvironment.getApplication().getAssets().open("stickers/0/1.png").readAllBytes());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 500 times. Each round sleeps 10 ms so the download thread can work, then
        // moves the looper 10 ms so its posted results run, about 5 seconds at most. The final
        // assert fails if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View item(CameraPreviewActivity activity, int listId, int position) {
        // Runs pending work first so the adapter holds current data.
        idle(0);
        RecyclerView list = activity.findViewById(listId);
        // Unspecified measure specs, then a 2000 by 200 pixel layout, so that holders exist for
        // the positions the tests use. A position that doesn't fit has no holder, and the lookup
        // would throw.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void filterBarListsTheTabsEffectsAndTogglesTheChosenOne() {
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_filter).performClick();
        assertEquals(View.VISIBLE, activity.filterLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.modeBar.getVisibility());
        EffectAdapter effects = (EffectAdapter) ((RecyclerView) activity.findViewById(R.id.filter_list)).getAdapter();
        // The first filter tab lists three effects; position 1 is mono.
        assertEquals(3, effects.getItemCount());

        item(activity, R.id.filter_list, 1).performClick();
        assertEquals(1, effects.selectedPosition);
        assertEquals("mono", activity.previewRenderer.effect.thumbName);
        assertTrue(activity.effectSelected);
        // A second tap on the chosen effect deselects it and leaves the renderer with no effect.
        item(activity, R.id.filter_list, 1).performClick();
        assertNull(activity.previewRenderer.effect);
        assertFalse(activity.effectSelected);

        ((android.view.ViewGroup) activity.findViewById(R.id.filter_tabs)).getChildAt(1).performClick();
        // Position 0 now gives aqua, so the list shows the second tab's effects.
        item(activity, R.id.filter_list, 0).performClick();
        assertEquals("aqua", activity.previewRenderer.effect.thumbName);
    }

    @Test
    public void filterBarListsTheTabItMarksAfterABeautyTab() {
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_filter).performClick();
        ((android.view.ViewGroup) activity.findViewById(R.id.filter_tabs)).getChildAt(1).performClick();
        // After a beauty option is picked, reopening the filter bar gives sepia at position 0
        // rather than the second tab's aqua.
        activity.findViewById(R.id.ib_beauty).performClick();
        ((android.view.ViewGroup) activity.beautyBar).getChildAt(0).performClick();
        activity.findViewById(R.id.ib_filter).performClick();
        item(activity, R.id.filter_list, 0).performClick();
        assertEquals("sepia", activity.previewRenderer.effect.thumbName);
    }

    @Test
    public void aScenesStickerComesOffWhenTheRatioLeavesFullScreen() {
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_sticker).performClick();
        // The first sticker of tab 4 turns the scene effect on.
        item(activity, R.id.sticker_tab_list, 4).performClick();
        item(activity, R.id.sticker_list, 0).performClick();
        assertTrue(CameraApplication.sceneEffectEnabled);
        // Leaving full screen for 4:3 turns the scene effect off, empties the sticker view and
        // clears the sticker selection, where -1 means nothing is marked.
        activity.findViewById(R.id.ib_ratio_4x3).performClick();
        idle(0);
        assertFalse(CameraApplication.sceneEffectEnabled);
        assertEquals(0, activity.stickerView.getBank().size());
        assertEquals(-1, activity.stickerAdapter.selectedPosition);
        assertFalse(activity.stickerSelected);
    }

    @Test
    public void beautyAndStickerPanelsShowAndHide() {
        CameraPreviewActivity activity = start().get();
        // Opening the beauty panel marks a bottom panel as open.
        activity.findViewById(R.id.ib_beauty).performClick();
        assertEquals(View.VISIBLE, activity.beautyLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.beautyBar.getVisibility());
        assertTrue(activity.isBottomPanelOpen);

        // Opening the sticker panel hides the beauty panel; the sticker list then holds two items.
        activity.findViewById(R.id.ib_sticker).performClick();
        assertEquals(View.INVISIBLE, activity.beautyLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.stickerLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.stickerTabBar.getVisibility());
        assertEquals(2, activity.stickerAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.round_view).getVisibility());

        // A tap on the preview closes the open bottom panel and brings the mode bar back.
        activity.findViewById(R.id.preview).performClick();
        assertEquals(View.INVISIBLE, activity.stickerLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.modeBar.getVisibility());
        assertFalse(activity.isBottomPanelOpen);
    }

    @Test
    public void stickerTabsListTheirStickersWhichGoOnTheStickerView() {
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_sticker).performClick();
        // Tab 2 lists its stickers by asset path, and picking it stores clear_summer_red_point as
        // true.
        item(activity, R.id.sticker_tab_list, 2).performClick();
        assertEquals(2, activity.stickerTabAdapter.selectedIndex);
        assertEquals("stickers/2/1.png", activity.stickerPaths.get(0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("clear_summer_red_point", false));

        // The first tap adds the sticker to the view and the second tap on it removes it; this
        // sticker leaves the scene effect off.
        item(activity, R.id.sticker_list, 1).performClick();
        assertEquals(1, activity.stickerView.getBank().size());
        assertTrue(activity.stickerSelected);
        assertFalse(CameraApplication.sceneEffectEnabled);
        item(activity, R.id.sticker_list, 1).performClick();
        assertEquals(0, activity.stickerView.getBank().size());
        assertFalse(activity.stickerSelected);
    }

    @Test
    public void packDownloadsUnpackChecksAndFailOverToTheOtherServer() throws Exception {
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_sticker).performClick();
        StickerTabAdapter tabs = activity.stickerTabAdapter;
        // Points tab 7 at the local good pack; the click shows a dialog while the download runs.
        tabs.urls[7] = address + "/good.zip";
        item(activity, R.id.sticker_tab_list, 7).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The emojis preference becomes "downloaded" once the pack has been fetched and unpacked.
        waitFor(() -> "downloaded".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("emojis", null)));
        // Lets completion work posted to the main thread run before the files and the selection
        // are checked.
        idle(0);
        assertTrue(new File(StickerStorage.getRootDir(), "emojis/2.png").exists());
        assertEquals(7, tabs.selectedIndex);
        // Downloaded stickers are listed by absolute file path under the storage root, not by
        // asset path.
        assertEquals(new File(StickerStorage.getRootDir(), "emojis/1.png").getAbsolutePath(), activity.stickerPaths.get(0));
        item(activity, R.id.sticker_list, 0).performClick();
        assertEquals(1, activity.stickerView.getBank().size());

        // Keeps the current url array so it can be shown later that the failed download replaced
        // it.
        String[] urls = tabs.urls;
        tabs.urls[8] = address + "/escape.zip";
        View tab = item(activity, R.id.sticker_tab_list, 8);
        // escape.zip holds a single entry named ../escape.png.
        tab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RotateLoading spinner = tab.findViewById(R.id.progress_bar);
        // The tab's spinner runs during the download, so waiting for it to stop waits for the
        // download to end.
        assertTrue(spinner.isStarted());
        waitFor(() -> !spinner.isStarted());
        // Nothing may be written one level above the root. The dialog must be closed, the tab must
        // show its download icon again and nothing may be stored under other.
        assertFalse(new File(StickerStorage.getRootDir(), "../escape.png").exists());
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, item(activity, R.id.sticker_tab_list, 8).findViewById(R.id.download_icon).getVisibility());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("other", null));
        assertTrue(urls != tabs.urls);

        // Cleared first, so the check below can show that the failed download sets it back to
        // true.
        StickerSettings.canRetry = false;
        // The server has no body for /missing.zip and answers 404.
        tabs.urls[8] = address + "/missing.zip";
        item(activity, R.id.sticker_tab_list, 8).performClick();
        waitFor(() -> !tabs.downloading);
        // After the failure, urls must be the url set that primaryServer does not select.
        assertSame(StickerSettings.primaryServer ? tabs.backupUrls : tabs.primaryUrls, tabs.urls);
        assertTrue(StickerSettings.canRetry);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("other", null));

        item(activity, R.id.sticker_tab_list, 8).performClick();
        // Closing the dialog with its close button hides it, and nothing is stored for the pack.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("other", null));
    }

    @Test
    public void onlineTabDownloadsItsPackAndKeepsItsProgressCurrent() throws Exception {
        CameraPreviewActivity activity = start().get();
        activity.findViewById(R.id.ib_sticker).performClick();
        DownloadableTabAdapter online = activity.downloadableTabAdapter;
        online.urls[1] = address + "/good.zip";
        // Position 1 of the online list starts the download at once; when it ends, the flag is
        // cleared, progress is 100, the progress view is gone, the tab is selected and both
        // stickers are listed.
        item(activity, R.id.online_effect_list, 1).performClick();
        assertTrue(online.emojiDownloading);
        waitFor(() -> "downloaded".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("emojis", null)));
        idle(0);
        assertFalse(online.emojiDownloading);
        assertEquals(100, online.emojiProgress);
        assertEquals(View.GONE, item(activity, R.id.online_effect_list, 1).findViewById(R.id.download_progress).getVisibility());
        assertEquals(1, online.selectedIndex);
        assertEquals(2, activity.stickerPaths.size());
    }

    @Test
    public void leavingTheScreenCancelsPackDownloads() throws Exception {
        ActivityController<CameraPreviewActivity> controller = start();
        CameraPreviewActivity activity = controller.get();
        activity.findViewById(R.id.ib_sticker).performClick();
        activity.stickerTabAdapter.urls[7] = address + "/good.zip";
        item(activity, R.id.sticker_tab_list, 7).performClick();
        // The screen is torn down right after the download starts; the pack must then never be
        // recorded or unpacked.
        controller.pause().stop().destroy();
        // Half a second of real time, in which the download thread could have finished had it kept
        // running.
        Thread.sleep(500);
        idle(0);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("emojis", null));
        assertFalse(new File(StickerStorage.getRootDir(), "emojis").exists());
    }
}
