/*
 * Switches the preview screen's bottom area to the beauty panel when its button is clicked. It
 * hides the sticker, mode, capture-option and filter views, shows the beauty views, and removes
 * three divider lines. It then asks the host activity to recompute its bottom panels and reselect
 * the current beauty tab. All state lives in the host; this class only changes its views and calls
 * its methods in that order.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.elrobex.camera.R;

/**
 * 美颜功能监听器
 */

final class BeautyClickListener implements View.OnClickListener {

    /**
     * Activity whose views, flags and methods every click reads and changes.
     */
    final CameraPreviewActivity host;

    BeautyClickListener(CameraPreviewActivity activity) {
        host = activity;
    }

    @Override
    public final void onClick(View view) {
        if (PreferenceManager.getDefaultSharedPreferences(host)
                .getBoolean("new_user_statistics", true)) {
        }
        // 隐藏拍摄按钮选择栏
        host.stickerLayout.setVisibility(View.INVISIBLE);
        // INVISIBLE hides these bars but keeps their layout space, unlike the GONE used for the
        // dividers below.
        host.modeBar.setVisibility(View.INVISIBLE);
        host.captureOptionsBar.setVisibility(View.INVISIBLE);

        host.beautyLayout.setVisibility(View.VISIBLE);
        host.stickerEmptyLayout.setVisibility(View.INVISIBLE);
        host.stickerTabBar.setVisibility(View.INVISIBLE);

        // 隐藏滤镜栏
        host.filterLayout.setVisibility(View.INVISIBLE);
        // 显示美颜栏
        host.beautyBar.setVisibility(View.VISIBLE);

        // 隐藏画面栏顶部和底部的两条线
        host.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        host.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        host.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);

        // Runs after all the visibility changes above, so the host works from the final
        // beauty-panel state.
        host.updateBottomPanels();

        // An active effect keeps its icon visible, and an active sticker's icon is hidden. With
        // neither flag set, both icons stay as they were.
        if (host.effectSelected) {
            host.effectIcon.setVisibility(View.VISIBLE);
            host.stickerIcon.setVisibility(View.INVISIBLE);
        } else if (host.stickerSelected) {
            host.stickerIcon.setVisibility(View.INVISIBLE);
        }
        // Opens the beauty bar on the tab recorded in the host's currentTab field.
        host.selectBeautyTab(host.currentTab);
    }
}
