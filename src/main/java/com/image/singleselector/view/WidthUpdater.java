/*
 * Reads the slide view's width into the shared controller, derives its target and base offsets,
 * then reapplies the stored step as the view offset, resetting to 0 if that throws
 * IllegalArgumentException.
 */
package com.image.singleselector.view;

import com.image.singleselector.util.DensityUtil;

final class WidthUpdater implements Runnable {
	WidthUpdater(final SlideController controller) {
		this.controller = controller;
	}
	final SlideController controller;
	@Override
	public final void run() {
		try {
			 controller.viewWidth = controller.slideView.getWidth();
			 // Width minus twice the padding-plus-margin converted from dp, rounded to whole
			 // pixels; the base offset starts equal to it.
			 controller.targetOffset = controller.viewWidth - Math.round(DensityUtil.dpToPx(controller.context, (controller.itemPadding + controller.itemMargin) * 2));
			 controller.baseOffset = controller.targetOffset;
			 
			if (controller.step == 0) {
				controller.slideView.setOffset(controller.step);
			} else if (controller.step > 10) {
				controller.slideView.scrollBy(controller.step - 3);
				controller.slideView.setOffset(controller.step);
			} else {
				controller.slideView.setOffset(controller.step);
			}
		} catch (IllegalArgumentException e) {
			// Recompute the sizes and fall back to offset 0
			 controller.viewWidth = controller.slideView.getWidth();
			 controller.targetOffset = controller.viewWidth - Math.round(DensityUtil.dpToPx(controller.context, (controller.itemPadding + controller.itemMargin) * 2));
			 controller.baseOffset = controller.targetOffset;
			 controller.slideView.setOffset(0);
		}
	}
}
