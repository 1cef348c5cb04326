package com.camera.function.main.effect;

import com.camera.function.main.effect.data.model.EffectItem;
import com.camera.function.main.glessential.PreviewRenderer;

/**
 * Hands the chosen effect to the renderer that shows it.
 */
public final class EffectManager {
    /**
     * Set by the main screen when it starts.
     */
    public static PreviewRenderer renderer;

    public static void apply(EffectItem effect) {
        renderer.effect = effect;
    }

    public static void clear() {
        if (renderer != null) {
            renderer.effect = null;
        }
    }
}
