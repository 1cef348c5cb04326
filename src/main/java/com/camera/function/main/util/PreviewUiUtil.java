package com.camera.function.main.util;

import com.camera.function.main.glessential.PreviewRenderer;
import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Redraws what lies over the preview after it is laid out again.
 */
public final class PreviewUiUtil {
    public static void refresh(CameraPreviewActivity activity) {
        PreviewRenderer renderer = activity.previewRenderer;
        if (renderer.lineViewHolder != null) {
            renderer.lineViewHolder.lineView.invalidate();
        }
        if (renderer.roundViewHolder != null) {
            renderer.roundViewHolder.roundView.invalidate();
        }
    }
}
