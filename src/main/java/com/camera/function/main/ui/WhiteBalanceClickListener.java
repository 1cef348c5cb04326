/*
 * Toggles the white-balance panel of the pro controls from its button's selected state. Opening it
 * highlights the button, icon and value label, and shows the stored white balance ("auto" when
 * unset) in the shared value text. It closes the five other pro panels and loads the white-balance
 * choices into the option list.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ValueLabels;
import com.elrobex.camera.R;

/**
 * 显示白平衡(预览模式下)
 */
final class WhiteBalanceClickListener implements View.OnClickListener {

    /**
     * Host providing the white-balance views and the panel helpers.
     */
    final CameraPreviewActivity host;
    /**
     * Store read for "preference_white_balance" each time the panel opens.
     */
    final SharedPreferences sharedPreferences;

    WhiteBalanceClickListener(CameraPreviewActivity activity, SharedPreferences sp) {
        host = activity;
        sharedPreferences = sp;
    }

    @Override
    public final void onClick(View view) {
        // The selected flag records whether the panel is open; closing also hides the shared value
        // text.
        if (host.whiteBalanceButton.isSelected()) {
            host.hideWhiteBalancePanel();
            host.currentValueText.setVisibility(View.INVISIBLE);
        } else {
            host.whiteBalanceButton.setSelected(true);
            host.whiteBalanceIcon.setImageResource(R.drawable.ic_white_balance_slt);
            host.whiteBalancePanel.setVisibility(View.VISIBLE);
            host.whiteBalanceValueText.setTextColor(host.getResources().getColor(R.color.pro_value_selected));
            host.currentValueText.setVisibility(View.VISIBLE);
            host.currentValueText.setText(ValueLabels.toLabel(sharedPreferences.getString("preference_white_balance", "auto")));
            // Every pro panel except white balance is closed, so only one stays open.
            host.hideIsoPanel();
            host.hideScenePanel();
            host.hideColorPanel();
            host.hideExposurePanel();
            host.hideFocusPanel();
            host.showOptionList(host.new WhiteBalanceOptions());
        }
    }
}
