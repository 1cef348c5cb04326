package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 3x3 grid over the preview, drawn into bitmap through canvas (both sized to the preview).
 */
public class LineView extends View {
    public Bitmap bitmap;
    public Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        if (bitmap == null) {
            return;
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(bitmap.getWidth() * i / 3f, 0, bitmap.getWidth() * i / 3f, bitmap.getHeight(), paint);
            canvas.drawLine(0, bitmap.getHeight() * i / 3f, bitmap.getWidth(), bitmap.getHeight() * i / 3f, paint);
        }
        viewCanvas.drawBitmap(bitmap, 0, 0, null);
    }
}
