/*
 * Runnable that applies an exposure compensation chosen as a step count above the camera's
 * minimum. It then syncs the small exposure seek bar and shows it together with a lit flash
 * button. It does nothing unless both the preview and its camera controller exist. The camera call
 * runs only while the controller reports it is open. A RuntimeException from that call becomes an
 * error toast instead of escaping the runnable.
 */
package com.camera.function.main.ui;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.camera.CameraController;
import com.camera.function.main.debug.toast.ToastSlot;
import com.elrobex.camera.R;

/**
 * 调整进度
 */

final class ExposureCompensationSetter implements Runnable {

    /**
     * Host whose preview, controller and seek-bar views are used.
     */
    final CameraPreviewActivity host;
    /**
     * Number of steps above features.minExposure; 0 is treated as 6.
     */
    final int offset;

    ExposureCompensationSetter(CameraPreviewActivity activity, int offset) {
        host = activity;
        this.offset = offset;
    }

    @Override
    public final void run() {
        if (host.preview != null) {
            // With no controller, nothing is changed, not even the flash button or seek bar.
            CameraController controller = host.preview.cameraController;
            if (controller != null) {
                CameraController.CameraFeatures features = controller.getCameraFeatures();
                if (features != null) {
                    // Zero becomes 6 steps. For example, with minExposure -12, offset 0 sets -6
                    // and progress 6, while offset 3 sets -9 and progress 3.
                    if (offset == 0) {
                        // Holding the controller's monitor keeps the opened check and the setting
                        // call together, for any other code that locks the same controller.
                        synchronized (controller) {
                            if (controller.opened) {
                                try {
                                    controller.setExposureCompensation(features.minExposure + 6);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    host.preview.showToast(
                                            ToastSlot.errorSlot,
                                            host.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
                                }
                            }
                        }
                        // Set outside the lock, whether or not the camera was open. Progress p
                        // always stands for minExposure + p.
                        host.exposureSeekBar.setProgress(6);
                    } else {
                        synchronized (controller) {
                            if (controller.opened) {
                                try {
                                    controller.setExposureCompensation(features.minExposure + offset);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    host.preview.showToast(
                                            ToastSlot.errorSlot,
                                            host.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
                                }
                            }
                        }
                        // Same mapping as above: progress equals the step offset.
                        host.exposureSeekBar.setProgress(offset);
                    }
                } else {
                    // The flash and seek bar updates below still run without features.
                    Toast.makeText(host, host.getResources().getString(R.string.error), Toast.LENGTH_SHORT)
                            .show();
                }

                // 设置闪光灯为开启状态
                host.flashButton.setSelected(true);
                // Only the button's selected state and drawable change here; no flash mode is sent
                // to the camera.
                host.flashButton.setImageResource(R.drawable.ic_led_on);

                // Both the bar and its container are shown, so the bar appears even when its
                // layout was hidden.
                host.exposureSeekBar.setVisibility(View.VISIBLE);
                host.exposureSeekBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
