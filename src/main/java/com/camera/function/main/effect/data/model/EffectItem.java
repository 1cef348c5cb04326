package com.camera.function.main.effect.data.model;

/**
 * One effect of the filter list; its thumbnail is the asset effects/thumbs/thumbName.png.
 */
public final class EffectItem {
    public final String thumbName;

    public EffectItem(String thumbName) {
        this.thumbName = thumbName;
    }
}
