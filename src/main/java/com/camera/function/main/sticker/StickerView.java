package com.camera.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Draws the stickers put over the preview, in the order they were added.
 */
public class StickerView extends View {
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private int nextId;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /**
     * Puts a sticker in the middle of the view.
     */
    public void addSticker(Bitmap bitmap) {
        bank.put(nextId++, new StickerItem(bitmap, getWidth() / 2f, getHeight() / 2f));
        invalidate();
    }

    public void clear() {
        bank.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            item.draw(canvas);
        }
    }
}
