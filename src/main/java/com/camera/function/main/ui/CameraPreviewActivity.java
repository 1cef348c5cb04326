/*
 * Runs the main camera screen and keeps its state in fields that the separate listener classes
 * read and change. onCreate binds the views and wires clicks, seek bars, orientation tracking and
 * a broadcast receiver. onResume chooses a camera and calls openCamera, which reopens it through
 * Preview and reapplies the stored picture size and pro values. onPause stops any recording and
 * releases the camera. A photo waits out the timer and passes through finishPicture before it is
 * written, while a video is recorded by a MediaRecorder on the unlocked camera.
 */
package com.camera.function.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ZipUtils;
import com.camera.function.main.camera.CameraController;
import com.camera.function.main.camera.Preview;
import com.camera.function.main.debug.toast.ToastSlot;
import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.EffectManager;
import com.camera.function.main.effect.data.model.EffectItem;
import com.camera.function.main.effect.sticker.StickerStorage;
import com.camera.function.main.glessential.PreviewRenderer;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.module.LineView;
import com.camera.function.main.ui.module.RoundView;
import com.camera.function.main.ui.seekbar.FloatSeekBar;
import com.camera.function.main.util.ActivityHelper;
import com.camera.function.main.util.ImageUtils;
import com.camera.function.main.util.LineViewHolder;
import com.camera.function.main.util.RotatableViewHolder;
import com.camera.function.main.util.RoundViewHolder;
import com.camera.function.main.util.ScreenMetrics;
import com.camera.function.main.util.ValueLabels;
import com.elrobex.camera.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The main camera screen: the preview with its bars, ratio and collage modes, photo and video
 * capture, pro mode, and the filter, beauty and sticker panels.
 */
public class CameraPreviewActivity extends AppCompatActivity implements FloatingCameraButton.FloatingClickListener,
        EffectAdapter.OnEffectChangeListener, StickerAdapter.OnStickerClickListener,
        StickerTabAdapter.OnTabClickListener, DownloadableTabAdapter.OnTabDownloadListener {

    /**
     * The screen's long side over its short side.
     */
    static double screenAspectRatio;

    /**
     * The effects of each filter tab, by thumbnail name.
     */
    static final String[][] FILTER_TABS = {{"sepia", "mono", "negative"}, {"aqua", "posterize", "solarize"}};

    /**
     * The default shared preferences. They are read for nearly every setting and written by pro
     * choices, ratio choices, the pro guide flag and pack downloads.
     */
    SharedPreferences preferences;
    public Preview preview;
    /**
     * Copied from preview after every openCamera. Each open creates a new controller, so code that
     * keeps an older reference across a camera switch holds a released camera.
     */
    CameraController cameraController;
    /**
     * Null until the first openCamera; CameraHintFader checks for that.
     */
    CameraInfo cameraInfo;
    /**
     * -1 means no camera has been chosen yet, and onResume then picks the default from
     * preferences. After that, the last camera opened is kept across pause and resume.
     */
    int cameraId = -1;
    public final PreviewRenderer previewRenderer = new PreviewRenderer();
    PreviewLayoutController layoutController;
    CollageHelper collageHelper;
    final RotatableViewHolder rotatableViewHolder = new RotatableViewHolder();
    int collageMode = 2;
    boolean isVideoMode;
    boolean isBottomPanelOpen;
    boolean effectSelected;
    boolean stickerSelected;
    boolean proModeJustOpened;
    /**
     * Set both by the filter tabs and by the beauty tabs. BeautyClickListener passes it to
     * selectBeautyTab, so a filter tab index carries over to the beauty bar.
     */
    int currentTab;
    /**
     * Non-null exactly while a video is recording; toggleRecording and onPause branch on this.
     */
    MediaRecorder recorder;
    File videoFile;
    /**
     * The elapsedRealtime at the start of recording, which videoTimer measures from.
     */
    long recordingStart;
    /**
     * The tab whose effects effectAdapter lists now. Choosing that same tab again keeps the
     * adapter and its selection.
     */
    int filterListTab;
    OrientationEventListener orientationListener;

    View sceneButton, whiteBalanceButton, colorButton, isoButton, exposureButton, focusButton;
    ImageView sceneIcon, whiteBalanceIcon, colorIcon, isoIcon, exposureIcon, focusIcon;
    View scenePanel, whiteBalancePanel, colorPanel, isoPanel, focusPanel;
    TextView sceneValueText, whiteBalanceValueText, colorValueText, isoValueText, exposureValueText, focusValueText;
    TextView currentValueText;
    FloatSeekBar proExposureSeekBar;
    SeekBar exposureSeekBar;
    View exposureSeekBarLayout;
    ImageButton colorTemperatureButton, collageButton, flashButton;
    View bottomBar, beautyBar, beautyLayout, filterLayout, stickerLayout, stickerEmptyLayout, stickerTabBar;
    View modeBar, captureOptionsBar, effectIcon, stickerIcon, effectsEntry;
    View leftToolButton, middleToolButton, rightToolButton, proModeTitle;
    RecyclerView optionList, filterList, stickerList;
    StickerView stickerView;
    AlertDialog proGuideView;

    /**
     * Slot 0 is HDR and slot 1 is pro mode. isProMode reads slot 1, and leaveProMode resets it.
     */
    final ArrayList<String> modeStates = new ArrayList<>(Arrays.asList("hdr_off", "pro_off"));
    final ModeAdapter modeAdapter = new ModeAdapter();
    final ModeSelector modeSelector = new ModeSelector();
    final ArrayList<String> isoValues = new ArrayList<>();
    final ArrayList<String> sceneValues = new ArrayList<>();
    final ArrayList<String> whiteBalanceValues = new ArrayList<>();
    final ArrayList<String> colorValues = new ArrayList<>();
    final ArrayList<String> focusValues = new ArrayList<>();
    /**
     * Has no known names, so every ISO value is labelled by ValueLabels.toLabel.
     */
    final ValueAdapter isoAdapter = new ValueAdapter(isoValues);
    /**
     * The listed names only seed labelMap. The rows shown come from sceneValues.
     */
    final ValueAdapter sceneAdapter = new ValueAdapter(sceneValues, "auto", "action", "portrait", "landscape",
            "night", "night-portrait", "theatre", "beach", "snow", "sunset", "steadyphoto", "fireworks", "sports",
            "party", "candlelight", "barcode", "hdr");
    final ValueAdapter whiteBalanceAdapter = new ValueAdapter(whiteBalanceValues, "auto", "incandescent",
            "fluorescent", "warm-fluorescent", "daylight", "cloudy-daylight", "twilight", "shade");
    final ValueAdapter colorAdapter = new ValueAdapter(colorValues, "none", "mono", "negative", "solarize",
            "sepia", "posterize", "whiteboard", "blackboard", "aqua");
    final ValueAdapter focusAdapter = new ValueAdapter(focusValues, "auto", "infinity", "macro", "fixed", "edof",
            "continuous-video", "continuous-picture");
    /**
     * The setting whose value list is on screen. Every ValueAdapter click calls choose on it, so
     * showOptionList must set it before values can be tapped.
     */
    OptionList currentOptions;

    EffectAdapter effectAdapter;
    StickerTabAdapter stickerTabAdapter;
    DownloadableTabAdapter downloadableTabAdapter;
    StickerAdapter stickerAdapter;
    /**
     * Matches the sticker adapter's rows by index; onItemSelected looks up paths by the tapped
     * position.
     */
    ArrayList<String> stickerPaths = new ArrayList<>();
    final StickerPager stickerPager = new StickerPager();

    /**
     * Bound to the main looper, so the runnables posted here run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 10001: the filter bar opened over a pro panel, which closes.
            if (msg.what == 10001) {
                hideProPanels();
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver handles four app-wide actions, registered in onCreate and unregistered
            // in onDestroy.
            switch (intent.getAction()) {
                case "restart_main_activity":
                    recreate();
                    break;
                case "send_email":
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                    startActivity(Intent.createChooser(email, getString(R.string.feedback_subject)));
                    break;
                case "remove_scenes_effect_when_not_full_mode":
                    // Removes the sticker, which also clears CameraApplication.sceneEffectEnabled.
                    onItemDeselected();
                    break;
                case "show_online_sticker":
                    // The "path" extra is the unpacked pack folder sent by PackDownload.onSuccess.
                    showPackStickers(new File(intent.getStringExtra("path")));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int width = ScreenMetrics.getScreenWidth(this);
        int height = ScreenMetrics.getScreenHeight(this);
        // Taking max over min makes the value the same in either orientation: 1080 x 2340 gives
        // about 2.167.
        screenAspectRatio = (double) Math.max(width, height) / Math.min(width, height);
        preview = new Preview(this);
        layoutController = new PreviewLayoutController(this);
        collageHelper = new CollageHelper(this, previewRenderer);
        // EffectManager.apply uses renderer without a null check, so this must be set before any
        // effect is chosen.
        EffectManager.renderer = previewRenderer;

        sceneButton = findViewById(R.id.scene_button);
        whiteBalanceButton = findViewById(R.id.white_balance_button);
        colorButton = findViewById(R.id.color_button);
        isoButton = findViewById(R.id.iso_button);
        exposureButton = findViewById(R.id.exposure_button);
        focusButton = findViewById(R.id.focus_button);
        sceneIcon = findViewById(R.id.scene_icon);
        whiteBalanceIcon = findViewById(R.id.white_balance_icon);
        colorIcon = findViewById(R.id.color_icon);
        isoIcon = findViewById(R.id.iso_icon);
        exposureIcon = findViewById(R.id.exposure_icon);
        focusIcon = findViewById(R.id.focus_icon);
        scenePanel = findViewById(R.id.scene_panel);
        whiteBalancePanel = findViewById(R.id.white_balance_panel);
        colorPanel = findViewById(R.id.color_panel);
        isoPanel = findViewById(R.id.iso_panel);
        focusPanel = findViewById(R.id.focus_panel);
        sceneValueText = findViewById(R.id.scene_value);
        whiteBalanceValueText = findViewById(R.id.white_balance_value);
        colorValueText = findViewById(R.id.color_value);
        isoValueText = findViewById(R.id.iso_value);
        exposureValueText = findViewById(R.id.exposure_value);
        focusValueText = findViewById(R.id.focus_value);
        currentValueText = findViewById(R.id.tv_current_value);
        proExposureSeekBar = findViewById(R.id.sb_pro_exposure);
        exposureSeekBar = findViewById(R.id.sb_exposure);
        exposureSeekBarLayout = findViewById(R.id.rl_exposure);
        colorTemperatureButton = findViewById(R.id.ib_color_temperature);
        collageButton = findViewById(R.id.ib_auto_collage);
        flashButton = findViewById(R.id.ib_flash);
        bottomBar = findViewById(R.id.bottom_bar);
        beautyBar = findViewById(R.id.beauty_bar);
        beautyLayout = findViewById(R.id.beauty_layout);
        filterLayout = findViewById(R.id.filter_layout);
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerEmptyLayout = findViewById(R.id.sticker_empty_layout);
        stickerTabBar = findViewById(R.id.sticker_tab_bar);
        modeBar = findViewById(R.id.mode_bar);
        captureOptionsBar = findViewById(R.id.capture_options_bar);
        effectIcon = findViewById(R.id.iv_effect_icon);
        stickerIcon = findViewById(R.id.iv_sticker_icon);
        effectsEntry = findViewById(R.id.ll_effects_entry);
        leftToolButton = findViewById(R.id.ib_beauty);
        middleToolButton = findViewById(R.id.ib_filter);
        rightToolButton = findViewById(R.id.ib_sticker);
        proModeTitle = findViewById(R.id.rl_pro_mode_title);
        optionList = horizontalList(R.id.option_list);
        filterList = horizontalList(R.id.filter_list);
        stickerList = horizontalList(R.id.sticker_list);
        stickerView = findViewById(R.id.sticker_view);
        proGuideView = new AlertDialog.Builder(this).setMessage(R.string.pro_guide)
                .setPositiveButton(android.R.string.ok, null).create();
        // These buttons turn with the device when layoutController.rotateControls runs.
        rotatableViewHolder.views.add(collageButton);
        rotatableViewHolder.views.add(colorTemperatureButton);

        horizontalList(R.id.mode_list).setAdapter(modeAdapter);
        stickerTabAdapter = new StickerTabAdapter(this);
        stickerTabAdapter.setOnItemClickListener(this);
        horizontalList(R.id.sticker_tab_list).setAdapter(stickerTabAdapter);
        downloadableTabAdapter = new DownloadableTabAdapter(this);
        downloadableTabAdapter.setOnItemClickListener(this);
        horizontalList(R.id.online_effect_list).setAdapter(downloadableTabAdapter);

        ((FloatingCameraButton) findViewById(R.id.floating_camera_button)).setOnFloatingCBClickListener(this);
        colorTemperatureButton.setOnClickListener(new ColorTemperatureClickListener(this));
        collageButton.setOnClickListener(new CollageModeClickListener(this));
        middleToolButton.setOnClickListener(new FilterClickListener(this));
        leftToolButton.setOnClickListener(new BeautyClickListener(this));
        rightToolButton.setOnClickListener(new StickerClickListener(this));
        // One listener serves the exposure bar, the pro exposure bar and the colour temperature
        // bar. It tells them apart by id and by identity.
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Colour temperature goes straight to the renderer and skips all the exposure
                // handling below.
                if (seekBar.getId() == R.id.sb_color_temperature) {
                    previewRenderer.colorTemperature = progress;
                    return;
                }
                // Only the user's moves reach the camera, so setting a bar's progress from code
                // does not write exposure back.
                if (fromUser) {
                    handler.post(new ExposureCompensationSetter(CameraPreviewActivity.this, progress));
                }
                // The pro bar shows its float value both in the large centre text and under the
                // exposure button.
                if (seekBar == proExposureSeekBar) {
                    String value = String.valueOf(proExposureSeekBar.getProgressFloat());
                    currentValueText.setText(value);
                    exposureValueText.setText(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        exposureSeekBar.setOnSeekBarChangeListener(seekBarListener);
        proExposureSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ((SeekBar) findViewById(R.id.sb_color_temperature)).setOnSeekBarChangeListener(seekBarListener);
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ib_settings:
                        Intent intent = new Intent(CameraPreviewActivity.this, SettingsActivity.class);
                        // Tells the settings screen which camera is in use and whether collage
                        // mode is on.
                        intent.putExtra("isCameraFacingFront", cameraController.isFrontCamera);
                        intent.putExtra("isCollageMode", collageHelper.type != null);
                        startActivity(intent);
                        break;
                    case R.id.ib_switch_camera:
                        // findCamera returns 0 when no camera faces the other way, so on a device
                        // with one camera this reopens camera 0.
                        openCamera(findCamera(!cameraController.isFrontCamera));
                        // Posted after the reopen, so the hint reads the new cameraInfo.
                        handler.post(new CameraHintFader(CameraPreviewActivity.this,
                                (TextView) findViewById(R.id.tv_camera_hint)));
                        break;
                    case R.id.ib_flash:
                        toggleFlash();
                        break;
                    case R.id.ib_collage:
                        View menu = findViewById(R.id.rl_collage_bg);
                        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                        break;
                    case R.id.ib_more:
                        modeSelector.toggle();
                        break;
                    case R.id.ib_switch_video:
                        updateCaptureMode(isVideoMode ? 0 : 1);
                        break;
                    case R.id.tpb:
                        onTap();
                        break;
                    case R.id.cancel_pro_mode:
                        leaveProMode();
                        break;
                    case R.id.preview:
                        closeBottomPanels();
                        break;
                }
            }
        };
        // One shared listener serves every id here and dispatches on the view id.
        for (int id : new int[]{R.id.ib_settings, R.id.ib_switch_camera, R.id.ib_flash, R.id.ib_collage, R.id.ib_more,
                R.id.ib_switch_video, R.id.tpb, R.id.cancel_pro_mode, R.id.preview}) {
            findViewById(id).setOnClickListener(clicks);
        }
        findViewById(R.id.tpb).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the "long_press_record_video" setting records; any other value, or none,
                // takes a picture, even in video mode. Returning true consumes the long press, so
                // no click follows it.
                if ("long_press_record_video".equals(preferences.getString("preference_long_press", null))) {
                    toggleRecording();
                } else {
                    takePicture();
                }
                return true;
            }
        });
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The screen stays portrait; the controls turn with the device, to the nearest 90.
                int rotation = (orientation + 45) / 90 % 4 * 90;
                // The rotation rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and
                // 350 gives 0 because (395 / 90) % 4 is 0. ORIENTATION_UNKNOWN (-1) would give 0
                // as well, so it is excluded here. The controls are turned only when the quarter
                // changes.
                if (orientation != ORIENTATION_UNKNOWN && rotation != layoutController.rotationOffset) {
                    layoutController.rotationOffset = rotation;
                    layoutController.rotateControls();
                }
            }
        };
        // The filter tab strip and the beauty bar must each have at least FILTER_TABS.length
        // children, with tab i matching child i.
        for (int i = 0; i < FILTER_TABS.length; i++) {
            final int tab = i;
            ((ViewGroup) findViewById(R.id.filter_tabs)).getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFilterTab(tab);
                }
            });
            ((ViewGroup) beautyBar).getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBeautyTab(tab);
                }
            });
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("restart_main_activity");
        filter.addAction("send_email");
        filter.addAction("remove_scenes_effect_when_not_full_mode");
        filter.addAction("show_online_sticker");
        registerReceiver(receiver, filter);
    }

    private RecyclerView horizontalList(int id) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any value other than "preference_grid_none" shows the grid view; only
        // "preference_grid_square" draws the square grid.
        String gridType = preferences.getString("preference_grid", "preference_grid_none");
        boolean grid = !gridType.equals("preference_grid_none");
        LineView lineView = findViewById(R.id.line_view);
        lineView.square = gridType.equals("preference_grid_square");
        lineView.setVisibility(grid ? View.VISIBLE : View.GONE);
        // The renderer gets a holder only while the grid is shown, and null clears it.
        previewRenderer.lineViewHolder = grid ? new LineViewHolder(lineView) : null;
        // The default camera preference is read only when no camera has been chosen yet, so a
        // switched camera survives pause and resume.
        if (cameraId == -1) {
            cameraId = findCamera(preferences.getString("preference_default_camera", "default_rear_camera")
                    .equals("default_front_camera"));
        }
        openCamera(cameraId);
        // With sleep mode on, the screen may turn off while the preview runs; otherwise it is kept
        // on.
        if (preferences.getBoolean("preference_sleep_mode", false)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Enabled here and disabled in onPause, so orientation is tracked only while the screen is
        // in front.
        orientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        // Drops a pending timed shot, so it cannot fire after the camera is released below.
        handler.removeCallbacks(shutter);
        if (recorder != null) {
            // Stops the recording while the camera is still open, because the recorder uses it.
            toggleRecording();
        }
        preview.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stickerTabAdapter.cancelDownloads();
        unregisterReceiver(receiver);
    }

    /**
     * The id of the first camera facing the given way, or 0.
     */
    static int findCamera(boolean front) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reuses one CameraInfo for every id and returns the lowest id that faces the requested
        // way.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                return id;
            }
        }
        // Also the result when no camera faces the requested way.
        return 0;
    }

    /**
     * Opens the camera with its stored picture size, pro values and settings, and lays the screen
     * out for it.
     */
    void openCamera(int id) {
        // cameraId is stored before opening, so onResume reopens this camera later.
        cameraId = id;
        preview.open(id);
        cameraController = preview.cameraController;
        cameraInfo = new CameraInfo(cameraController.isFrontCamera);
        // The picture size is set before the pro values are restored, which works on the freshly
        // opened camera.
        applyPictureSize();
        // Exposure is not restored: ExposureOptions has no preference.
        for (OptionList options : new OptionList[]{new SceneOptions(), new WhiteBalanceOptions(), new ColorOptions(),
                new IsoOptions(), new FocusOptions()}) {
            options.restore();
        }
        cameraController.camera.enableShutterSound(preferences.getBoolean("preference_shutter_sound", false));
        // Faces are detected only when the setting is on and the camera can detect at least one
        // face.
        if (preferences.getBoolean("preference_face_detection", false)
                && cameraController.camera.getParameters().getMaxNumDetectedFaces() > 0) {
            cameraController.camera.startFaceDetection();
        }
        if (collageHelper.type == null) {
            String size = preferences.getString(resolutionKey(), " ");
            // Outside collage mode this broadcasts the stored ratio: a stored "4000 3000" sends
            // "update_4x3_btn_state", and an unset " " sends "update_fs_btn_state".
            sendBroadcast(new Intent("update_" + (size.equals(" ") ? "fs" : getRatioFromResolution(size)) + "_btn_state"));
        }
        // The HDR and filter panel state is refreshed on a later pass of the main loop.
        handler.post(new HdrAndFilterPanelRefresher(this));
        // Posting to the decor view lets the layout be refreshed after the current pass, once
        // views are in place.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                layoutController.refreshUi();
                layoutController.updateRatioIcons();
            }
        });
    }

    /**
     * Each camera keeps its own stored picture size.
     */
    private String resolutionKey() {
        return cameraController.isFrontCamera ? "front_camera_resolution" : "rear_camera_resolution";
    }

    private void applyPictureSize() {
        // Sizes are stored as "width height", with " " meaning unset. The camera parameter wants
        // "widthxheight", so "4000 3000" is set as "4000x3000".
        String size = preferences.getString(resolutionKey(), " ");
        if (!size.equals(" ")) {
            cameraController.setParameter("picture-size", size.replace(' ', 'x'));
        }
    }

    /**
     * Stores the camera's picture size of the ratio ("fs", "1x1" or "4x3"), the sizeIndex-th the
     * camera lists, leaves collage mode and lays the preview out again.
     */
    void setPreviewRatio(String ratio, int sizeIndex) {
        // Choosing a ratio always leaves collage mode first.
        setCollageType(null);
        List<String> sizes = new ArrayList<>();
        // Collects the camera's sizes of this ratio in the camera's order, so sizeIndex counts
        // only those sizes. With 4000x3000, 1920x1080 and 3264x2448, ratio "4x3" with index 1
        // picks "3264 2448".
        for (Camera.Size size : cameraController.camera.getParameters().getSupportedPictureSizes()) {
            String resolution = size.width + " " + size.height;
            if (getRatioFromResolution(resolution).equals(ratio)) {
                sizes.add(resolution);
            }
        }
        // An index past the end stores nothing, but the layout is still refreshed.
        if (sizeIndex < sizes.size()) {
            preferences.edit().putString(resolutionKey(), sizes.get(sizeIndex)).apply();
            applyPictureSize();
        }
        layoutController.refreshUi();
        layoutController.updateRatioIcons();
    }

    /**
     * Chooses the collage layout ("1x2" ... "3x3"), or leaves collage mode with null.
     */
    void setCollageType(String type) {
        // The type is set before update(), and update() produces the flag that is then handed to
        // the renderer.
        collageHelper.type = type;
        collageHelper.update();
        collageHelper.cameraView.setCollageFlag(collageHelper.flag);
    }

    /**
     * "1x1", "4x3" or "fs" for a "width height" size.
     */
    static String getRatioFromResolution(String resolution) {
        // Expects exactly "width height" with one space. Other forms throw while parsing.
        String[] size = resolution.split(" ");
        double width = Double.parseDouble(size[0]);
        double height = Double.parseDouble(size[1]);
        double ratio = Math.max(width, height) / Math.min(width, height);
        // Long side over short side within 0.05 of 1 counts as square: 3000 x 3000 gives "1x1".
        if (Math.abs(ratio - 1) < 0.05) {
            return "1x1";
        }
        // 4000 x 3000 is 1.333 and gives "4x3". 1300 x 1000 is 1.3, within 0.05, so it also gives
        // "4x3". 1920 x 1080 is 1.778 and gives "fs".
        return Math.abs(ratio - 4.0 / 3) < 0.05 ? "4x3" : "fs";
    }

    static String getPictureRatio(String size) {
        return getRatioFromResolution(size);
    }

    /**
     * The ratio of a video size preference value: VGA is 4x3, 1:1 is 1x1, HD and FHD fill the
     * screen.
     */
    static String getVideoRatio(String videoSize) {
        // Unknown values, like HD and FHD, fall to "fs".
        switch (videoSize) {
            case "video_size_vga":
                return "4x3";
            case "video_size_1_1":
                return "1x1";
            default:
                return "fs";
        }
    }

    /**
     * The width and height of the video size stored for the camera in use; unset, the layout's
     * default by memory.
     */
    int[] getVideoSize() {
        long memory = CameraApplication.getTotalMemoryMb();
        // With no stored size, the default depends on memory: up to 1024 MB gives VGA, up to 2048
        // MB or any front camera gives HD, and more gives FHD. A rear camera on a 3072 MB device
        // gets FHD, and a front camera on the same device gets HD.
        String size = preferences.getString(cameraController.isFrontCamera ? "front_camera_video_size" : "rear_camera_video_size",
                memory <= 1024 ? "video_size_vga" : memory <= 2048 || cameraController.isFrontCamera ? "video_size_hd" : "video_size_fhd");
        switch (size) {
            case "video_size_fhd":
                return new int[]{1920, 1080};
            case "video_size_1_1":
                return new int[]{1440, 1440};
            case "video_size_hd":
                return new int[]{1280, 720};
            // Covers "video_size_vga" and any value not listed above.
            default:
                return new int[]{640, 480};
        }
    }

    /**
     * Whether any sticker pack ships with the app.
     */
    static boolean isStickerPackEmpty() {
        try {
            // The method returns true when the stickers asset folder lists nothing.
            return CameraApplication.getAppContext().getAssets().list("stickers").length == 0;
        } catch (IOException e) {
            // An unreadable asset list counts as empty.
            return true;
        }
    }

    /**
     * 0 for photos, 1 for video.
     */
    void updateCaptureMode(int mode) {
        // Any mode other than 1 means photos.
        isVideoMode = mode == 1;
        ((FloatingCameraButton) findViewById(R.id.floating_camera_button))
                .setImageResource(isVideoMode ? R.drawable.ic_record : R.drawable.ic_floating_take_photo);
        layoutController.refreshUi();
        layoutController.updateRatioIcons();
    }

    /**
     * The shutter: takes a picture into the save location, or starts and stops a video.
     */
    @Override
    public void onTap() {
        if (isVideoMode) {
            toggleRecording();
            return;
        }
        takePicture();
    }

    /**
     * Takes a picture when the timer's seconds have passed.
     */
    void takePicture() {
        // The timer preference is a count of seconds, so "3" posts the shot 3000 ms later. "0"
        // still runs on a later pass of the main loop. A value that is not a number throws.
        handler.postDelayed(shutter, 1000L * Integer.parseInt(preferences.getString("preference_timer", "0")));
    }

    final Runnable shutter = new Runnable() {
        @Override
        public void run() {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            cameraController.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Names the file by the time of the shot in milliseconds.
                    File file = new File(new ActivityHelper(CameraPreviewActivity.this).getSaveLocation(),
                            "IMG_" + System.currentTimeMillis() + ".jpg");
                    // Creates the save folder on first use.
                    file.getParentFile().mkdirs();
                    // The stream closes in both cases. On a write error the error toast shows and
                    // the method returns before any review screen opens.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(finishPicture(data));
                    } catch (IOException e) {
                        preview.showToast(ToastSlot.errorSlot, getString(R.string.error));
                        return;
                    }
                    // The camera stops its preview after takePicture, so it is started again here.
                    camera.startPreview();
                    // The review screen gets the file and the device rotation at the moment of
                    // saving.
                    if (preferences.getBoolean("preference_review_pictures", false)) {
                        Intent intent = new Intent(CameraPreviewActivity.this, ShowPictureActivity.class);
                        intent.putExtra("saved_image_file", file.getAbsolutePath());
                        intent.putExtra("saved_image_rotation", layoutController.rotationOffset);
                        startActivity(intent);
                    }
                }
            });
        }
    };

    /**
     * The picture as the settings have it saved: a front camera's mirrored left to right, and
     * stamped with the date and time of the shot. A picture that does not decode stays as it came.
     */
    byte[] finishPicture(byte[] data) {
        boolean mirror = cameraController.isFrontCamera && preferences.getBoolean("preference_f_camera_mirror", false);
        boolean stamp = preferences.getBoolean("preference_photo_watermark", false);
        // The method decodes only when mirroring or stamping is needed; otherwise the camera's
        // bytes are returned unchanged, with no re-encoding.
        Bitmap decoded = mirror || stamp ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (decoded == null) {
            return data;
        }
        // The decoded bitmap is copied into a mutable ARGB_8888 bitmap, because setPixels and
        // drawing on a Canvas need a mutable one.
        Bitmap picture = decoded.copy(Bitmap.Config.ARGB_8888, true);
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (mirror) {
            int[] row = new int[width];
            for (int y = 0; y < height; y++) {
                picture.getPixels(row, 0, width, 0, y, width, 1);
                // The loop swaps x with width - 1 - x for the left half. With a width of 5 it
                // swaps 0 with 4 and 1 with 3, and column 2 stays put.
                for (int x = 0; x < width / 2; x++) {
                    int left = row[x];
                    row[x] = row[width - 1 - x];
                    row[width - 1 - x] = left;
                }
                picture.setPixels(row, 0, width, 0, y, width, 1);
            }
        }
        if (stamp) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(255, 160, 0));
            // Text height is 1/25 of the picture height, and the margin is half of that. For a
            // picture 3000 high the text is 120 px, right-aligned with its baseline 60 px from the
            // right and bottom edges.
            paint.setTextSize(height / 25f);
            paint.setTextAlign(Paint.Align.RIGHT);
            float margin = paint.getTextSize() / 2;
            new Canvas(picture).drawText(stampText(new Date()), width - margin, height - margin, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The finished picture is re-encoded as JPEG at quality 95.
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * The date and time in the stamp formats stored; the default is the device's short formats and
     * "none" leaves its part out.
     */
    String stampText(Date date) {
        // Starts from the device's short date format; an unknown stored value keeps it.
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(this);
        switch (preferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_default")) {
            case "preference_stamp_dateformat_yyyymmdd":
                dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                break;
            case "preference_stamp_dateformat_ddmmyyyy":
                dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                break;
            case "preference_stamp_dateformat_mmddyyyy":
                dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                break;
            case "preference_stamp_dateformat_none":
                dateFormat = null;
                break;
        }
        // The time works the same way: it starts from the device format, and "none" drops it.
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(this);
        switch (preferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_default")) {
            case "preference_stamp_timeformat_12hour":
                timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                break;
            case "preference_stamp_timeformat_24hour":
                timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                break;
            case "preference_stamp_timeformat_none":
                timeFormat = null;
                break;
        }
        // trim removes the joining space when one part is empty: a date of none with 24-hour time
        // gives "14:05", and both none give an empty string.
        return ((dateFormat == null ? "" : dateFormat.format(date)) + " " + (timeFormat == null ? "" : timeFormat.format(date))).trim();
    }

    void toggleRecording() {
        FloatingCameraButton button = findViewById(R.id.floating_camera_button);
        // The method branches on recorder: null starts a recording and anything else stops it.
        if (recorder == null) {
            videoFile = new File(new ActivityHelper(this).getSaveLocation(), "VID_" + System.currentTimeMillis() + ".mp4");
            videoFile.getParentFile().mkdirs();
            // MediaRecorder can use the camera only after the app unlocks it.
            cameraController.camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(cameraController.camera);
            // MediaRecorder needs this order: sources, then the output format, then encoders, size
            // and file, and only then prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            int[] size = getVideoSize();
            recorder.setVideoSize(size[0], size[1]);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            try {
                recorder.prepare();
            } catch (IOException e) {
                // When prepare fails, the recorder is released, the camera is locked back for the
                // app and an error toast shows, so the next tap starts afresh.
                recorder.release();
                recorder = null;
                cameraController.camera.lock();
                preview.showToast(ToastSlot.errorSlot, getString(R.string.error));
                return;
            }
            recorder.start();
            button.setImageResource(R.drawable.ic_record_end);
            findViewById(R.id.ll_video_time).setVisibility(View.VISIBLE);
            // The start time is recorded and the first tick shows 00:00 at once.
            recordingStart = SystemClock.elapsedRealtime();
            videoTimer.run();
        } else {
            // Stop comes before release. The camera is then locked again so the preview and
            // pictures can use it.
            recorder.stop();
            recorder.release();
            recorder = null;
            cameraController.camera.lock();
            // Scanning the file makes the new video visible to media apps.
            MediaScannerConnection.scanFile(this, new String[]{videoFile.getAbsolutePath()}, null, null);
            button.setImageResource(isVideoMode ? R.drawable.ic_record : R.drawable.ic_floating_take_photo);
            findViewById(R.id.ll_video_time).setVisibility(View.GONE);
            handler.removeCallbacks(videoTimer);
        }
    }

    /**
     * Shows the time recorded so far, mm:ss, and again when the next second is full.
     */
    final Runnable videoTimer = new Runnable() {
        @Override
        public void run() {
            // Minutes are not capped: 3725 s shows "62:05".
            long recorded = SystemClock.elapsedRealtime() - recordingStart;
            ((TextView) findViewById(R.id.tv_video_time)).setText(String.format(Locale.US, "%02d:%02d",
                    recorded / 60000, recorded / 1000 % 60));
            // The next tick lands on the next whole second: at 65 300 ms it shows "01:05" and runs
            // again 700 ms later.
            handler.postDelayed(this, 1000 - recorded % 1000);
        }
    };

    /**
     * The volume keys do what the volume setting says: take a picture, start or stop a video, zoom
     * in (up) and out (down) where the camera zooms, or, left to the system, change the volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Any other setting falls through to super, so the system handles the volume.
            switch (preferences.getString("preference_volume", "volume_take_pictures")) {
                case "volume_take_pictures":
                    takePicture();
                    return true;
                case "volume_record_video":
                    toggleRecording();
                    return true;
                case "volume_zoom":
                    Camera.Parameters parameters = cameraController.camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        // The zoom moves one step and is clamped to 0..getMaxZoom(): at 0, volume
                        // down stays at 0.
                        int zoom = parameters.getZoom() + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
                        parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
                        cameraController.camera.setParameters(parameters);
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void toggleFlash() {
        // The flash state lives only in the button's selected flag; leaveProMode reads it back.
        boolean on = !flashButton.isSelected();
        cameraController.setParameter("flash-mode", on ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
        flashButton.setSelected(on);
        flashButton.setImageResource(on ? R.drawable.ic_led_on : R.drawable.ic_led_off);
    }

    void hideColorTemperature() {
        colorTemperatureButton.setSelected(false);
        colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature);
        findViewById(R.id.sb_color_temperature).setVisibility(View.GONE);
    }

    void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    // Pro mode

    boolean isProMode() {
        // Slot 1 of modeStates holds the pro state.
        return "pro_on".equals(modeStates.get(1));
    }

    boolean isHdrSupported() {
        return preview.supportedScenes != null && preview.supportedScenes.contains("hdr");
    }

    /**
     * True once, the first time pro mode opens.
     */
    boolean shouldShowProGuide() {
        // Writes the flag on every call, so only the first call returns true.
        boolean show = !preferences.getBoolean("pro_guide_shown", false);
        preferences.edit().putBoolean("pro_guide_shown", true).apply();
        return show;
    }

    void refreshProModeViews() {
        layoutController.layoutPreview();
    }

    void setupProControls() {
        sceneButton.setOnClickListener(new SceneClickListener(this, preferences));
        whiteBalanceButton.setOnClickListener(new WhiteBalanceClickListener(this, preferences));
        colorButton.setOnClickListener(new ColorClickListener(this, preferences));
        isoButton.setOnClickListener(new IsoClickListener(this, preferences));
        exposureButton.setOnClickListener(new ExposureClickListener(this));
        focusButton.setOnClickListener(new FocusClickListener(this, preferences));
    }

    /**
     * Leaves pro mode, giving back the tools that opening it hid.
     */
    void leaveProMode() {
        hideProPanels();
        findViewById(R.id.pro_mode).setVisibility(View.GONE);
        modeStates.set(1, "pro_off");
        modeAdapter.notifyDataSetChanged();
        proModeTitle.setVisibility(View.GONE);
        effectsEntry.setVisibility(View.VISIBLE);
        leftToolButton.setVisibility(View.VISIBLE);
        middleToolButton.setVisibility(View.VISIBLE);
        rightToolButton.setVisibility(View.VISIBLE);
        // Makes the flash button clickable again and redraws its icon from the selected flag.
        flashButton.setClickable(true);
        flashButton.setImageResource(flashButton.isSelected() ? R.drawable.ic_led_on : R.drawable.ic_led_off);
        refreshProModeViews();
    }

    void hideProPanels() {
        hideScenePanel();
        hideWhiteBalancePanel();
        hideColorPanel();
        hideIsoPanel();
        hideExposurePanel();
        hideFocusPanel();
        currentValueText.setVisibility(View.INVISIBLE);
    }

    void hideScenePanel() {
        hidePanel(sceneButton, sceneIcon, R.drawable.ic_scene, scenePanel, sceneValueText);
    }

    void hideWhiteBalancePanel() {
        hidePanel(whiteBalanceButton, whiteBalanceIcon, R.drawable.ic_white_balance, whiteBalancePanel, whiteBalanceValueText);
    }

    void hideColorPanel() {
        hidePanel(colorButton, colorIcon, R.drawable.ic_color, colorPanel, colorValueText);
    }

    void hideIsoPanel() {
        hidePanel(isoButton, isoIcon, R.drawable.ic_iso, isoPanel, isoValueText);
    }

    void hideExposurePanel() {
        hidePanel(exposureButton, exposureIcon, R.drawable.ic_exposure, proExposureSeekBar, exposureValueText);
    }

    void hideFocusPanel() {
        hidePanel(focusButton, focusIcon, R.drawable.ic_focus, focusPanel, focusValueText);
    }

    private void hidePanel(View button, ImageView icon, int image, View panel, TextView valueText) {
        button.setSelected(false);
        icon.setImageResource(image);
        panel.setVisibility(View.GONE);
        valueText.setTextColor(getResources().getColor(R.color.pro_value));
        // Each hide also closes the shared value list, whichever setting opened it.
        dismissPopup();
    }

    /**
     * Shows the values of one pro setting to choose from; exposure has none (its seek bar shows).
     */
    void showOptionList(OptionList options) {
        currentOptions = options;
        // ExposureOptions has a null adapter, so the list is cleared and hidden below.
        optionList.setAdapter(options.adapter);
        optionList.setVisibility(options.adapter == null ? View.GONE : View.VISIBLE);
    }

    boolean isPopupShown() {
        return optionList.getVisibility() == View.VISIBLE;
    }

    void dismissPopup() {
        optionList.setVisibility(View.GONE);
    }

    /**
     * One pro setting: choosing a value stores it under the preference, sets it on the camera and
     * shows its label. supported holds the camera's values, null when it offers none.
     */
    abstract class OptionList {
        final String preference;
        final String parameter;
        final ValueAdapter adapter;
        final TextView valueText;
        final List<String> supported;

        OptionList(String preference, String parameter, ValueAdapter adapter, TextView valueText, List<String> supported) {
            this.preference = preference;
            this.parameter = parameter;
            this.adapter = adapter;
            this.valueText = valueText;
            this.supported = supported;
        }

        /**
         * Sets the stored value on the camera again, when the camera supports it.
         */
        void restore() {
            if (supported != null) {
                for (String value : supported) {
                    // The stored form is compared, so FocusOptions matches "focus_mode_auto"
                    // against the camera's "auto". When the stored value is missing or
                    // unsupported, nothing is set and the camera keeps its own.
                    if (stored(value).equals(preferences.getString(preference, null))) {
                        cameraController.setParameter(parameter, value);
                    }
                }
            }
        }

        /**
         * The value is stored before the camera parameter is set, and the label is shown both
         * under the button and in the centre text.
         */
        void choose(String value) {
            preferences.edit().putString(preference, stored(value)).apply();
            cameraController.setParameter(parameter, value);
            valueText.setText(adapter.label(value));
            currentValueText.setText(adapter.label(value));
        }

        String stored(String value) {
            return value;
        }
    }

    final class SceneOptions extends OptionList {
        SceneOptions() {
            super("preference_scene", "scene-mode", sceneAdapter, sceneValueText, preview.supportedScenes);
        }
    }

    final class WhiteBalanceOptions extends OptionList {
        WhiteBalanceOptions() {
            super("preference_white_balance", "whitebalance", whiteBalanceAdapter, whiteBalanceValueText, preview.supportedWhiteBalances);
        }
    }

    final class ColorOptions extends OptionList {
        ColorOptions() {
            super("preference_color", "effect", colorAdapter, colorValueText, preview.supportedColorEffects);
        }
    }

    final class IsoOptions extends OptionList {
        IsoOptions() {
            super("preference_iso", "iso", isoAdapter, isoValueText, preview.supportedIsos);
        }
    }

    final class ExposureOptions extends OptionList {
        ExposureOptions() {
            // Every field is null: restore does nothing because supported is null, and
            // showOptionList hides the value list.
            super(null, null, null, exposureValueText, null);
        }
    }

    final class FocusOptions extends OptionList {
        FocusOptions() {
            super("preference_focus_mode", "focus-mode", focusAdapter, focusValueText, preview.supportedFocusModes);
        }

        @Override
        String stored(String value) {
            // Only the stored preference gets the prefix; the camera still receives the raw value,
            // such as "continuous-picture".
            return "focus_mode_" + value;
        }
    }

    /**
     * The values of one pro setting. labelMap holds the known camera values and their labels.
     */
    final class ValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> values;
        final HashMap<String, String> labelMap = new HashMap<>();

        ValueAdapter(List<String> values, String... known) {
            this.values = values;
            for (String value : known) {
                labelMap.put(value, ValueLabels.toLabel(value));
            }
            // Only colorAdapter lists "none", and it is shown with the label for "standard".
            if (labelMap.containsKey("none")) {
                labelMap.put("none", ValueLabels.toLabel("standard"));
            }
        }

        String label(String value) {
            // Values that are not known are still labelled, so ISO values such as "100" go through
            // toLabel.
            return labelMap.containsKey(value) ? labelMap.get(value) : ValueLabels.toLabel(value);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String value = values.get(position);
            ((TextView) holder.itemView).setText(label(value));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes to currentOptions rather than to this adapter's own setting.
                    currentOptions.choose(value);
                }
            });
        }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }

    static final class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
            ((TextView) itemView).setTextColor(parent.getResources().getColor(R.color.pro_value));
            // Padding is in raw pixels, not density-independent ones.
            itemView.setPadding(24, 16, 24, 16);
        }
    }

    /**
     * The mode list: slot 0 is HDR ("hdr_off", "hdr_on" or "hdr_useless"), slot 1 pro mode
     * ("pro_off" or "pro_on").
     */
    final class ModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            String state = modeStates.get(position);
            TextView text = (TextView) holder.itemView;
            text.setText(position == 0 ? R.string.hdr : R.string.pro_mode);
            text.setTextColor(getResources().getColor(state.endsWith("_on") ? R.color.pro_value_selected : R.color.pro_value));
            // "hdr_useless" is dimmed, and a tap on it is ignored below.
            text.setAlpha(state.equals("hdr_useless") ? 0.4f : 1f);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // HDR flips between the camera's "hdr" and "auto" scene modes. This is not
                    // stored under preference_scene, so openCamera does not restore it.
                    if (position == 0 && !modeStates.get(0).equals("hdr_useless")) {
                        boolean on = modeStates.get(0).equals("hdr_off");
                        modeStates.set(0, on ? "hdr_on" : "hdr_off");
                        cameraController.setParameter("scene-mode", on ? "hdr" : "auto");
                        notifyDataSetChanged();
                    } else if (position == 1 && !isProMode()) {
                        // Opening is posted to ProModeOpener. A tap while pro mode is on does
                        // nothing; the cancel button leaves it.
                        handler.post(new ProModeOpener(CameraPreviewActivity.this));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return modeStates.size();
        }
    }

    /**
     * Opens and closes the mode list.
     */
    final class ModeSelector {
        void toggle() {
            View list = findViewById(R.id.mode_list);
            list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        void collapse() {
            findViewById(R.id.mode_list).setVisibility(View.GONE);
        }
    }

    static final class CameraInfo {
        final boolean frontFacing;

        CameraInfo(boolean frontFacing) {
            this.frontFacing = frontFacing;
        }
    }

    // Bottom panels: filters, beauty and stickers

    void updateBottomPanels() {
        // A panel counts as open when any of the four layouts is visible. The beauty bar and the
        // sticker tab bar alone do not count.
        isBottomPanelOpen = filterLayout.getVisibility() == View.VISIBLE || beautyLayout.getVisibility() == View.VISIBLE
                || stickerLayout.getVisibility() == View.VISIBLE || stickerEmptyLayout.getVisibility() == View.VISIBLE;
        layoutController.layoutPreview();
    }

    /**
     * A tap on the preview closes the open panel and shows the bars and the active effect and
     * sticker icons again.
     */
    void closeBottomPanels() {
        for (View panel : new View[]{filterLayout, beautyLayout, beautyBar, stickerLayout, stickerEmptyLayout, stickerTabBar}) {
            // INVISIBLE keeps the panels' space in the layout, unlike GONE.
            panel.setVisibility(View.INVISIBLE);
        }
        modeBar.setVisibility(View.VISIBLE);
        captureOptionsBar.setVisibility(View.VISIBLE);
        effectIcon.setVisibility(effectSelected ? View.VISIBLE : View.INVISIBLE);
        stickerIcon.setVisibility(stickerSelected ? View.VISIBLE : View.INVISIBLE);
        // The face guide is removed from the screen and from the renderer together.
        findViewById(R.id.round_view).setVisibility(View.GONE);
        previewRenderer.roundViewHolder = null;
        updateBottomPanels();
    }

    /**
     * Shows the filter list at the selected effect.
     */
    void showFilterList() {
        filterList.setVisibility(View.VISIBLE);
        // -1 means no effect is selected, and then the list keeps its scroll position.
        if (effectAdapter != null && effectAdapter.selectedPosition != -1) {
            filterList.scrollToPosition(effectAdapter.selectedPosition);
        }
    }

    /**
     * Lists the effects of the filter tab.
     */
    void selectFilterTab(int tab) {
        // The adapter is rebuilt only on the first call or for a different tab; a rebuilt adapter
        // starts with no selection.
        if (effectAdapter == null || tab != filterListTab) {
            List<EffectItem> effects = new ArrayList<>();
            for (String name : FILTER_TABS[tab]) {
                effects.add(new EffectItem(name));
            }
            effectAdapter = new EffectAdapter(this, effects);
            effectAdapter.setOnEffectChangeListener(this);
            filterList.setAdapter(effectAdapter);
            filterListTab = tab;
        }
        // Set in both cases, so reselecting a tab still updates the shared index.
        currentTab = tab;
        markTab((ViewGroup) findViewById(R.id.filter_tabs), tab);
    }

    void selectBeautyTab(int tab) {
        currentTab = tab;
        // The tab index itself becomes the renderer's beauty value.
        previewRenderer.beauty = tab;
        markTab((ViewGroup) beautyBar, tab);
    }

    private void markTab(ViewGroup tabs, int tab) {
        // Every child of the strip must be a TextView; the selected one gets the highlight colour.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(i == tab ? R.color.pro_value_selected : R.color.pro_value));
        }
    }

    @Override
    public void onEffectSelected(EffectItem effect) {
        // A null effect only clears effectSelected; the renderer keeps the effect it had.
        if (effect != null) {
            EffectManager.apply(effect);
        }
        effectSelected = effect != null;
    }

    /**
     * Shows the stickers of the tab stored as the last one downloaded, the first tab until then.
     */
    void setStickerOnTabShow() {
        stickerPager.selectPage(preferences.getInt("sticker_tab_click_index", 0));
    }

    void showFaceGuideLine() {
        RoundView roundView = findViewById(R.id.round_view);
        roundView.setVisibility(View.VISIBLE);
        previewRenderer.roundViewHolder = new RoundViewHolder(roundView);
        layoutController.layoutPreview();
    }

    /**
     * Built-in tabs (0 to 6) list their asset folder; pack tabs their folder under the sticker root.
     */
    @Override
    public void onTabClick(int position, String tabName) {
        // Pack tabs 7 and 8 get their folder name, "emojis" or "other", from StickerPager.
        if (position > 6) {
            showPackStickers(new File(StickerStorage.getRootDir(), tabName));
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        try {
            // Paths are kept relative to the assets. When the folder can't be listed, the tab
            // shows no stickers.
            for (String name : getAssets().list("stickers/" + tabName)) {
                paths.add("stickers/" + tabName + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        StickerAdapter adapter = new StickerAdapter(this, paths);
        adapter.fromAssets = true;
        showStickers(adapter, paths);
    }

    void showPackStickers(File dir) {
        ArrayList<String> paths = new ArrayList<>();
        // Only files are listed, sorted by path, so a missing or unreadable folder shows an empty
        // tab.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(paths);
        StickerAdapter adapter = new StickerAdapter(this, new ArrayList<String>());
        adapter.paths = paths;
        showStickers(adapter, paths);
    }

    private void showStickers(StickerAdapter adapter, ArrayList<String> paths) {
        // The adapter and its paths are replaced together, keeping positions in onItemSelected
        // matched.
        stickerAdapter = adapter;
        stickerPaths = paths;
        adapter.setOnItemClickListener(this);
        stickerList.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(int position) {
        String path = stickerPaths.get(position);
        Bitmap bitmap = stickerAdapter.fromAssets ? ImageUtils.loadBitmap(this, path) : BitmapFactory.decodeFile(path);
        // One sticker at a time: the view is cleared before the new one is added.
        stickerView.clear();
        stickerView.addSticker(bitmap);
        stickerSelected = true;
        // Only a sticker from tab 4 turns the scenes effect on; any other sticker turns it off.
        CameraApplication.sceneEffectEnabled = stickerTabAdapter.selectedIndex == 4;
    }

    @Override
    public void onItemDeselected() {
        stickerView.clear();
        stickerAdapter.clearSelection();
        stickerSelected = false;
        CameraApplication.sceneEffectEnabled = false;
    }

    /**
     * Online tab 0 is sticker tab 6 (built in); tabs 1 and 2 are the "emojis" and "other" packs,
     * sticker tabs 7 and 8. A pack that is there is shown, one that is not is downloaded.
     */
    @Override
    public void onTabDownloadClick(int position, String url) {
        // Online tab 1 is the "emojis" pack, and any other tab uses "other"; tab 0 is built in, so
        // its key is never read.
        String key = position == 1 ? "emojis" : "other";
        // Tab 1 with "emojis" downloaded turns to sticker tab 7.
        if (position == 0 || "downloaded".equals(preferences.getString(key, null))) {
            stickerPager.selectPage(position + 6);
        } else if (preferences.getString(key, null) == null) {
            // A download starts only while the key is unset. The request tag is the sticker tab
            // number, 7 or 8.
            OkGo.<File>get(url).tag(position + 6).execute(new PackDownload(key, position));
        }
    }

    /**
     * Downloads a pack for the online tabs, keeping their progress fields current, and unpacks it
     * as the sticker tabs' download does.
     */
    final class PackDownload extends FileCallback {
        final String key;
        final int position;

        PackDownload(String key, int position) {
            // The zip goes to the public Downloads folder under "scamera", named after the key,
            // such as "emojis.zip".
            super(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/scamera", key + ".zip");
            this.key = key;
            this.position = position;
            // The tab shows as downloading at 0% before the request runs.
            showProgress(true, 0);
        }

        @Override
        public void onSuccess(Response<File> response) {
            showProgress(false, 100);
            try {
                // The entries are checked before anything is unpacked. If the check or the unzip
                // throws, the key stays unset, so the next tap downloads again.
                TabDownloadCallback.checkZipEntries(response.body(), StickerStorage.getRootDir());
                ZipUtils.unzipFile(response.body().getAbsolutePath(), StickerStorage.getRootDir());
                // "downloaded" is stored only after the unzip, and the zip is deleted after that.
                preferences.edit().putString(key, "downloaded").apply();
                response.body().delete();
                // The receiver turns this broadcast into showPackStickers on the unpacked folder.
                Intent intent = new Intent("show_online_sticker");
                intent.putExtra("path", new File(StickerStorage.getRootDir(), key).getAbsolutePath());
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Response<File> response) {
            // A failed download resets the tab's progress to 0 and shows it as no longer
            // downloading.
            showProgress(false, 0);
            response.body().delete();
        }

        @Override
        public void downloadProgress(Progress progress) {
            // 512 of 2048 bytes shows as 25%.
            showProgress(true, Math.round(100f * progress.currentSize / progress.totalSize));
        }

        private void showProgress(boolean downloading, int percent) {
            // Tab 1 updates the emoji fields, and any other tab updates the other-pack fields.
            if (position == 1) {
                downloadableTabAdapter.emojiDownloading = downloading;
                downloadableTabAdapter.emojiProgress = percent;
            } else {
                downloadableTabAdapter.otherDownloading = downloading;
                downloadableTabAdapter.otherProgress = percent;
            }
            downloadableTabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns to a sticker tab and shows its stickers.
     */
    final class StickerPager {
        void selectPage(int page) {
            stickerTabAdapter.setSelectedIndex(page);
            // Pages 0 to 6 are named by their number, page 7 is "emojis" and any higher page is
            // "other".
            onTabClick(page, page <= 6 ? String.valueOf(page) : page == 7 ? "emojis" : "other");
        }
    }
}
