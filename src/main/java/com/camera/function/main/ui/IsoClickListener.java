/*
 * Toggles the ISO panel of the pro controls from its button's selected state. Opening it
 * highlights the button, icon and value label, and shows the stored ISO setting ("auto" when
 * unset) in the shared value text. It closes the five other pro panels and loads the ISO choices
 * into the option list.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ValueLabels;
import com.elrobex.camera.R;

/**
 *显示ISO
 */
final class IsoClickListener implements View.OnClickListener {

    /**
     * Host providing the ISO views and the panel helpers.
     */
    final CameraPreviewActivity host;
    /**
     * Store read for "preference_iso" each time the panel opens.
     */
    final SharedPreferences sharedPreferences;

    IsoClickListener(CameraPreviewActivity activity, SharedPreferences sp) {
        host = activity;
        sharedPreferences = sp;
    }

    @Override
    public final void onClick(View view) {
        // The selected flag records whether the panel is open; closing also hides the shared value
        // text.
        if (host.isoButton.isSelected()) {
            host.hideIsoPanel();
            host.currentValueText.setVisibility(View.INVISIBLE);
        } else {
            host.isoButton.setSelected(true);
            host.isoIcon.setImageResource(R.drawable.ic_iso_slt);
            host.isoPanel.setVisibility(View.VISIBLE);
            host.isoValueText.setTextColor(host.getResources().getColor(R.color.pro_value_selected));
            host.currentValueText.setVisibility(View.VISIBLE);
            host.currentValueText.setText(ValueLabels.toLabel(sharedPreferences.getString("preference_iso", "auto")));
            // Every pro panel except ISO is closed, so only one stays open.
            host.hideScenePanel();
            host.hideColorPanel();
            host.hideWhiteBalancePanel();
            host.hideExposurePanel();
            host.hideFocusPanel();
            host.showOptionList(host.new IsoOptions());
        }
    }
}
