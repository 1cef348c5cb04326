package com.camera.function.main.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One sticker on the sticker view: its image and where and how it is drawn.
 */
public final class StickerItem {
    final Bitmap bitmap;
    final Matrix matrix = new Matrix();
    private final float centerX;
    private final float centerY;

    public StickerItem(Bitmap bitmap, float centerX, float centerY) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        matrix.setTranslate(centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f);
    }

    /**
     * Turns the sticker about its centre by the given degrees.
     */
    public void rotateBy(int degrees) {
        matrix.postRotate(degrees, centerX, centerY);
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
