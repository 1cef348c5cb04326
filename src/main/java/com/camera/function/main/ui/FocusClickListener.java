/*
 * Toggles the focus-mode panel of the pro controls from its button's selected state. Opening it
 * highlights the button, icon and value label, and shows the stored focus mode, minus its prefix,
 * in the shared value text. It closes the five other pro panels and loads the focus choices into
 * the option list.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ValueLabels;
import com.elrobex.camera.R;

/**
 * 显示对焦
 */
final class FocusClickListener implements View.OnClickListener {

    /**
     * Host providing the focus views and the panel helpers.
     */
    final CameraPreviewActivity host;
    /**
     * Store read for "preference_focus_mode" each time the panel opens.
     */
    final SharedPreferences sharedPreferences;

    FocusClickListener(CameraPreviewActivity activity, SharedPreferences sp) {
        host = activity;
        sharedPreferences = sp;
    }

    @Override
    public final void onClick(View view) {
        if (host.focusButton.isSelected()) {
            host.hideFocusPanel();
            host.currentValueText.setVisibility(View.INVISIBLE);
        } else {
            host.focusButton.setSelected(true);
            host.focusIcon.setImageResource(R.drawable.ic_focus_slt);
            host.focusPanel.setVisibility(View.VISIBLE);
            host.focusValueText.setTextColor(host.getResources().getColor(R.color.pro_value_selected));
            host.currentValueText.setVisibility(View.VISIBLE);
            String currentValue = sharedPreferences.getString("preference_focus_mode", "focus_mode_auto");
            // Drops the 11-character "focus_mode_" prefix, so "focus_mode_auto" becomes
            // toLabel("auto"). Stored values must be at least 11 characters long, or substring
            // throws.
            host.currentValueText.setText(ValueLabels.toLabel(currentValue.substring(11, currentValue.length())));
            host.hideIsoPanel();
            host.hideScenePanel();
            host.hideColorPanel();
            host.hideWhiteBalancePanel();
            host.hideExposurePanel();
            host.showOptionList(host.new FocusOptions());
        }
    }
}
