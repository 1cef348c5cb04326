/*
 * Switches the bottom area to the sticker panel when its button is clicked. It hides the beauty
 * and filter layouts, shows the sticker layout and tab bar, and lets the host prepare the sticker
 * tab. When the sticker pack is empty, it shows an empty-state layout on page 0 in place of the
 * stickers. Otherwise it shows the face guide line. It adjusts the sticker and effect icons and
 * finishes by passing the host to StickerSettings.update.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.util.StickerSettings;

/**
 * 底部贴画按钮监听器
 */

final class StickerClickListener implements View.OnClickListener {

    /**
     * Activity whose sticker views and flags every click uses.
     */
    final CameraPreviewActivity host;

    StickerClickListener(CameraPreviewActivity activity) {
        host = activity;
    }

    @Override
    public final void onClick(View view) {
        if (PreferenceManager.getDefaultSharedPreferences(host)
                .getBoolean("new_user_statistics", true)) {
        }

        // 隐藏美颜栏
        host.beautyLayout.setVisibility(View.INVISIBLE);

        // 显示必要的面板
        host.stickerLayout.setVisibility(View.VISIBLE);
        host.filterLayout.setVisibility(View.INVISIBLE);
        host.setStickerOnTabShow();
        // The empty-state layout is hidden first and shown again below only when the pack is
        // empty.
        host.stickerEmptyLayout.setVisibility(View.INVISIBLE);
        host.stickerTabBar.setVisibility(View.VISIBLE);

        // With an empty pack, the pager is reset to page 0 and the empty-state layout replaces the
        // sticker layout.
        if (CameraPreviewActivity.isStickerPackEmpty()) {
            host.stickerPager.selectPage(0);
            host.stickerLayout
                    .setVisibility(View.INVISIBLE);
            host.stickerEmptyLayout
                    .setVisibility(View.VISIBLE);
        } else {
            host.showFaceGuideLine();
        }

        // An active sticker keeps its icon visible and hides the effect icon; an active effect
        // alone has its icon hidden.
        if (host.stickerSelected) {
            host.stickerIcon.setVisibility(View.VISIBLE);
            host.effectIcon.setVisibility(View.INVISIBLE);
        } else if (host.effectSelected) {
            host.effectIcon.setVisibility(View.INVISIBLE);
        }

        StickerSettings.update(host);
    }
}
