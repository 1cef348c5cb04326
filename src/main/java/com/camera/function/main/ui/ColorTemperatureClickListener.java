/*
 * Toggles the colour-temperature slider. It deselects through the host when already open.
 * Otherwise it closes any open popup, marks the button selected with its highlighted drawable, and
 * shows the slider view.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.elrobex.camera.R;

/**
 *ColorTemperature
 */

final class ColorTemperatureClickListener implements View.OnClickListener {

    final CameraPreviewActivity host;

    ColorTemperatureClickListener(CameraPreviewActivity activity) {
        host = activity;
    }

    @Override
    public final void onClick(View view) {
            if (host.colorTemperatureButton.isSelected()) {
                host.hideColorTemperature();
            } else {
                // Any popup is dismissed first, so it does not stay over the slider.
                if (host.isPopupShown()) {
                    host.dismissPopup();
                }
                host.colorTemperatureButton.setSelected(true);
                host.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature_slt);
                host.findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
            }
        }
}
