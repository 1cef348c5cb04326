/*
 * Cycles the host activity's collage mode on each click (2, 3, 0, 1, then 2 again), sets the
 * matching button icon, then recomputes the collage flag and sends it to the camera view. A mode
 * outside 0 to 3 is left as it is, but the flag is still recomputed and sent.
 */
package com.camera.function.main.ui;

import android.view.View;

/**
 *九宫格裁剪
 */

final class CollageModeClickListener implements View.OnClickListener {

    final CameraPreviewActivity host;

    CollageModeClickListener(CameraPreviewActivity activity) {
        host = activity;
    }

    @Override
    public final void onClick(View view) {
        // 依次切换拼图模式 2 -> 3 -> 0 -> 1 -> 2
        if (host.collageMode == 2) {
            host.collageMode = 3;
            host.collageButton.setImageResource(com.elrobex.camera.R.drawable.ic_collage_mode_3);
        } else if (host.collageMode == 3) {
            host.collageMode = 0;
            host.collageButton.setImageResource(com.elrobex.camera.R.drawable.ic_collage_mode_0);
        } else if (host.collageMode == 0) {
            host.collageMode = 1;
            host.collageButton.setImageResource(com.elrobex.camera.R.drawable.ic_collage_mode_1);
        } else if (host.collageMode == 1) {
            host.collageMode = 2;
            host.collageButton.setImageResource(com.elrobex.camera.R.drawable.ic_collage_mode_2);
        }
        CollageHelper collage = host.collageHelper;
        // The flag combines the chosen layout type with the new mode: type "2x2" (index 2) with
        // mode 3 gives (2 + 1) * 4 + 3 = 15.
        collage.update();
        // The flag is read after update(), so the camera view receives the refreshed value.
        collage.cameraView.setCollageFlag(collage.flag);
    }
}
