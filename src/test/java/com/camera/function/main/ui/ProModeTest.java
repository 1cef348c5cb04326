/*
 * Robolectric tests of pro mode in CameraPreviewActivity: opening it from the mode list, listing
 * only values the camera supports, option panels shown one at a time, storing and applying a
 * chosen value, exposure compensation from a seek bar, and giving the normal tools back on exit.
 * CAMERA passes supported-value lists as parameter strings to CameraHost.start. List items are
 * tapped through clickItem, which lays out the RecyclerView by hand so its view holders exist, and
 * openProMode chains start, the more button and mode item 1.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrobex.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.camera.function.main.ui.CameraHost.idle;
import static com.camera.function.main.ui.CameraHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class ProModeTest {
    /**
     * The unknown scene value is left out of sceneValues, which the first test expects to hold
     * only auto, night and hdr; the focus modes show as Auto and Continuous picture.
     */
    private static final String[] CAMERA = {"scene-mode-values=auto,night,hdr,unknown",
            "whitebalance-values=auto,daylight", "effect-values=none,mono", "iso-values=auto,100,200",
            "focus-mode-values=auto,continuous-picture"};

    private static void clickItem(CameraPreviewActivity activity, int listId, int position) {
        // Lets work posted by the previous click run before the list is read.
        idle(0);
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out at 1000 by 200 creates the view holders;
        // findViewHolderForAdapterPosition returns null for items not laid out, and the click
        // would then throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    private static CameraPreviewActivity openProMode(String... camera) {
        CameraPreviewActivity activity = start(camera).get();
        activity.findViewById(R.id.ib_more).performClick();
        // Position 1 of the mode list is pro mode, matching modeStates index 1.
        clickItem(activity, R.id.mode_list, 1);
        return activity;
    }

    private static String text(CameraPreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void proModeShowsStoredValuesAndListsWhatTheCameraSupportsOnce() {
        // A stored scene of night shows as Night once pro mode opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_scene", "night").apply();
        CameraPreviewActivity activity = openProMode(CAMERA);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro_mode).getVisibility());
        // Opening pro mode sets modeStates entry 1 to pro_on, hides the mode list and makes
        // ib_filter INVISIBLE.
        assertEquals("pro_on", activity.modeStates.get(1));
        assertEquals(View.GONE, activity.findViewById(R.id.mode_list).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_filter).getVisibility());
        assertEquals("Night", text(activity, R.id.scene_value));
        assertEquals("Standard", text(activity, R.id.color_value));
        assertEquals("Auto", text(activity, R.id.focus_value));
        assertEquals(Arrays.asList("auto", "night", "hdr"), activity.sceneValues);
        assertEquals(Arrays.asList("auto", "100", "200"), activity.isoValues);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Leaving and reopening must not add the supported values again: sizes stay at three
        // scenes and two focus modes.
        activity.findViewById(R.id.cancel_pro_mode).performClick();
        activity.findViewById(R.id.ib_more).performClick();
        clickItem(activity, R.id.mode_list, 1);
        assertEquals(3, activity.sceneValues.size());
        assertEquals(2, activity.focusValues.size());
    }

    @Test
    public void frontCameraProModeTurnsFlashOffAndHidesFocus() {
        CameraPreviewActivity activity = start(CAMERA).get();
        // Pro mode on the front camera sets flash to off, makes the flash button unclickable and
        // hides the focus button.
        activity.findViewById(R.id.ib_switch_camera).performClick();
        activity.findViewById(R.id.ib_flash).performClick();
        activity.findViewById(R.id.ib_more).performClick();
        clickItem(activity, R.id.mode_list, 1);
        assertEquals("off", activity.cameraController.camera.getParameters().getFlashMode());
        assertFalse(activity.flashButton.isClickable());
        assertEquals(View.GONE, activity.focusButton.getVisibility());
    }

    @Test
    public void settingButtonsOpenOnePanelAtATimeAndCloseOnASecondTap() {
        CameraPreviewActivity activity = openProMode(CAMERA);
        // Tapping a setting button selects it, shows its panel and current value, and points the
        // shared option_list at that setting's adapter.
        activity.sceneButton.performClick();
        assertTrue(activity.sceneButton.isSelected());
        assertEquals(View.VISIBLE, activity.scenePanel.getVisibility());
        assertEquals("Auto", text(activity, R.id.tv_current_value));
        assertEquals(activity.sceneAdapter, ((RecyclerView) activity.findViewById(R.id.option_list)).getAdapter());

        // Tapping another button deselects the first and hides its panel; the one list takes the
        // new adapter.
        activity.whiteBalanceButton.performClick();
        assertFalse(activity.sceneButton.isSelected());
        assertEquals(View.GONE, activity.scenePanel.getVisibility());
        assertEquals(activity.whiteBalanceAdapter, ((RecyclerView) activity.findViewById(R.id.option_list)).getAdapter());

        // A second tap on the same button closes all: the value text is INVISIBLE and no popup
        // shows.
        activity.whiteBalanceButton.performClick();
        assertFalse(activity.whiteBalanceButton.isSelected());
        assertEquals(View.INVISIBLE, activity.currentValueText.getVisibility());
        assertFalse(activity.isPopupShown());

        // Exposure uses its seek bar instead of the list, so no popup opens; its value reads 0 at
        // first.
        activity.exposureButton.performClick();
        assertEquals(View.VISIBLE, activity.proExposureSeekBar.getVisibility());
        assertEquals("0", text(activity, R.id.tv_current_value));
        assertFalse(activity.isPopupShown());
    }

    @Test
    public void choosingAValueStoresAppliesAndShowsIt() {
        CameraPreviewActivity activity = openProMode(CAMERA);
        activity.sceneButton.performClick();
        // Item 1 of the scene list is night, the supported value after auto.
        clickItem(activity, R.id.option_list, 1);
        assertEquals("night", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_scene", null));
        assertEquals("night", activity.cameraController.camera.getParameters().getSceneMode());
        assertEquals("Night", text(activity, R.id.scene_value));
        assertEquals("Night", text(activity, R.id.tv_current_value));

        activity.focusButton.performClick();
        clickItem(activity, R.id.option_list, 1);
        // Focus is stored with a focus_mode_ prefix while the camera receives the bare mode.
        assertEquals("focus_mode_continuous-picture",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_focus_mode", null));
        assertEquals("continuous-picture", activity.cameraController.camera.getParameters().getFocusMode());
        assertEquals("Continuous picture", text(activity, R.id.focus_value));
    }

    @Test
    public void exposureBarSetsCompensationFromTheMinimumAndRefusalsShowAToast() {
        // With compensation from -3 to 3, progress 4 is applied as 1, that is 4 plus the minimum
        // -3.
        CameraPreviewActivity activity = openProMode("min-exposure-compensation=-3", "max-exposure-compensation=3");
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.proExposureSeekBar).getOnSeekBarChangeListener();
        // The listener is called directly with fromUser true, as a drag would.
        listener.onProgressChanged(activity.proExposureSeekBar, 4, true);
        idle(0);
        assertEquals(1, activity.cameraController.camera.getParameters().getExposureCompensation());
        // The main-screen exposure bar takes the same progress and its container is shown.
        assertEquals(4, activity.exposureSeekBar.getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_exposure).getVisibility());

        listener.onProgressChanged(activity.proExposureSeekBar, 0, true);
        idle(0);
        assertEquals(3, activity.cameraController.camera.getParameters().getExposureCompensation());
        assertEquals(6, activity.exposureSeekBar.getProgress());

        // Progress 9 lies past the range; compensation keeps its last value of 3 and a toast
        // reports the failure.
        listener.onProgressChanged(activity.proExposureSeekBar, 9, true);
        idle(0);
        assertEquals(3, activity.cameraController.camera.getParameters().getExposureCompensation());
        assertEquals(activity.getString(R.string.failed_to_adjust_exposure_compensation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingProModeGivesBackTheTools() {
        CameraPreviewActivity activity = openProMode(CAMERA);
        activity.sceneButton.performClick();
        // Leaving with a panel open closes the popup, sets modeStates entry 1 to pro_off and shows
        // again the beauty, filter, sticker and effects entries and a clickable flash button.
        activity.findViewById(R.id.cancel_pro_mode).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.pro_mode).getVisibility());
        assertEquals("pro_off", activity.modeStates.get(1));
        assertFalse(activity.isPopupShown());
        for (int id : new int[]{R.id.ib_beauty, R.id.ib_filter, R.id.ib_sticker, R.id.ll_effects_entry}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.flashButton.isClickable());
    }
}
