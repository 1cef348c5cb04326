/*
 * Runnable that opens pro mode on the preview screen. It shows the pro panel and marks the mode
 * list's pro entry as on. It hides the effects entry and the three tool buttons, and disables the
 * flash on a front camera. It fills each value label from stored preferences, then loads the
 * camera's supported ISO, scene, white-balance, colour and focus values into their adapters. A
 * button is hidden where the camera reports no list. It finishes by switching the capture mode,
 * flagging the fresh opening for FilterClickListener, possibly showing a guide, and refreshing the
 * pro views again.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.util.ValueLabels;
import com.elrobex.camera.R;

import java.util.List;

/**
 * 显示Pro控制面板
 */

final class ProModeOpener implements Runnable {

    /**
     * Activity whose views, lists, adapters and preview this runnable changes.
     */
    final CameraPreviewActivity host;

    ProModeOpener(CameraPreviewActivity activity) {
        host = activity;
    }

    @Override
    public final void run() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host);

        host.findViewById(R.id.pro_mode).setVisibility(View.VISIBLE);
        // Index 1 of modeStates holds the pro-mode entry.
        host.modeStates.set(1, "pro_on");
        host.modeAdapter.notifyDataSetChanged();

        // Refreshed here and again at the end, after the lists and controls below have changed.
        host.refreshProModeViews();
        ((TextView) host.findViewById(R.id.tv_pro_mode)).setText(host.getResources().getString(R.string.pro_mode));
        host.proModeTitle.setVisibility(View.VISIBLE);

        // Collapses the mode selector so it does not cover the pro controls.
        host.modeSelector.collapse();
        host.effectsEntry.setVisibility(View.INVISIBLE);

        host.middleToolButton.setVisibility(View.INVISIBLE);
        host.leftToolButton.setVisibility(View.INVISIBLE);
        host.rightToolButton.setVisibility(View.INVISIBLE);
        // 前置摄像头时关闭闪光灯，并让闪光灯失效
        if (host.cameraInfo != null && host.cameraInfo.frontFacing) {
            if (host.flashButton.isSelected()) {
                host.toggleFlash();
            }
            host.flashButton.setClickable(false);
            host.flashButton.setImageResource(R.drawable.ic_flash_useless);
        }

        // Missing keys fall back to these defaults, so every label gets text.
        String sceneValue = sp.getString("preference_scene", "auto"); // 默认为auto
        String whiteBalanceValue = sp.getString("preference_white_balance", "auto");
        String colorValue = sp.getString("preference_color", "none");
        String isoValue = sp.getString("preference_iso", "auto");
        String focusValue = sp.getString("preference_focus_mode", "focus_mode_auto");

        host.sceneValueText.setText(ValueLabels.toLabel(sceneValue));

        host.whiteBalanceValueText.setText(ValueLabels.toLabel(whiteBalanceValue));

        // Like ColorClickListener, both an unset and a stored "none" are shown as "standard".
        if (colorValue.equals("none")) {
            colorValue = "standard";
        }
        host.colorValueText.setText(ValueLabels.toLabel(colorValue));

        host.isoValueText.setText(ValueLabels.toLabel(isoValue));

        // The exposure label always starts at "0", whatever value was used before.
        host.exposureValueText.setText("0");
        // Strips the 11-character "focus_mode_" prefix, so "focus_mode_auto" becomes "auto".
        host.focusValueText.setText(ValueLabels.toLabel(focusValue.substring(11, focusValue.length())));

        // Any exception while filling the ISO list hides the ISO button instead of stopping pro
        // mode from opening.
        try {
            if (host.preview != null) {
                List<String> isos = host.preview.supportedIsos;
                if (isos != null) {
                    // Lists are filled only while empty, so opening pro mode again does not
                    // duplicate entries.
                    if (host.isoValues.size() == 0) {
                        for (String iso : isos) {
                            host.isoValues.add(iso);
                        }
                        host.isoAdapter.notifyDataSetChanged();
                    }
                } else {
                    host.isoButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            host.isoButton.setVisibility(View.GONE);
        }


        List<String> values = host.preview.supportedScenes;
        if (values != null) {
            if (host.sceneValues.size() == 0) {
                for (String scene : values) {
                    // Keeps only scenes the adapter has a label for; unknown camera values are
                    // dropped.
                    if (host.sceneAdapter.labelMap.containsKey(scene)) {
                        host.sceneValues.add(scene);
                    }
                }
                host.sceneAdapter.notifyDataSetChanged();
            }
        } else {
            // A null list from the preview means no scene support, so the button is removed from
            // layout.
            host.sceneButton.setVisibility(View.GONE);
        }

        values = host.preview.supportedWhiteBalances;
        if (values != null) {
            if (host.whiteBalanceValues.size() == 0) {
                for (String whiteBalance : values) {
                    // Same filter as the scenes: unlabelled white-balance values are skipped.
                    if (host.whiteBalanceAdapter.labelMap.containsKey(whiteBalance)) {
                        host.whiteBalanceValues.add(whiteBalance);
                    }
                }
                host.whiteBalanceAdapter.notifyDataSetChanged();
            }
        } else {
            host.whiteBalanceButton.setVisibility(View.GONE);
        }

        values = host.preview.supportedColorEffects;
        if (values != null) {
            if (host.colorValues.size() == 0) {
                for (String color : values) {
                    // Same filter for colour effects.
                    if (host.colorAdapter.labelMap.containsKey(color)) {
                        host.colorValues.add(color);
                    }
                }
                host.colorAdapter.notifyDataSetChanged();
            }
        } else {
            host.colorButton.setVisibility(View.GONE);
        }

        // Focus controls are shown only for a rear camera. With null camera info, the button keeps
        // its current visibility.
        if (host.cameraInfo != null) {
            if (!host.cameraInfo.frontFacing) {
                host.focusButton.setVisibility(View.VISIBLE);
            } else {
                host.focusButton.setVisibility(View.GONE);
            }
        }

        host.setupProControls();

        List<String> focusModes = host.preview.supportedFocusModes;
        // Unlike the other lists, a null focus list leaves the focus button as it is.
        if (focusModes != null && host.focusValues.size() == 0) {
            for (String focusMode : focusModes) {
                if (host.focusAdapter.labelMap.containsKey(focusMode)) {
                    host.focusValues.add(focusMode);
                }
            }
            host.focusAdapter.notifyDataSetChanged();
        }

        // Mode 0 is applied after all pro controls are set up.
        host.updateCaptureMode(0);
        // FilterClickListener reads this flag and clears it after sending its one-time message.
        host.proModeJustOpened = true;

        if (host.shouldShowProGuide()) {
            host.proGuideView.show();
        }

        // A second refresh, so the pro views reflect the lists and buttons set above.
        host.refreshProModeViews();
    }
}
