package com.camera.function.main.util;

import android.view.View;

import java.util.ArrayList;

/**
 * Views that turn with the device, beside the screen's fixed buttons.
 */
public final class RotatableViewHolder {
    public final ArrayList<View> views = new ArrayList<>();
}
