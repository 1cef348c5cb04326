/*
 * Switches the bottom area to the filter panel when its button is clicked. It closes any popup,
 * hides the sticker, mode, capture-option and beauty views, shows the filter layout and hides the
 * effect and sticker icons and three dividers. On the rear camera it also sends the host a
 * one-time message right after pro mode opens. It finishes by showing the filter list and
 * selecting the current tab.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.elrobex.camera.R;

/**
 * 滤镜功能监听器
 */

final class FilterClickListener implements View.OnClickListener {

    /**
     * Activity whose panels, flags and helpers every click uses.
     */
    final CameraPreviewActivity host;

    FilterClickListener(CameraPreviewActivity activity) {
        host = activity;
    }

    @Override
    public final void onClick(View view) {

        if (host.cameraInfo.frontFacing) {
        } else {
        }

        if (PreferenceManager.getDefaultSharedPreferences(host)
                .getBoolean("new_user_statistics", true)) {
        }

        // The popup is closed before the panels are rearranged.
        if (host.isPopupShown()) {
            host.dismissPopup();
        }

        // 隐藏拍摄按钮选择栏
        host.stickerLayout.setVisibility(View.INVISIBLE);
        host.modeBar.setVisibility(View.INVISIBLE);
        host.captureOptionsBar.setVisibility(View.INVISIBLE);
        host.beautyLayout.setVisibility(View.INVISIBLE);
        host.stickerEmptyLayout.setVisibility(View.INVISIBLE);
        host.stickerTabBar.setVisibility(View.INVISIBLE);
        // 显示滤镜栏
        host.filterLayout.setVisibility(View.VISIBLE);

        // Called after the visibility changes, so the host sees the filter panel as open.
        host.updateBottomPanels();

        // 隐藏滤镜图标
        host.effectIcon.setVisibility(View.INVISIBLE);
        // 隐藏贴画图标
        host.stickerIcon.setVisibility(View.INVISIBLE);
        // 隐藏画面栏顶部和底部的两条线
        host.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        host.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        host.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);

        // Fires once per pro-mode opening: ProModeOpener sets proModeJustOpened to true, and this
        // clears it. It needs the rear camera and no selected sticker.
        if (!host.cameraInfo.frontFacing
                && host.proModeJustOpened && !host.stickerSelected) {
            host.sendMessage(10001);
            host.proModeJustOpened = false; // 防止再次触发
        }

        // Fills the filter list before the tab is selected on the next line.
        host.showFilterList();

        host.selectFilterTab(host.currentTab);
    }
}
