package com.camera.function.main.glessential;

import com.camera.function.main.effect.data.model.EffectItem;
import com.camera.function.main.util.LineViewHolder;
import com.camera.function.main.util.RoundViewHolder;

/**
 * Stand-in for the GL preview renderer (a renderer is not rebuilt here): it keeps what the screen
 * hands it to draw over the camera picture (the guide views, the collage flag, the effect, the
 * colour temperature and the beauty tab) and draws nothing itself.
 */
public final class PreviewRenderer {
    public LineViewHolder lineViewHolder;
    public RoundViewHolder roundViewHolder;
    public EffectItem effect;
    public int collageFlag;
    public int colorTemperature;
    public int beauty;

    public void setCollageFlag(int flag) {
        collageFlag = flag;
    }
}
