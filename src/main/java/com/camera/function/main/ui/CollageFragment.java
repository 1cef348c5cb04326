/*
 * Shows a menu of three aspect-ratio buttons and six collage-layout buttons and keeps their
 * selected images in step with the hosting CameraPreviewActivity. Taps go through one shared click
 * listener. It pushes the choice into the activity as a preview ratio or a collage type, updates
 * the activity's collage, auto-collage and video-switch buttons, repaints all nine menu buttons
 * and then hides the menu. Ratio changes made elsewhere arrive as broadcasts, handled by a
 * receiver that lives from onCreate to onDestroy. When the view is built, the ratio saved for the
 * default camera decides which button starts selected.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.elrobex.camera.R;

/**
 * The nine button fields are assigned in onCreateView, and both the click listener and the
 * broadcast receiver read them, so both handlers depend on the view having been created.
 */
public class CollageFragment extends Fragment {
    private View rootView;
    /**
     * Hosting activity, cast in onCreateView; the click listener and updateSwitchVideoButton look
     * up the activity's own views through it.
     */
    private CameraPreviewActivity activity;

    private ImageButton ratio16x9Button;
    private ImageButton ratio1x1Button;
    private ImageButton ratio4x3Button;
    private ImageButton collage1x2Button;
    private ImageButton collage2x1Button;
    private ImageButton collage2x2Button;
    private ImageButton collage1x3Button;
    private ImageButton collage3x1Button;
    private ImageButton collage3x3Button;

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver buttonStateReceiver;

    // Registers a receiver that updates the ratio button images when the ratio changes elsewhere.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the three actions resets the menu to a plain ratio state. The matching ratio
        // button gets its _slt image, the other two ratio buttons and all six collage buttons get
        // plain images, and the video-switch button is enabled again. Other actions are ignored.
        buttonStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    final String action = intent.getAction();
                    // For example, update_4x3_btn_state selects ratio_4x3_slt, while
                    // update_fs_btn_state selects the 16x9 button, which this code also uses for
                    // the fs ratio.
                    if (action.equals("update_4x3_btn_state")) {
                        updateSwitchVideoButton(true);
                        ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                        ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                        ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                        collage1x2Button.setImageResource(R.drawable.collage_1x2);
                        collage2x1Button.setImageResource(R.drawable.collage_2x1);
                        collage2x2Button.setImageResource(R.drawable.collage_2x2);
                        collage1x3Button.setImageResource(R.drawable.collage_1x3);
                        collage3x1Button.setImageResource(R.drawable.collage_3x1);
                        collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    } else if (action.equals("update_1x1_btn_state")) {
                        updateSwitchVideoButton(true);
                        ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                        ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                        ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                        collage1x2Button.setImageResource(R.drawable.collage_1x2);
                        collage2x1Button.setImageResource(R.drawable.collage_2x1);
                        collage2x2Button.setImageResource(R.drawable.collage_2x2);
                        collage1x3Button.setImageResource(R.drawable.collage_1x3);
                        collage3x1Button.setImageResource(R.drawable.collage_3x1);
                        collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    } else if (action.equals("update_fs_btn_state")) {
                        updateSwitchVideoButton(true);
                        ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                        ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                        ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                        collage1x2Button.setImageResource(R.drawable.collage_1x2);
                        collage2x1Button.setImageResource(R.drawable.collage_2x1);
                        collage2x2Button.setImageResource(R.drawable.collage_2x2);
                        collage1x3Button.setImageResource(R.drawable.collage_1x3);
                        collage3x1Button.setImageResource(R.drawable.collage_3x1);
                        collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    }
                }
            }
        };
        // The filter lists exactly the three actions the receiver tests for, so a new action has
        // to be added in both places.
        IntentFilter buttonStateFilter = new IntentFilter();
        buttonStateFilter.addAction("update_4x3_btn_state");
        buttonStateFilter.addAction("update_1x1_btn_state");
        buttonStateFilter.addAction("update_fs_btn_state");
        // Registered on the activity rather than on the fragment's view, so registration follows
        // the fragment's lifetime, not the view's.
        getActivity().registerReceiver(buttonStateReceiver, buttonStateFilter);
    }

    /**
     * Builds the menu view, wires all nine buttons to optionClickListener and marks the saved
     * ratio as selected. Only that one button's image is set here; the rest keep the images from
     * the fragment_collage layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        rootView = inflater.inflate(R.layout.fragment_collage, container, false);
        // The cast requires the host to be a CameraPreviewActivity; any other host throws
        // ClassCastException here.
        activity = (CameraPreviewActivity) getActivity();

        // Looked up in rootView, the fragment's own layout, unlike the activity-owned buttons
        // found in the click listener.
        ratio16x9Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_4x3);
        collage1x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x2);
        collage1x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_3x3);

        ratio16x9Button.setOnClickListener(optionClickListener);
        ratio1x1Button.setOnClickListener(optionClickListener);
        ratio4x3Button.setOnClickListener(optionClickListener);
        collage1x2Button.setOnClickListener(optionClickListener);
        collage2x1Button.setOnClickListener(optionClickListener);
        collage2x2Button.setOnClickListener(optionClickListener);
        collage1x3Button.setOnClickListener(optionClickListener);
        collage3x1Button.setOnClickListener(optionClickListener);
        collage3x3Button.setOnClickListener(optionClickListener);

        // Highlight the ratio button matching the saved resolution of the default camera.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no saved default camera the rear camera is assumed. Any value other than
        // default_rear_camera selects the front_camera_resolution key.
        String defaultCamera = sharedPrefs.getString("preference_default_camera", "default_rear_camera");

        String resolutionKey = "rear_camera_resolution";
        if (!defaultCamera.equals("default_rear_camera")) {
            resolutionKey = "front_camera_resolution";
        }

        // A single space is the default for a missing key and marks that no resolution has been
        // saved yet.
        String currentCameraResolution = sharedPrefs.getString(resolutionKey, " ");

        // Example: with no saved resolution this stays fs, so the 16x9 button is highlighted. A
        // saved resolution is turned into a ratio string by
        // CameraPreviewActivity.getRatioFromResolution and matched against fs, 4x3 and 1x1 below.
        String resolution = "fs";
        if (!currentCameraResolution.equals(" ")) {
            resolution =  CameraPreviewActivity.getRatioFromResolution(currentCameraResolution);
        }

        switch (resolution) {
            case "fs":
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                break;
            case "4x3":
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                break;
            case "1x1":
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                break;
            // Any ratio string other than the three known ones highlights the 16x9 button, the
            // same as fs.
            default:
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                break;
        }
        return rootView;
    }

    // Handler function response to when a image capture mode button of image capture menus is tapped.
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        // All nine buttons share this listener and are told apart by view ID. Each case updates
        // the activity, the video-switch button and the activity's collage and auto-collage
        // buttons, then repaints the whole menu so that exactly one of the nine shows its _slt
        // image.
        @Override
        public void onClick(View v) {
            // Both buttons belong to the activity's layout, not the fragment's, and are looked up
            // again on every tap.
            ImageButton mCollageButton = (ImageButton) activity.findViewById(R.id.ib_collage);
            ImageButton autoCollageButton = (ImageButton) activity.findViewById(R.id.ib_auto_collage);
            switch (v.getId()) {
                case R.id.ib_ratio_16x9:
                    // The 16x9 button maps to the fs ratio; all three ratio cases pass 0 as the
                    // second argument to setPreviewRatio.
                    activity.setPreviewRatio("fs", 0);
                    updateSwitchVideoButton(true);
                    mCollageButton.setImageResource(R.drawable.ic_ratio_fs);
                    // hide auto collage button
                    autoCollageButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_ratio_1x1:
                    // Only the 1x1 and 4x3 cases send this broadcast when the scene effect is on;
                    // selecting fs leaves the scene effect alone.
                    if (CameraApplication.sceneEffectEnabled) {
                        activity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                    activity.setPreviewRatio("1x1", 0);
                    updateSwitchVideoButton(true);
                    mCollageButton.setImageResource(R.drawable.ic_ratio_1x1);
                    autoCollageButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_ratio_4x3:
                    if (CameraApplication.sceneEffectEnabled) {
                        activity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                    activity.setPreviewRatio("4x3", 0);
                    updateSwitchVideoButton(true);
                    mCollageButton.setImageResource(R.drawable.ic_ratio_4x3);
                    autoCollageButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                // The six collage cases share one pattern: setCollageType with the grid string,
                // the video-switch button disabled, the matching ic_collage icon on the activity's
                // collage button, and the auto-collage button shown.
                case R.id.ib_collage_1x2:
                    activity.setCollageType("1x2");
                    // Disabled for every collage layout and enabled again by each ratio case and
                    // by the receiver.
                    updateSwitchVideoButton(false);
                    mCollageButton.setImageResource(R.drawable.ic_collage_1x2);
                    // Each ratio case makes this button invisible again.
                    autoCollageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_2x1:
                    activity.setCollageType("2x1");
                    updateSwitchVideoButton(false);
                    mCollageButton.setImageResource(R.drawable.ic_collage_2x1);
                    autoCollageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_2x2:
                    activity.setCollageType("2x2");
                    updateSwitchVideoButton(false);
                    mCollageButton.setImageResource(R.drawable.ic_collage_2x2);
                    autoCollageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_1x3:
                    activity.setCollageType("1x3");
                    updateSwitchVideoButton(false);
                    mCollageButton.setImageResource(R.drawable.ic_collage_1x3);
                    autoCollageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_3x1:
                    activity.setCollageType("3x1");
                    updateSwitchVideoButton(false);
                    mCollageButton.setImageResource(R.drawable.ic_collage_3x1);
                    autoCollageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_3x3:
                    activity.setCollageType("3x3");
                    updateSwitchVideoButton(false);
                    mCollageButton.setImageResource(R.drawable.ic_collage_3x3);
                    autoCollageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
                    break;

                // The listener field is private and is attached here only to the nine buttons, so
                // this branch runs only for some other view ID. It resets the menu images to the
                // 16x9 selection without changing the activity's ratio or collage state.
                default:
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
            }
            //Hide Menu
            activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Update the switch video button icon and clickable state.
     */
    public final void updateSwitchVideoButton(boolean isEnable) {
        // Looks up the activity's ib_switch_video button on every call. Clickability, icon and
        // background are always switched together.
        ImageButton switchVideo = (ImageButton) activity.findViewById(R.id.ib_switch_video);
        if (isEnable) {
            switchVideo.setClickable(true);
            switchVideo.setImageResource(R.drawable.ic_switch_video);
            switchVideo.setBackgroundResource(R.drawable.bg_switch_video);
        } else {
            switchVideo.setClickable(false);
            switchVideo.setImageResource(R.drawable.ic_switch_video_useless);
            switchVideo.setBackgroundResource(R.drawable.bg_switch_video_useless);
        }
    }

    /**
     * Unregisters the receiver from the activity it was registered on in onCreate, so the activity
     * no longer delivers broadcasts to this fragment's button fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (buttonStateReceiver != null) {
            getActivity().unregisterReceiver(buttonStateReceiver);
        }
    }
}
