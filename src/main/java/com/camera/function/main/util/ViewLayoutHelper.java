package com.camera.function.main.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from dimension resources.
 */
public final class ViewLayoutHelper {
    /**
     * Gives the view the height of the dimension resource.
     */
    public static void adjustLayout(View view, Context context, int dimen) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = context.getResources().getDimensionPixelSize(dimen);
        view.setLayoutParams(params);
    }
}
