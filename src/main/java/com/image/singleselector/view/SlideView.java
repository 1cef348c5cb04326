package com.image.singleselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A strip whose content slides sideways: setOffset moves it to an offset, scrollBy moves it by an
 * amount.
 */
public class SlideView extends FrameLayout {
    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Throws IllegalArgumentException for a negative offset.
     */
    public void setOffset(int offset) {
        if (offset < 0) {
            throw new IllegalArgumentException("Negative offset: " + offset);
        }
        scrollTo(offset, 0);
    }

    public void scrollBy(int dx) {
        scrollBy(dx, 0);
    }
}
