package com.camera.function.main.ui;

import com.camera.function.main.glessential.PreviewRenderer;

import java.util.Arrays;
import java.util.List;

/**
 * The collage state that the camera view draws: the layout type chosen in the collage menu (null
 * outside collage mode) and the activity's collage mode, packed into flag.
 */
final class CollageHelper {
    static final List<String> TYPES = Arrays.asList("1x2", "2x1", "2x2", "1x3", "3x1", "3x3");

    final CameraPreviewActivity activity;
    final PreviewRenderer cameraView;
    String type;
    /**
     * The type's place in TYPES plus one (0 for none) times four, plus the collage mode (0 to 3).
     */
    int flag;

    CollageHelper(CameraPreviewActivity activity, PreviewRenderer cameraView) {
        this.activity = activity;
        this.cameraView = cameraView;
    }

    void update() {
        flag = (TYPES.indexOf(type) + 1) * 4 + activity.collageMode;
    }
}
