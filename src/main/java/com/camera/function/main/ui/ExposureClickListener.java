/*
 * Toggles the exposure-compensation panel in pro mode, based on the button's selected state.
 * Opening it highlights the button, icon and value label, and shows the pro exposure seek bar. It
 * shows the bar's current value in the shared value text, closes the five other pro panels and
 * fills the option list with exposure choices.
 */
package com.camera.function.main.ui;

import android.view.View;

/**
 * 曝光补偿(预览模式下)
 */
final class ExposureClickListener implements View.OnClickListener {

    /**
     * Host providing the exposure views and the panel helpers.
     */
    final CameraPreviewActivity host;

    ExposureClickListener(CameraPreviewActivity activity) {
        host = activity;
    }

    @Override
    public final void onClick(View view) {
        // The selected flag records whether the panel is currently open.
        if (host.exposureButton.isSelected()) {
            host.hideExposurePanel();
            host.currentValueText.setVisibility(View.INVISIBLE);
        } else {
            host.exposureButton.setSelected(true);
            host.exposureIcon.setImageResource(com.elrobex.camera.R.drawable.ic_exposure_slt);
            host.proExposureSeekBar.setVisibility(View.VISIBLE);
            host.exposureValueText.setTextColor(host.getResources().getColor(com.elrobex.camera.R.color.pro_value_selected));
            host.currentValueText.setVisibility(View.VISIBLE);
            String currentValue = String.valueOf(host.proExposureSeekBar.getProgressFloat());
            // getProgressFloat turns zero into "0.0". It is shortened to "0", the same text
            // ProModeOpener puts in the exposure label; other values such as "-1.5" stay as
            // formatted.
            if (currentValue.equals("0.0")) {
                currentValue = "0";
            }
            host.currentValueText.setText(currentValue);
            host.hideIsoPanel();
            host.hideScenePanel();
            host.hideColorPanel();
            host.hideWhiteBalancePanel();
            host.hideFocusPanel();
            host.showOptionList(host.new ExposureOptions());
        }
    }
}
