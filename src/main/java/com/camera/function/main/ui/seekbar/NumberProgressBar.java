/*
 * Draws the stock bar first and then the text over it, so the number stays on top.
 */
package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that also writes its progress as a percentage.
 */
public class NumberProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // The platform horizontal style is passed as the default, so the bar is horizontal without
        // a style in XML.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.BLACK);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // With max 100, the progress value is the percentage itself.
        setMax(100);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so the baseline sits below the middle; with height 40 and ascent -20
        // it is at 30.
        canvas.drawText(getProgress() + "%", getWidth() / 2f, getHeight() / 2f - paint.ascent() / 2, paint);
    }
}
