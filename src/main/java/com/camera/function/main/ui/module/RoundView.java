/*
 * Uses the same clear, draw and copy cycle as the grid view, with a 3 dp white stroke. Nothing is
 * drawn until bitmap is set.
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
 * A face guide over the preview: an oval in the middle, drawn into bitmap through canvas (both
 * sized to the preview).
 */
public class RoundView extends View {
    public Bitmap bitmap;
    public Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // 3 dp is turned into pixels, so at density 2 the stroke is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        if (bitmap == null) {
            return;
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // The oval spans 20% to 80% of the width and 20% to 60% of the height; on 1000 by 2000
        // that is (200,400) to (800,1200), 600 wide and 800 tall.
        canvas.drawOval(w * 0.2f, h * 0.2f, w * 0.8f, h * 0.6f, paint);
        viewCanvas.drawBitmap(bitmap, 0, 0, null);
    }
}
