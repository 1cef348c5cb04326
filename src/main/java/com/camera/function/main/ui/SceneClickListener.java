/*
 * Toggles the scene panel of the pro controls from its button's selected state. Opening it
 * highlights the button, icon and value label, and shows the stored scene ("auto" when unset) in
 * the shared value text. It closes the five other pro panels and loads the scene choices into the
 * option list.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ValueLabels;
import com.elrobex.camera.R;

/**
 * 显示场景  selection_scene
 */

final class SceneClickListener implements View.OnClickListener {

    /**
     * Host providing the scene views and the panel helpers.
     */
    final CameraPreviewActivity host;
    /**
     * Store read for "preference_scene" each time the panel opens.
     */
    final SharedPreferences sharedPreferences;

    SceneClickListener(CameraPreviewActivity activity, SharedPreferences sp) {
        host = activity;
        sharedPreferences = sp;
    }

    @Override
    public final void onClick(View view) {
        // The selected flag records whether the panel is open; closing also hides the shared value
        // text.
        if (host.sceneButton.isSelected()) {
            host.hideScenePanel();
            host.currentValueText.setVisibility(View.INVISIBLE);

        } else {
            host.sceneButton.setSelected(true);
            host.sceneIcon.setImageResource(R.drawable.ic_scene_slt);
            host.scenePanel.setVisibility(View.VISIBLE);
            host.sceneValueText.setTextColor(host.getResources().getColor(R.color.pro_value_selected));
            host.currentValueText.setVisibility(View.VISIBLE);
            host.currentValueText.setText(ValueLabels.toLabel(sharedPreferences.getString("preference_scene", "auto")));
            // Every pro panel except the scene panel is closed, so only one stays open.
            host.hideIsoPanel();
            host.hideColorPanel();
            host.hideWhiteBalancePanel();
            host.hideExposurePanel();
            host.hideFocusPanel();
            host.showOptionList(host.new SceneOptions());
        }
    }
}
