package com.camera.function.main.util;

import com.camera.function.main.ui.module.LineView;

/**
 * The grid line view that the renderer draws over the preview.
 */
public final class LineViewHolder {
    public final LineView lineView;

    public LineViewHolder(LineView lineView) {
        this.lineView = lineView;
    }
}
