package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose value is counted from its middle: with max 12, progress 6 is 0.0 and 12 is 6.0.
 */
public class FloatSeekBar extends SeekBar {
    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgressFloat() {
        return getProgress() - getMax() / 2f;
    }
}
