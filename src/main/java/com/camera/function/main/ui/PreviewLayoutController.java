/*
 * Sizes and positions the camera preview and every overlay, bar and button around it, picking the
 * layout from the preview ratio chosen in the preferences: "4x3", "1x1", or full screen for "fs"
 * and any other value. refreshUi runs layoutPreview first and then syncBlurMask, which copies the
 * preview's applied top margin and height. So syncBlurMask must run after layoutPreview.
 * updateRatioIcons resolves the ratio the same way as layoutPreview, so the two must stay in step.
 * rotateControls counter-rotates the buttons and stickers when the display rotates, keeping the
 * last angle in lastRotation so stickers turn only by the change.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.camera.function.main.glessential.PreviewRenderer;
import com.camera.function.main.sticker.StickerItem;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.module.LineView;
import com.camera.function.main.ui.module.RoundView;
import com.camera.function.main.util.LineViewHolder;
import com.camera.function.main.util.PreviewUiUtil;
import com.camera.function.main.util.RoundViewHolder;
import com.camera.function.main.util.ScreenMetrics;
import com.elrobex.camera.R;
import com.image.singleselector.util.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 预览层基本布局控制器
 */
public final class PreviewLayoutController {
    /**
     * 旋转角度偏移量
     */
    public int rotationOffset;

    /**
     * 上一次的旋转角度，用于计算贴纸的旋转增量
     */
    private int lastRotation = 0;

    /**
     * 主界面
     */
    public final CameraPreviewActivity activity;

    /**
     * Default shared preferences of the activity; every ratio and resolution lookup below reads
     * them.
     */
    SharedPreferences preferences;

    /**
     * Package-private; the preferences are fetched once here, so all later reads use this one
     * instance.
     */
    PreviewLayoutController(CameraPreviewActivity mainActivity) {
        activity = mainActivity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * 重新布局
     */
    public final void refreshUi() {
        //布局预览，处理预览大小不同的问题
        layoutPreview();

        //是否显示悬浮拍照按钮
        boolean floating = preferences.getBoolean("preference_floating_camera_button", false);
        // Shows or hides the floating shutter button from the "preference_floating_camera_button"
        // flag, which counts as off when unset.
        View button = activity.findViewById(R.id.floating_camera_button);
        if (floating) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }

        //模糊蒙版与预览区域对齐
        syncBlurMask();
    }

    /**
     * 预览层布局（处理预览大小不同的问题）
     */
    public final void layoutPreview() {
        // Every exception is caught and only printed, so a failure partway through leaves the
        // layout params that were already applied and skips the rest, including the bitmap rebuild
        // and PreviewUiUtil.refresh.
        try {
            if (activity == null) {
                return;
            }
            // Ratio key that picks the layout branch; "4x3" and "1x1" get their own layout and
            // every other value gets the full-screen layout.
            String prefRatio;
            if (activity.isVideoMode) {
                //视频
                boolean front = activity.cameraController.isFrontCamera;
                // The memory size only picks the default video size, which is used when the user
                // has not stored one. The front camera uses VGA at 1024 MB or less and HD above
                // that.
                if (front)
                    if (CameraApplication.getTotalMemoryMb() <= 1024) {
                        prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString(
                                "front_camera_video_size", "video_size_vga"));//VGA质量
                    } else {
                        prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString(
                                "front_camera_video_size", "video_size_hd"));//720p
                    }

                else if (CameraApplication.getTotalMemoryMb() <= 1024) {
                    // The rear camera defaults to VGA at 1024 MB or less.
                    prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString(
                            "rear_camera_video_size", "video_size_vga"));
                } else if (CameraApplication.getTotalMemoryMb() > 1024 && CameraApplication.getTotalMemoryMb() <= 2048) {
                    // From 1025 to 2048 MB the rear default is HD; above 2048 MB it is FHD.
                    prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString(
                            "rear_camera_video_size", "video_size_hd"));
                } else {
                    prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString(
                            "rear_camera_video_size", "video_size_fhd"));
                }
            } else {
                //照片
                boolean front = activity.cameraController.isFrontCamera;
                String previewSizePreferenceModel = front ? "front_camera_resolution" : "rear_camera_resolution";
                // A single space is the "not set" marker, because it is the default passed to
                // getString; a stored resolution is mapped to a ratio key.
                String size = preferences.getString(previewSizePreferenceModel, " ");
                if (size.equals(" ")) {//未设置分辨率时按全屏处理
                    prefRatio = "fs";
                } else {
                    prefRatio = CameraPreviewActivity.getPictureRatio(size);
                }
            }

            View preview = activity.findViewById(R.id.preview);
            View civ_gallery = activity.findViewById(R.id.civ_gallery);
            View ib_switch_video = activity.findViewById(R.id.ib_switch_video);
            View topBar = activity.findViewById(R.id.top_bar);
            // getHeight reads the measured size, so these heights are 0 until the views have gone
            // through a layout pass.
            int topBarHeight = topBar.getHeight();
            View bottomBar = activity.findViewById(R.id.bottom_bar);
            //美化按钮，用作底栏高度的计算参考
            View ibBeauty = activity.findViewById(R.id.ib_beauty);
            View sticker = activity.findViewById(R.id.sticker_view);
            View blurView = activity.findViewById(R.id.blur_view);
            View maskSquare1 = activity.findViewById(R.id.mask_square1);
            View maskSquare2 = activity.findViewById(R.id.mask_square2);
            View collageIndicator = activity.findViewById(R.id.rl_collage_indicator);
            View tpb = activity.findViewById(R.id.tpb);
            View video_progress = activity.findViewById(R.id.video_progress);

            Resources resources = activity.getResources();
            RelativeLayout.LayoutParams previewLayout = (RelativeLayout.LayoutParams) preview.getLayoutParams();
            RelativeLayout.LayoutParams bottomBarLayout = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            RelativeLayout.LayoutParams stickerLayout = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
            RelativeLayout.LayoutParams tpbLayout = (RelativeLayout.LayoutParams) tpb.getLayoutParams();
            RelativeLayout.LayoutParams videoProgressLayout = (RelativeLayout.LayoutParams) video_progress.getLayoutParams();
            RelativeLayout.LayoutParams civGalleryLayout = (RelativeLayout.LayoutParams) civ_gallery.getLayoutParams();
            RelativeLayout.LayoutParams ibSwitchVideoLayout = (RelativeLayout.LayoutParams) ib_switch_video.getLayoutParams();
            RelativeLayout.LayoutParams blurViewLayout = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
            RelativeLayout.LayoutParams maskSquare1Layout = (RelativeLayout.LayoutParams) maskSquare1.getLayoutParams();
            RelativeLayout.LayoutParams maskSquare2Layout = (RelativeLayout.LayoutParams) maskSquare2.getLayoutParams();
            RelativeLayout.LayoutParams collageIndicatorLayout = (RelativeLayout.LayoutParams) collageIndicator.getLayoutParams();
            int sw = ScreenMetrics.getScreenWidth(activity);
            int sh = ScreenMetrics.getScreenHeight(activity);

            // The button rows need (beauty button height + half the gallery height) × 2. With sw
            // 1080, sh 2340, top bar 150, beauty 200 and gallery 160, the need is 560. The space
            // below a 4:3 area under the top bar is 2340 − 1440 − 150 = 750. The need fits, so the
            // bottom bar starts at 1590.
            if (((ibBeauty.getHeight() + civ_gallery.getHeight() / 2) * 2) < sh - sw * 4 / 3 - topBarHeight) {
                //空间足够时，底栏紧贴在顶栏下方的4:3预览区域之后
                bottomBarLayout.topMargin = sw * 4 / 3 + topBarHeight;
                // In this branch the 4:3 frame sits below the top bar, so the 4x3 and 1x1 previews
                // do not overlap either bar and the bars are solid.
                switch (prefRatio) {
                    case "4x3":
                        previewLayout.topMargin = topBarHeight;
                        previewLayout.height = sw * 4 / 3;
                        //改变topBar背景
                        topBar.setBackgroundColor(resources.getColor(R.color.bar_solid));
                        //改变bottomBar背景
                        bottomBar.setBackgroundColor(resources.getColor(R.color.bar_solid));
                        break;
                    case "1x1":
                        // The square is centred inside the 4:3 frame. With sw 1080 and top bar 150
                        // this gives (1440 − 1080) / 2 + 150 = 330, so the square runs from 330 to
                        // 1410.
                        previewLayout.topMargin = (sw * 4 / 3 - sw) / 2 + topBarHeight;
                        previewLayout.height = sw;
                        //改变topBar背景
                        topBar.setBackgroundColor(resources.getColor(R.color.bar_solid));
                        //改变bottomBar背景
                        bottomBar.setBackgroundColor(resources.getColor(R.color.bar_solid));
                        break;
                    case "fs":
                        // Full screen fills the whole height, so both bars lie over the preview
                        // and get the translucent colour.
                        previewLayout.topMargin = 0;
                        previewLayout.height = sh;
                        //改变topBar背景
                        topBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        //改变bottomBar背景
                        bottomBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        break;
                    default:
                        // Unknown ratio keys fall back to the full-screen layout.
                        previewLayout.topMargin = 0;
                        previewLayout.height = sh;
                        //改变topBar背景
                        topBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        //改变bottomBar背景
                        bottomBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        break;
                }
            } else {
                // Not enough room under the top bar, so the 4:3 frame starts at the screen top. If
                // the button rows still fit below it, the bottom bar starts at sw × 4 / 3.
                if (((ibBeauty.getHeight() + civ_gallery.getHeight() / 2) * 2) < sh - sw * 4 / 3) {
                    //底栏放在从屏幕顶部开始的4:3预览区域之后
                    bottomBarLayout.topMargin = ScreenMetrics.getScreenWidth(activity) * 4 / 3;

                } else {//否则底栏按按钮所需高度从屏幕底部向上放置
                    // Otherwise the bar is anchored from the screen bottom with exactly the height
                    // the buttons need. It then overlaps the lower part of a 4:3 frame.
                    bottomBarLayout.topMargin = sh - (ibBeauty.getHeight() + civ_gallery.getHeight() / 2) * 2;
                }
                switch (prefRatio) {
                    case "4x3":
                        // In this branch the 4:3 preview starts at the screen top, so the top bar
                        // lies over it and is translucent, while the bottom bar stays solid.
                        previewLayout.topMargin = 0;
                        previewLayout.height = sw * 4 / 3;
                        //改变topBar背景
                        topBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        //改变bottomBar背景
                        bottomBar.setBackgroundColor(resources.getColor(R.color.bar_solid));
                        break;
                    case "1x1":
                        // The square is centred in the 4:3 frame measured from the screen top:
                        // (1440 − 1080) / 2 = 180 for sw 1080.
                        previewLayout.topMargin = (sw * 4 / 3 - sw) / 2;
                        previewLayout.height = sw;
                        //改变topBar背景
                        topBar.setBackgroundColor(resources.getColor(R.color.bar_solid));
                        //改变bottomBar背景
                        bottomBar.setBackgroundColor(resources.getColor(R.color.bar_solid));
                        break;
                    case "fs":
                        previewLayout.topMargin = 0;
                        previewLayout.height = sh;
                        //改变topBar背景
                        topBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        //改变bottomBar背景
                        bottomBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        break;
                    default:
                        previewLayout.topMargin = 0;
                        previewLayout.height = sh;
                        //改变topBar背景
                        topBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        //改变bottomBar背景
                        bottomBar.setBackgroundColor(resources.getColor(R.color.bar_translucent));
                        break;
                }
            }

            // The sticker layer, collage indicator and blur view copy the preview's top and
            // height, so they cover exactly the visible preview.
            stickerLayout.topMargin = previewLayout.topMargin;
            stickerLayout.height = previewLayout.height;
            preview.setLayoutParams(previewLayout);
            sticker.setLayoutParams(stickerLayout);
            collageIndicatorLayout.topMargin = previewLayout.topMargin;
            collageIndicatorLayout.height = previewLayout.height;
            collageIndicator.setLayoutParams(collageIndicatorLayout);
            blurViewLayout.topMargin = stickerLayout.topMargin;
            blurViewLayout.height = stickerLayout.height;
            blurView.setLayoutParams(blurViewLayout);
            //底栏中各控件垂直居中后再下移底栏剩余高度的1/6
            int emptyTpbH = (sh - bottomBarLayout.topMargin - tpb.getHeight()) / 6;
            // Each control is centred in the space from the bottom bar's top to the screen bottom,
            // then moved down by a sixth of what is left. With the bar at 1590, sh 2340 and tpb
            // height 200, (750 − 200) / 2 = 275 and 550 / 6 = 91, so tpb's top is 1956. These use
            // the bar position before the long-screen shift below, so that shift moves only the
            // bar and not these controls.
            tpbLayout.topMargin = bottomBarLayout.topMargin + (sh - bottomBarLayout.topMargin - tpb.getHeight()) / 2 + emptyTpbH;
            videoProgressLayout.topMargin = bottomBarLayout.topMargin + (sh - bottomBarLayout.topMargin - video_progress.getHeight()) / 2 + emptyTpbH;
            civGalleryLayout.topMargin = bottomBarLayout.topMargin + (sh - bottomBarLayout.topMargin - civ_gallery.getHeight()) / 2 + emptyTpbH;
            ibSwitchVideoLayout.topMargin = bottomBarLayout.topMargin + (sh - bottomBarLayout.topMargin - ib_switch_video.getHeight()) / 2 + emptyTpbH;

            //长屏手机底栏适当下移
            if (CameraPreviewActivity.screenAspectRatio > 2.05) {
                //底栏下移80dp
                bottomBarLayout.topMargin += Math.round(DensityUtil.dpToPx(CameraApplication.getAppContext(), 80));
            } else if (CameraPreviewActivity.screenAspectRatio > 1.8 && CameraPreviewActivity.screenAspectRatio <= 2.05) {
                //底栏下移25dp
                bottomBarLayout.topMargin += Math.round(DensityUtil.dpToPx(CameraApplication.getAppContext(), 25));
            }

            // The bar's top margin now includes the 80 dp shift for ratios above 2.05, or the 25
            // dp shift for ratios above 1.8 up to 2.05.
            bottomBar.setLayoutParams(bottomBarLayout);

            tpb.setLayoutParams(tpbLayout);
            video_progress.setLayoutParams(videoProgressLayout);
            civ_gallery.setLayoutParams(civGalleryLayout);
            ib_switch_video.setLayoutParams(ibSwitchVideoLayout);

            //根据预览比例调整遮罩、效果列表和分割线
            RecyclerView effectList = (RecyclerView) activity.findViewById(R.id.effect_list);//特效列表
            RecyclerView filterList = (RecyclerView) activity.findViewById(R.id.filter_list);//滤镜列表
            RecyclerView onlineEffectList = (RecyclerView) activity.findViewById(R.id.online_effect_list);//在线特效列表
            RecyclerView stickerList = (RecyclerView) activity.findViewById(R.id.sticker_list);//贴纸列表
            RecyclerView stickerTabList = (RecyclerView) activity.findViewById(R.id.sticker_tab_list);//贴纸组标签列表
            FrameLayout beautyLayout = (FrameLayout) activity.findViewById(R.id.beauty_layout);//美化效果列表
            View white = activity.findViewById(R.id.sticker_tab_divider);//贴纸标签分割线
            View effectTopDivider = activity.findViewById(R.id.effect_top_divider);//顶部分割线
            View effectBottomDivider = activity.findViewById(R.id.effect_bottom_divider);//底部分割线
            // In square mode two masks cover the parts of the frame outside the square, between
            // the top bar and the bottom bar.
            if (prefRatio.equals("1x1")) {
                maskSquare1Layout.topMargin = topBar.getHeight();
                // With the figures from the first branch, the upper mask runs from 150 to 330, so
                // its height is 180. In the second branch the square starts at 180, so the mask
                // height is 180 − 150 = 30.
                maskSquare1Layout.height = previewLayout.topMargin - maskSquare1Layout.topMargin;
                maskSquare2Layout.topMargin = previewLayout.topMargin + sw;
                // This runs after the long-screen shift, so the lower mask stretches down to the
                // bar's shifted top.
                maskSquare2Layout.height = bottomBarLayout.topMargin - maskSquare2Layout.topMargin;
                maskSquare1.setVisibility(View.VISIBLE);
                maskSquare2.setVisibility(View.VISIBLE);
                white.setVisibility(View.GONE);
                //修改效果列表和分割线背景色
                effectList.setBackgroundColor(resources.getColor(R.color.list_solid));
                onlineEffectList.setBackgroundColor(resources.getColor(R.color.list_solid));
                filterList.setBackgroundColor(resources.getColor(R.color.list_solid));
                stickerList.setBackgroundColor(resources.getColor(R.color.list_solid));
                effectTopDivider.setBackgroundColor(resources.getColor(R.color.list_solid));
                effectBottomDivider.setBackgroundColor(resources.getColor(R.color.list_solid));
                //修改贴纸组标签列表背景色
                stickerTabList.setBackgroundColor(resources.getColor(R.color.tab_list_solid));
                // Outside full-screen mode the scene effect is turned off through a broadcast with
                // this action, but only while sceneEffectEnabled is set. The 4x3 branch does the
                // same.
                if (CameraApplication.sceneEffectEnabled) {
                    CameraApplication.getAppContext().sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                }
            } else if (prefRatio.equals("4x3")) {
                maskSquare1.setVisibility(View.GONE);
                maskSquare2.setVisibility(View.GONE);
                white.setVisibility(View.GONE);
                //修改效果列表和分割线背景色
                effectList.setBackgroundColor(resources.getColor(R.color.list_solid));
                onlineEffectList.setBackgroundColor(resources.getColor(R.color.list_solid));
                filterList.setBackgroundColor(resources.getColor(R.color.list_solid));
                stickerList.setBackgroundColor(resources.getColor(R.color.list_solid));
                effectTopDivider.setBackgroundColor(resources.getColor(R.color.list_solid));
                effectBottomDivider.setBackgroundColor(resources.getColor(R.color.list_solid));
                //修改贴纸组标签列表背景色
                stickerTabList.setBackgroundColor(resources.getColor(R.color.tab_list_solid));
                if (CameraApplication.sceneEffectEnabled) {
                    CameraApplication.getAppContext().sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                }
            } else {
                // Full-screen layout: the masks are hidden and the lists use translucent colours
                // because they lie over the preview.
                maskSquare1.setVisibility(View.GONE);
                maskSquare2.setVisibility(View.GONE);
                if (activity != null) {
                    //面板打开时，滤镜列表或美化列表显示则隐藏分割线
                    if (activity.isBottomPanelOpen) {
                        // While the bottom panel is open, the sticker tab divider is hidden
                        // whenever the filter list or the beauty panel is showing. When the panel
                        // is closed, the divider is always shown.
                        if (filterList.getVisibility() == View.VISIBLE || beautyLayout.getVisibility() == View.VISIBLE) {
                            white.setVisibility(View.GONE);
                        } else {
                            white.setVisibility(View.VISIBLE);
                        }
                    } else {
                        white.setVisibility(View.VISIBLE);
                    }


                }

                //恢复各列表背景色
                effectList.setBackgroundColor(resources.getColor(R.color.list_translucent));
                onlineEffectList.setBackgroundColor(resources.getColor(R.color.list_translucent));
                filterList.setBackgroundColor(resources.getColor(R.color.list_translucent));
                stickerList.setBackgroundColor(resources.getColor(R.color.list_translucent));
                //修改贴纸组标签列表背景色
                stickerTabList.setBackgroundColor(resources.getColor(R.color.list_translucent));
                effectTopDivider.setBackgroundColor(resources.getColor(R.color.list_translucent));
                effectBottomDivider.setBackgroundColor(resources.getColor(R.color.list_translucent));
            }
            // The mask params are applied in every mode. Their margins change only in square mode,
            // so other modes keep the old values on hidden views.
            maskSquare1.setLayoutParams(maskSquare1Layout);
            maskSquare2.setLayoutParams(maskSquare2Layout);

            //根据底栏位置调整专业模式栏
            RelativeLayout rlProMode = (RelativeLayout) activity.findViewById(R.id.pro_mode);
            RelativeLayout.LayoutParams rppm = (RelativeLayout.LayoutParams) rlProMode.getLayoutParams();

            // The pro-mode bar sits just above the bottom bar. For ratios above 1.8 it is moved 25
            // dp further down, so it overlaps the bar by that amount.
            if (CameraPreviewActivity.screenAspectRatio > 1.8) {
                //长屏手机额外下移25dp
                rppm.topMargin = bottomBarLayout.topMargin - rlProMode.getHeight() + Math.round(DensityUtil.dpToPx(CameraApplication.getAppContext(), 25));
            } else {
                rppm.topMargin = bottomBarLayout.topMargin - rlProMode.getHeight();
            }
            rlProMode.setLayoutParams(rppm);

            //曝光调节放在底栏上方
            View exposure = activity.findViewById(R.id.rl_exposure);
            RelativeLayout.LayoutParams exposureParams = (RelativeLayout.LayoutParams) exposure.getLayoutParams();
            // Exposure control is placed 20 px above the bottom bar's final top, using its
            // measured height.
            exposureParams.topMargin = bottomBarLayout.topMargin - exposure.getHeight() - 20;
            exposure.setLayoutParams(exposureParams);

            //色温滑动条放在底栏上方
            View temperature = activity.findViewById(R.id.sb_color_temperature);
            RelativeLayout.LayoutParams temperatureParams = (RelativeLayout.LayoutParams) temperature.getLayoutParams();
            // The colour temperature slider uses the same 20 px gap above the bottom bar.
            temperatureParams.topMargin = bottomBarLayout.topMargin - temperature.getHeight() - 20;
            temperature.setLayoutParams(temperatureParams);

            //重新设置视频时间部件的位置
            layoutVideoTime();

            // The overlay bitmaps are rebuilt only when the preview has a positive height, because
            // createBitmap needs a height above zero.
            if (previewLayout.height > 0) {
                PreviewRenderer glEssential = activity.previewRenderer;
                LineViewHolder lineHolder = glEssential.lineViewHolder;
                RoundViewHolder holder = glEssential.roundViewHolder;
                // When both holders exist, only the round view is rebuilt. Its bitmap is sized to
                // the screen width by the new preview height.
                if (holder != null) {
                    RoundView roundView = holder.roundView;
                    if (roundView.bitmap != null) {
                        roundView.bitmap = null;
                    }
                    if (roundView.canvas != null) {
                        roundView.canvas = null;
                    }
                    roundView.bitmap = Bitmap.createBitmap(sw, previewLayout.height, Bitmap.Config.ARGB_4444);
                    roundView.canvas = new Canvas(roundView.bitmap);
                } else if (lineHolder != null) {
                    LineView lineView = lineHolder.lineView;
                    if (lineView.bitmap != null) {
                        lineView.bitmap = null;
                    }
                    if (lineView.canvas != null) {
                        lineView.canvas = null;
                    }
                    // The new canvas draws into the new bitmap, so the view's canvas and bitmap
                    // always refer to the same buffer.
                    lineView.bitmap = Bitmap.createBitmap(sw, previewLayout.height, Bitmap.Config.ARGB_4444);
                    lineView.canvas = new Canvas(lineView.bitmap);
                }
            }

            // Runs after all params are set, so it sees the new layout.
            PreviewUiUtil.refresh(activity);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 视频时间部件放在顶栏下方，专业模式时放在专业模式栏下方
     */
    public final void layoutVideoTime() {
        // Each call re-anchors the video time widget, whether or not the mode changed.
        View videoTime = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams videoTimeLayoutParams = (RelativeLayout.LayoutParams) videoTime.getLayoutParams();
        if (!activity.isProMode()) {
            // addRule for BELOW replaces the previous BELOW anchor, so switching modes moves the
            // widget between the two anchors rather than adding both.
            videoTimeLayoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
        } else {//专业模式时，调整为位于专业模式栏下面
            videoTimeLayoutParams.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }
        videoTime.setLayoutParams(videoTimeLayoutParams);
    }

    /**
     * 使模糊蒙版与预览区域的位置和高度一致
     */
    public final void syncBlurMask() {
        // Reads the preview's params as layoutPreview left them, so this must run after
        // layoutPreview.
        RelativeLayout.LayoutParams origin = (RelativeLayout.LayoutParams) activity.findViewById(R.id.preview).getLayoutParams();
        View blurMask = activity.findViewById(R.id.iv_blur_mask);
        // The blur mask's parent is a FrameLayout, so its params are cast to that type.
        FrameLayout.LayoutParams blurMaskParams = (FrameLayout.LayoutParams) blurMask.getLayoutParams();
        blurMaskParams.topMargin = origin.topMargin;
        blurMaskParams.height = origin.height;

        blurMask.setLayoutParams(blurMaskParams);
    }

    /**
     * 更新拍照比例图标
     */
    public final void updateRatioIcons() {
        // The main ratio button shows the icon of the current ratio.
        ImageButton btnCollage = (ImageButton) activity.findViewById(R.id.ib_collage);
        // Same resolution logic as layoutPreview, including the memory-based video defaults and
        // the single-space "not set" marker mapped to "fs".
        String prefRatio;
        if (activity.isVideoMode) {
            //视频
            boolean front = activity.cameraController.isFrontCamera;
            if (front) {
                if (CameraApplication.getTotalMemoryMb() <= 1024) {
                    prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString("front_camera_video_size", "video_size_vga"));//VGA质量
                } else {
                    prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString("front_camera_video_size", "video_size_hd"));//720p
                }
            } else {
                if (CameraApplication.getTotalMemoryMb() <= 1024) {//VGA质量
                    prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString("rear_camera_video_size", "video_size_vga"));
                } else if (CameraApplication.getTotalMemoryMb() > 1024 && CameraApplication.getTotalMemoryMb() <= 2048) {
                    prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString("rear_camera_video_size", "video_size_hd"));
                } else {
                    prefRatio = CameraPreviewActivity.getVideoRatio(preferences.getString("rear_camera_video_size", "video_size_fhd"));
                }
            }
        } else {
            //照片
            boolean front = activity.cameraController.isFrontCamera;
            String previewSizePreferenceModel = front ? "front_camera_resolution" : "rear_camera_resolution";
            String size = preferences.getString(previewSizePreferenceModel, " ");
            // An unset resolution counts as full screen.
            if (size.equals(" ")) {
                prefRatio = "fs";//未设置分辨率时按全屏处理
            } else {
                prefRatio = CameraPreviewActivity.getPictureRatio(size);
            }
        }

        //主界面比例图标更换
        switch (prefRatio) {
            // Only "1x1" and "4x3" have their own icons; "fs" and unknown keys both show the
            // full-screen icon.
            case "1x1":
                btnCollage.setImageResource(R.drawable.ic_ratio_1x1);
                break;
            case "4x3":
                btnCollage.setImageResource(R.drawable.ic_ratio_4x3);
                break;
            case "fs":
                btnCollage.setImageResource(R.drawable.ic_ratio_fs);
                break;
            default:
                btnCollage.setImageResource(R.drawable.ic_ratio_fs);
                break;
        }

        //拼图面板内比例按钮图标更换
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
        // The collage panel's buttons are updated only when the fragment exists and its view has
        // been created; otherwise this step is skipped.
        if (fragment != null) {
            View fragmentView = fragment.getView();
            if (fragmentView != null) {
                final ImageButton btn1x1 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_1x1);
                final ImageButton btn4x3 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_4x3);
                // The button with the 16x9 id stands for the full-screen ratio here.
                final ImageButton btnFS = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_16x9);

                //标记当前选中的比例
                switch (prefRatio) {
                    // Exactly one of the three buttons gets its selected drawable; the other two
                    // are reset to normal so an earlier selection does not stay marked.
                    case "1x1":
                        btnFS.setImageResource(R.drawable.ratio_16x9);
                        btn1x1.setImageResource(R.drawable.ratio_1x1_slt);
                        btn4x3.setImageResource(R.drawable.ratio_4x3);
                        break;
                    case "4x3":
                        btnFS.setImageResource(R.drawable.ratio_16x9);
                        btn1x1.setImageResource(R.drawable.ratio_1x1);
                        btn4x3.setImageResource(R.drawable.ratio_4x3_slt);
                        break;
                    case "fs":
                        btnFS.setImageResource(R.drawable.ratio_16x9_slt);
                        btn1x1.setImageResource(R.drawable.ratio_1x1);
                        btn4x3.setImageResource(R.drawable.ratio_4x3);
                        break;
                    default:
                        btnFS.setImageResource(R.drawable.ratio_16x9_slt);
                        btn1x1.setImageResource(R.drawable.ratio_1x1);
                        btn4x3.setImageResource(R.drawable.ratio_4x3);
                        break;
                }
            }
        }
    }

    /**
     * 旋转屏幕控件
     */
    public final void rotateControls() {
        // Converts the display rotation to degrees and turns each control the opposite way, so its
        // content stays upright.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        // Stays 0 for any rotation value other than the four constants.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Display angle plus offset, reduced to 0–359 and then taken away from 360. With 90 and
        // offset 0 this gives 270. With 0 it gives 360, which the next step reduces to 0.
        int rotate = 360 - ((degrees + rotationOffset) % 360);

        //旋转界面各元素
        rotate %= 360;
        rotateView(activity.findViewById(R.id.ib_switch_camera), rotate);
        rotateView(activity.findViewById(R.id.ib_flash), rotate);
        rotateView(activity.findViewById(R.id.ib_collage), rotate);
        rotateView(activity.findViewById(R.id.ib_more), rotate);
        rotateView(activity.findViewById(R.id.ib_settings), rotate);
        rotateView(activity.findViewById(R.id.ib_beauty), rotate);
        rotateView(activity.findViewById(R.id.ib_filter), rotate);
        rotateView(activity.findViewById(R.id.ib_switch_video), rotate);
        rotateView(activity.findViewById(R.id.ib_compare), rotate);
        rotateView(activity.findViewById(R.id.ib_random_filter), rotate);
        rotateView(activity.findViewById(R.id.civ_gallery), rotate);
        rotateView(activity.findViewById(R.id.ib_led), rotate);
        rotateView(activity.findViewById(R.id.ib_sticker), rotate);
        // Views registered in the activity's holder get the same target angle as the fixed
        // buttons.
        ArrayList<View> rotatableViews = activity.rotatableViewHolder.views;
        float toDegree = rotate;
        for (View view : rotatableViews) {
            rotateView(view, toDegree);
        }

        //特效贴纸
        StickerView sticker = (StickerView) activity.findViewById(R.id.sticker_view);
        // Stickers are turned by the change since the last call, not to an absolute angle, because
        // the items keep their own rotation.
        LinkedHashMap<Integer, StickerItem> bank = sticker.getBank();
        for (Integer in : bank.keySet()) {
            StickerItem s = bank.get(in);
            // Turning from 0 to 270 passes 270. Turning back from 270 to 0 passes −270. The
            // difference is passed as it is, without taking the shorter way.
            int end = rotate - this.lastRotation;
            s.rotateBy(end);
        }
        sticker.invalidate();

        // Stored after the stickers are turned, so the next call measures its change from this
        // angle. The field starts at 0, so the first call treats stickers as unrotated.
        this.lastRotation = rotate;
    }

    /**
     * 动画旋转view，使得view的旋转角度变为toDegrees
     */
    private static void rotateView(View v, float toDegrees) {
        //按较短方向旋转
        float degree = toDegrees - v.getRotation();
        // Takes the shorter way. Going from 0 to 270 gives 270, which becomes −90. Differences of
        // 181° or less in either direction are left as they are.
        if (degree > 181) {
            degree = degree - 360;
        } else if (degree < -181) {
            degree = degree + 360;
        }
        // rotationBy adds to the current rotation, so the view ends at the target angle plus or
        // minus a full turn. The 100 ms animation eases in and out.
        v.animate().rotationBy(degree).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
