/*
 * Toggles the colour-effect panel of the pro controls from its button's selected state. Opening it
 * highlights the button, icon and value label, and shows the stored colour setting in the shared
 * value text. It closes the other five pro panels and loads the colour choices into the option
 * list. Closing it delegates to the host's hideColorPanel and hides the shared value text.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ValueLabels;

/**
 * 显示颜色模式
 */
final class ColorClickListener implements View.OnClickListener {

    /**
     * Host whose colour views and panel helpers this listener drives.
     */
    final CameraPreviewActivity host;
    /**
     * Store read for the current "preference_color" value each time the panel opens.
     */
    final SharedPreferences sharedPreferences;

    ColorClickListener(CameraPreviewActivity activity, SharedPreferences sp) {
        host = activity;
        sharedPreferences = sp;
    }

    @Override
    public final void onClick(View view) {
        // The button's selected flag is the only record of whether the panel is open.
        if (host.colorButton.isSelected()) {
            host.hideColorPanel();
            host.currentValueText.setVisibility(View.INVISIBLE);
        } else {
            host.colorButton.setSelected(true);
            host.colorIcon.setImageResource(com.elrobex.camera.R.drawable.ic_color_slt);
            host.colorPanel.setVisibility(View.VISIBLE);
            host.colorValueText.setTextColor(host.getResources().getColor(com.elrobex.camera.R.color.pro_value_selected));
            host.currentValueText.setVisibility(View.VISIBLE);
            // Both an unset key and a stored "none" are shown as "standard". For example, "none"
            // becomes toLabel("standard").
            String currentValue = sharedPreferences.getString("preference_color", "none");
            if (currentValue.equals("none")) {
                currentValue = "standard";
            }
            host.currentValueText.setText(ValueLabels.toLabel(currentValue));
            // Closes every other pro panel, so only the colour panel stays open.
            host.hideIsoPanel();
            host.hideScenePanel();
            host.hideWhiteBalancePanel();
            host.hideExposurePanel();
            host.hideFocusPanel();
            // ColorOptions is an inner class of the activity, so it is created through this host
            // instance.
            host.showOptionList(host.new ColorOptions());
        }
    }
}
