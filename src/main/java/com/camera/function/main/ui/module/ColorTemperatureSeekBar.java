package com.camera.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The colour temperature slider of the main screen.
 */
public class ColorTemperatureSeekBar extends SeekBar {
    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
