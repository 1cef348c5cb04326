/*
 * A View that draws a white 270-degree arc after start() is called. Each onDraw advances the arc
 * by 10 degrees and schedules its own redraw 16 ms later, which keeps it turning. stop() clears
 * the flag, so the next onDraw returns without drawing or scheduling, and the loop ends.
 */
package com.camera.function.main.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading spinner: between start() and stop() it draws an arc that turns a little on every frame.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private float angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels, converted to screen pixels.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        // Insetting by the stroke width keeps the stroke from being clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // Wraps at a full turn: 350 + 10 gives 0.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
