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
        public static final int layout_constraintVertical_chainStyle = com.elrobex.camera.R.drawable.bg_item_selected;
        public static final int textAppearanceListItemSecondary = com.elrobex.camera.R.drawable.ic_tab_effect_0;
        public static final int textAppearanceSearchResultTitle = com.elrobex.camera.R.drawable.ic_tab_effect_1;
        public static final int thumbTextPadding = com.elrobex.camera.R.drawable.ic_tab_effect_2;
        public static final int theme = com.elrobex.camera.R.drawable.ic_tab_effect_6;
        public static final int textAppearancePopupMenuHeader = com.elrobex.camera.R.drawable.ic_tab_emojis_effect;
        public static final int textColorAlertDialogListItem = com.elrobex.camera.R.drawable.ic_tab_other_effect;
        public static final int textAppearanceListItemSmall = com.elrobex.camera.R.drawable.ic_tab_effect_0_select;
        public static final int textAppearanceSmallPopupMenu = com.elrobex.camera.R.drawable.ic_tab_effect_1_select;
        public static final int thumbTint = com.elrobex.camera.R.drawable.ic_tab_effect_2_select;
        public static final int thickness = com.elrobex.camera.R.drawable.ic_tab_effect_6_select;
        public static final int textAppearanceSearchResultSubtitle = com.elrobex.camera.R.drawable.ic_tab_emojis_effect_select;
        public static final int textColorSearchUrl = com.elrobex.camera.R.drawable.ic_tab_other_effect_select;
        public static final int showDividers = com.elrobex.camera.R.drawable.ic_collage_mode_0;
        public static final int selectableItemBackground = com.elrobex.camera.R.drawable.ic_collage_mode_1;
        public static final int showAsAction = com.elrobex.camera.R.drawable.ic_collage_mode_2;
        public static final int selectableItemBackgroundBorderless = com.elrobex.camera.R.drawable.ic_collage_mode_3;
        public static final int itemPadding = com.elrobex.camera.R.drawable.collage_1x2;
        public static final int layout_anchor = com.elrobex.camera.R.drawable.collage_2x1;
        public static final int layout_behavior = com.elrobex.camera.R.drawable.collage_2x2;
        public static final int lastBaselineToBottomHeight = com.elrobex.camera.R.drawable.collage_1x3;
        public static final int layout_constrainedWidth = com.elrobex.camera.R.drawable.collage_3x1;
        public static final int layout_constraintBaseline_toBaselineOf = com.elrobex.camera.R.drawable.collage_3x3;
        public static final int keylines = com.elrobex.camera.R.drawable.collage_1x2_slt;
        public static final int layout_anchorGravity = com.elrobex.camera.R.drawable.collage_2x1_slt;
        public static final int layout_constrainedHeight = com.elrobex.camera.R.drawable.collage_2x2_slt;
        public static final int layout = com.elrobex.camera.R.drawable.collage_1x3_slt;
        public static final int layout_constraintBaseline_creator = com.elrobex.camera.R.drawable.collage_3x1_slt;
        public static final int layout_constraintBottom_creator = com.elrobex.camera.R.drawable.collage_3x3_slt;
        public static final int tickMarkTintMode = com.elrobex.camera.R.drawable.ic_collage_1x2;
        public static final int tintMode = com.elrobex.camera.R.drawable.ic_collage_2x1;
        public static final int title = com.elrobex.camera.R.drawable.ic_collage_2x2;
        public static final int tint = com.elrobex.camera.R.drawable.ic_collage_1x3;
        public static final int titleMargin = com.elrobex.camera.R.drawable.ic_collage_3x1;
        public static final int titleMarginBottom = com.elrobex.camera.R.drawable.ic_collage_3x3;
        public static final int firstBaselineToTopHeight = com.elrobex.camera.R.drawable.bg_switch_video;
        public static final int font = com.elrobex.camera.R.drawable.bg_switch_video_useless;
        public static final int titleMarginStart = com.elrobex.camera.R.drawable.ic_color_slt;
        public static final int viewInflaterClass = com.elrobex.camera.R.drawable.ic_exposure_slt;
    }

    public static final class color {
        public static final int bright_foreground_material_light = com.elrobex.camera.R.layout.activity_show_picture;
        public static final int bright_foreground_inverse_material_dark = com.elrobex.camera.R.layout.activity_settings;
        public static final int material_grey_800 = com.elrobex.camera.R.layout.effect_item;
        public static final int highlighted_text_material_light = com.elrobex.camera.R.layout.sticker_download_dialog;
        public static final int primary_material_light = com.elrobex.camera.R.layout.fragment_collage;
        public static final int material_deep_teal_500 = com.elrobex.camera.R.layout.rate_dialog;
    }

    public static final class dimen {
        public static final int abc_action_bar_subtitle_top_margin_material = com.elrobex.camera.R.anim.picture_exit;
        public static final int abc_dialog_min_width_minor = com.elrobex.camera.R.dimen.picture_button_bar_height;
    }

    public static final class drawable {
        public static final int abc_btn_borderless_material = com.elrobex.camera.R.xml.preferences;
        public static final int abc_action_bar_item_background_material = com.elrobex.camera.R.xml.preferences;
    }

    public static final class style {
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = com.elrobex.camera.R.color.pro_value_selected;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = com.elrobex.camera.R.color.bar_solid;
        public static final int TextAppearance_AppCompat_Widget_Switch = com.elrobex.camera.R.color.bar_translucent;
        public static final int Base_Widget_AppCompat_ActivityChooserView = com.elrobex.camera.R.color.list_solid;
        public static final int Base_Widget_AppCompat_Button_Borderless = com.elrobex.camera.R.color.tab_list_solid;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = com.elrobex.camera.R.color.list_translucent;
    }
}
