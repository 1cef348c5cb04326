package com.camera.function.main.ui;

import android.view.View;

/**
 * 曝光补偿(预览模式下)
 */
final class CameraPreviewActivity$48 implements View.OnClickListener {

    final CameraPreviewActivity host;

    CameraPreviewActivity$48(CameraPreviewActivity this$0) {
        host = this$0;
    }

    /**
     * Toggles the exposure seek bar and hides the other pro panels. The value comes from the seek
     * bar, not from preferences.
     */
    @Override
    public final void onClick(View view) {
        if (host.exposureButton.isSelected()) {
            host.hideExposurePanel();
            host.currentValueText.setVisibility(View.INVISIBLE);
        } else {
            host.exposureButton.setSelected(true);
            host.exposureIcon.setImageResource(com.elrobex.camera.R.drawable.ic_exposure_slt);
            host.proExposureSeekBar.setVisibility(View.VISIBLE);
            host.exposureValueText.setTextColor(host.getResources().getColor(com.elrobex.camera.R.color.pro_value_selected));
            host.currentValueText.setVisibility(View.VISIBLE);
            String _current_value = String.valueOf(host.proExposureSeekBar.getProgressFloat());
            // A progress of 0.0 is shown as "0", matching the text the pro panel sets when it
            // opens.
            if (_current_value.equals("0.0")) {
                _current_value = "0";
            }
            host.currentValueText.setText(_current_value);
            host.hideIsoPanel();
            host.hideScenePanel();
            host.hideColorPanel();
            host.hideWhiteBalancePanel();
            host.hideFocusPanel();
            host.showOptionList(host.new ExposureOptions());
        }
    }
}
