package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ValueLabels;

/**
 * 显示颜色模式
 */
final class CameraPreviewActivity$46 implements View.OnClickListener {

    final CameraPreviewActivity host;
    final SharedPreferences sharedPreferences;

    CameraPreviewActivity$46(
            CameraPreviewActivity this$0,
            SharedPreferences sharedpreferences) {
        host = this$0;
        sharedPreferences = sharedpreferences;
    }

    /**
     * Toggles the color panel. Opening it hides every other pro panel, so currentValueText shows
     * only the color value.
     */
    @Override
    public final void onClick(View view) {
        if (host.colorButton.isSelected()) {
            host.hideColorPanel();
            host.currentValueText.setVisibility(View.INVISIBLE);
        } else {
            host.colorButton.setSelected(true);
            host.colorIcon.setImageResource(com.elrobex.camera.R.drawable.ic_color_slt);
            host.colorPanel.setVisibility(View.VISIBLE);
            host.colorValueText.setTextColor(host.getResources().getColor(com.elrobex.camera.R.color.pro_value_selected));
            host.currentValueText.setVisibility(View.VISIBLE);
            String _current_value = sharedPreferences.getString("preference_color", "none");
            // A stored "none" is shown as "standard", the same mapping the pro panel uses for its
            // color label.
            if (_current_value.equals("none")) {
                _current_value = "standard";
            }
            host.currentValueText.setText(ValueLabels.toLabel(_current_value));
            host.hideIsoPanel();
            host.hideScenePanel();
            host.hideWhiteBalancePanel();
            host.hideExposurePanel();
            host.hideFocusPanel();
            host.showOptionList(host.new ColorOptions());
        }
    }
}
