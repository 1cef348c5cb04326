/*
 * Runnable that refreshes the HDR entry of the mode list and places the filter auxiliary layout
 * above the bottom bar. The offset depends on the screen's aspect ratio. The HDR state comes from
 * the host's isHdrSupported check. Each translation uses zero duration, so the layout jumps into
 * place at once.
 */
package com.camera.function.main.ui;

import com.elrobex.camera.R;
import com.image.singleselector.util.DensityUtil;

/**
 * 滤镜类型面板
 */

final class HdrAndFilterPanelRefresher implements Runnable {

    final CameraPreviewActivity host;

    HdrAndFilterPanelRefresher(CameraPreviewActivity activity) {
        host = activity;
    }

    @Override
    public final void run() {
        // 刷新HDR状态
        if (host.isHdrSupported()) {
            // Index 0 of modeStates holds the HDR entry; the adapter refresh below redraws it.
            host.modeStates.set(0, "hdr_off");
        } else {
            host.modeStates.set(0, "hdr_useless");
        }

        host.modeAdapter.notifyDataSetChanged();

        // Taller screens use a multiple of the bar height. With a 200 px bar, a ratio of 2.1 gives
        // -480 px and a ratio of 2.0 gives -580 px.
        if (CameraPreviewActivity.screenAspectRatio > 2.05) {
            // 长宽比大于2.05
            host.findViewById(R.id.filter_auxiliary_layout)
                    .animate()
                    .translationY(-Math.round(host.bottomBar.getHeight() * 2.4f))
                    .setDuration(0)
                    .start();
        } else if (CameraPreviewActivity.screenAspectRatio > 1.8 && CameraPreviewActivity.screenAspectRatio <= 2.05) {
            // Covers ratios above 1.8 up to 2.05, using a larger multiple, 2.9, than the tallest
            // screens.
            host.findViewById(R.id.filter_auxiliary_layout)
                    .animate()
                    .translationY(-Math.round(host.bottomBar.getHeight() * 2.9f))
                    .setDuration(0)
                    .start();
        } else {
            // 长宽比不超过1.8
            host.findViewById(R.id.filter_auxiliary_layout)
                    .animate()
                    .translationY(-DensityUtil.dpToPx(host, 180.0f))
                    .setDuration(0)
                    .start();
        }
    }
}
