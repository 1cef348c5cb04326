package com.image.singleselector.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the context's display.
 */
public final class DensityUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
