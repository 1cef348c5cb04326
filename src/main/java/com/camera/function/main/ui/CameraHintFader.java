/*
 * Runnable that briefly shows a text hint naming the active camera, front ("selfie") or otherwise
 * ("auto"). It fades the hint from fully opaque to transparent over two seconds and then removes
 * it from layout. It reads only the host's cameraInfo, so it must run on the UI thread after that
 * info is set if the label is to match the camera.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.elrobex.camera.R;

/**
 * 显示切换摄像头的提示
 */

final class CameraHintFader implements Runnable {

    /**
     * Supplies the camera info and string resources for the hint.
     */
    final CameraPreviewActivity host;
    /**
     * Label that is rewritten, shown, faded and finally set GONE.
     */
    final TextView textView;

    CameraHintFader(CameraPreviewActivity activity, TextView textView) {
        this.host = activity;
        this.textView = textView;
    }

    @Override
    public final void run() {

            // With no camera info, the label keeps its previous text but is still shown and faded.
            if (host.cameraInfo != null) {
                    if (host.cameraInfo.frontFacing) {
                        textView.setText(host.getResources().getString(R.string.camera_selfie));
                    } else {
                        textView.setText(host.getResources().getString(R.string.camera_auto));
                    }
            }

        // Set VISIBLE first, because the animation only changes alpha and would not undo an
        // earlier GONE.
        textView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
        // Alpha goes from 1 to 0 over 2000 ms.
        objectAnimator.setDuration(2000);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // Once the label is fully transparent, GONE frees its layout space until the next
                // run shows it again.
                textView.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.start();
    }
}
