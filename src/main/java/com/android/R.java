package com.android;

/**
 * The resource names that the code reads from com.android.R. Each name stands for the app's own
 * resource of the kind its line uses it as (an image, a layout, a colour, a preferences file, an
 * animation or a dimension), so every constant is the matching com.elrobex.camera.R value.
 */
public final class R {
    public static final class attr {
        public static final int dialogPreferredPadding = com.elrobex.camera.R.drawable.ic_picture_edit;
        public static final int dialogTheme = com.elrobex.camera.R.drawable.ic_picture_edit_white;
        public static final int displayOptions = com.elrobex.camera.R.drawable.ic_picture_cancel;
        public static final int dividerHorizontal = com.elrobex.camera.R.drawable.ic_picture_cancel_white;
        public static final int dropdownListPreferredItemHeight = com.elrobex.camera.R.drawable.ic_picture_save;
        public static final int editTextBackground = com.elrobex.camera.R.drawable.ic_picture_save;
        public static final int editTextColor = com.elrobex.camera.R.drawable.ic_picture_save_white;
        public static final int editTextStyle = com.elrobex.camera.R.drawable.ic_picture_save_white;
        public static final int textAppearanceListItem = com.elrobex.camera.R.drawable.bg_picture_bottom;
    }

    public static final class color {
        public static final int bright_foreground_material_light = com.elrobex.camera.R.layout.activity_show_picture;
    }

    public static final class dimen {
        public static final int abc_action_bar_subtitle_top_margin_material = com.elrobex.camera.R.anim.picture_exit;
        public static final int abc_dialog_min_width_minor = com.elrobex.camera.R.dimen.picture_button_bar_height;
    }

    public static final class drawable {
    }

    public static final class style {
    }
}
