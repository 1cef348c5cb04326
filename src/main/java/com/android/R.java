package com.android;

/**
 * The resource names that the code reads from com.android.R. Each name stands for the app's own
 * resource of the kind its line uses it as (an image, a layout, a colour, a preferences file, an
 * animation or a dimension), so every constant is the matching com.elrobex.camera.R value.
 */
public final class R {
    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class style {
    }
}
