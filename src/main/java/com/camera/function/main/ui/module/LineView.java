/*
 * Each draw clears bitmap, draws either the square or two vertical and two horizontal lines into
 * it, and then copies it onto the view's canvas at the origin. Nothing is drawn until bitmap is
 * set.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 3x3 grid over the preview, or with square a centred square guide, drawn into bitmap through
 * canvas (both sized to the preview).
 */
public class LineView extends View {
    public Bitmap bitmap;
    public Canvas canvas;
    public boolean square;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        if (bitmap == null) {
            return;
        }
        // Clears the last frame, so turning square on or off leaves none of the old drawing.
        bitmap.eraseColor(Color.TRANSPARENT);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (square) {
            // The side is the shorter edge; on 1080 by 1920 the square spans x 0 to 1080 and y 420
            // to 1500.
            float side = Math.min(width, height);
            canvas.drawRect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2, paint);
        } else {
            // i = 1 and 2 put lines at one and two thirds; on 1080 wide that is x = 360 and 720.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(width * i / 3, 0, width * i / 3, height, paint);
                canvas.drawLine(0, height * i / 3, width, height * i / 3, paint);
            }
        }
        viewCanvas.drawBitmap(bitmap, 0, 0, null);
    }
}
