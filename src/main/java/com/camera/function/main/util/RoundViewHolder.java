package com.camera.function.main.util;

import com.camera.function.main.ui.module.RoundView;

/**
 * The face guide view that the renderer draws over the preview.
 */
public final class RoundViewHolder {
    public final RoundView roundView;

    public RoundViewHolder(RoundView roundView) {
        this.roundView = roundView;
    }
}
