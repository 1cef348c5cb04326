package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.function.main.util.ValueLabels;
import com.elrobex.camera.R;

import java.util.List;

/**
 * 显示Pro控制面板
 */

final class CameraPreviewActivity$119 implements Runnable {

    final CameraPreviewActivity host;

    CameraPreviewActivity$119(CameraPreviewActivity activity) {
        host = activity;
    }

    /**
     * Switches to the pro panel, fills its value labels from saved preferences and builds option
     * lists from what the preview supports.
     */
    @Override
    public final void run() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host);

        ((RelativeLayout) host.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
        // Slot 1 of modeStates is the pro mode state.
        host.modeStates.set(1, "pro_on");
        host.modeAdapter.notifyDataSetChanged();

        host.refreshProModeViews();
        ((TextView) host.findViewById(R.id.tv_pro_mode)).setText(host.getResources().getString(R.string.pro_mode));
        host.proModeTitle.setVisibility(View.VISIBLE);

        host.modeSelector.collapse();
        host.effectsEntry.setVisibility(View.INVISIBLE);

        host.middleToolButton.setVisibility(View.INVISIBLE);
        host.leftToolButton.setVisibility(View.INVISIBLE);
        host.rightToolButton.setVisibility(View.INVISIBLE);
        // 前置摄像头时关闭闪光灯，并让闪光灯失效
        if (host.cameraInfo != null && host.cameraInfo.frontFacing) {
            if (host.flashButton.isSelected()) {
                // toggleFlash is called only while the button is selected, so this turns the flash
                // off, never on.
                host.toggleFlash();
            }
            host.flashButton.setClickable(false);
            host.flashButton.setImageResource(R.drawable.ic_flash_useless);
        }

        // These defaults are the same ones the per-setting click listeners read, so the label here
        // and the current value shown there agree.
        String _value_scene = sp.getString("preference_scene", "auto"); // 默认为auto
        String _value_white_balance = sp.getString("preference_white_balance", "auto");
        String _value_color_effect = sp.getString("preference_color", "none");
        String _value_iso = sp.getString("preference_iso", "auto");
        String _value_focus = sp.getString("preference_focus_mode", "focus_mode_auto");

        host.sceneValueText.setText(ValueLabels.toLabel(_value_scene));

        host.whiteBalanceValueText.setText(ValueLabels.toLabel(_value_white_balance));

        // A stored "none" is shown as "standard".
        if (_value_color_effect.equals("none")) {
            _value_color_effect = "standard";
        }
        host.colorValueText.setText(ValueLabels.toLabel(_value_color_effect));

        host.isoValueText.setText(ValueLabels.toLabel(_value_iso));

        host.exposureValueText.setText("0");
        // Drops the 11-character "focus_mode_" prefix, so "focus_mode_auto" becomes "auto". A
        // stored value shorter than 11 characters throws here.
        host.focusValueText.setText(ValueLabels.toLabel(_value_focus.substring(11, _value_focus.length())));

        // Any exception while reading ISOs hides the ISO button instead of stopping the panel
        // setup.
        try {
            if (host.preview != null) {
                List<String> _effect = host.preview.supportedIsos;
                if (_effect != null) {
                    // Each list is filled only while empty, so opening the panel again adds no
                    // duplicates.
                    if (host.isoValues.size() == 0) {
                        for (String _e : _effect) {
                            host.isoValues.add(_e);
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


        List<String> _list = host.preview.supportedScenes;
        // Only values that have a label in the adapter are listed; a null list hides the button.
        if (_list != null) {
            if (host.sceneValues.size() == 0) {
                for (String _scene : _list) {
                    if (host.sceneAdapter.labelMap.containsKey(_scene)) {
                        host.sceneValues.add(_scene);
                    }
                }
                host.sceneAdapter.notifyDataSetChanged();
            }
        } else {
            host.sceneButton.setVisibility(View.GONE);
        }

        _list = host.preview.supportedWhiteBalances;
        if (_list != null) {
            if (host.whiteBalanceValues.size() == 0) {
                for (String _whiteBalance : _list) {
                    if (host.whiteBalanceAdapter.labelMap.containsKey(_whiteBalance)) {
                        host.whiteBalanceValues.add(_whiteBalance);
                    }
                }
                host.whiteBalanceAdapter.notifyDataSetChanged();
            }
        } else {
            host.whiteBalanceButton.setVisibility(View.GONE);
        }

        _list = host.preview.supportedColorEffects;
        if (_list != null) {
            if (host.colorValues.size() == 0) {
                for (String _color : _list) {
                    if (host.colorAdapter.labelMap.containsKey(_color)) {
                        host.colorValues.add(_color);
                    }
                }
                host.colorAdapter.notifyDataSetChanged();
            }
        } else {
            host.colorButton.setVisibility(View.GONE);
        }

        // Focus is offered only for the back camera. With no cameraInfo the button keeps its
        // current visibility.
        if (host.cameraInfo != null) {
            if (!host.cameraInfo.frontFacing) {
                host.focusButton.setVisibility(View.VISIBLE);
            } else {
                host.focusButton.setVisibility(View.GONE);
            }
        }

        host.setupProControls();

        List<String> _s_list = host.preview.supportedFocusModes;
        // There is no else branch here: a null focus list leaves the button as set above.
        if (_s_list != null && host.focusValues.size() == 0) {
            for (String _focus : _s_list) {
                if (host.focusAdapter.labelMap.containsKey(_focus)) {
                    host.focusValues.add(_focus);
                }
            }
            host.focusAdapter.notifyDataSetChanged();
        }

        host.updateCaptureMode(0);
        // Read and cleared by the filter button listener, which sends its message once per
        // pro-mode opening.
        host.proModeJustOpened = true;

        if (host.shouldShowProGuide()) {
            host.proGuideView.show();
        }

        // Refreshed again so the views reflect the lists and controls set up above.
        host.refreshProModeViews();
    }
}
