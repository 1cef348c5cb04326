package com.image.singleselector.view;

import android.content.Context;
import android.view.View;

/**
 * Keeps a slide view at its step. When the view's width or the step changes it posts a
 * WidthUpdater, which recomputes the offsets from the width and reapplies the step. Padding and
 * margin are in dp.
 */
public final class SlideController implements View.OnLayoutChangeListener {
    final Context context;
    final SlideView slideView;
    final float itemPadding;
    final float itemMargin;
    int viewWidth;
    int targetOffset;
    int baseOffset;
    int step;

    public SlideController(SlideView slideView, float itemPadding, float itemMargin) {
        this.context = slideView.getContext();
        this.slideView = slideView;
        this.itemPadding = itemPadding;
        this.itemMargin = itemMargin;
        slideView.addOnLayoutChangeListener(this);
    }

    public void setStep(int step) {
        this.step = step;
        slideView.post(new WidthUpdater(this));
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            slideView.post(new WidthUpdater(this));
        }
    }
}
