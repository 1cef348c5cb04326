/*
 * Hosts the camera settings screen. It copies the front-camera and collage-mode flags from the
 * launching intent into the arguments of a CameraSettingsFragment, then adds that fragment to the
 * container shortly after creation. The toolbar back button and the system back key both run the
 * same back-stack check. Because the first fragment is itself a back-stack entry, a count of one
 * means only the root settings page is showing and the activity closes. Higher counts pop one
 * nested page and restore the settings title.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.camera.function.main.util.ActivityHelper;

public class SettingsActivity extends AppCompatActivity {

    ActivityHelper helper ;
    TextView title;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.elrobex.camera.R.layout.activity_settings);
        //隐藏状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        helper = new ActivityHelper(this);

        Intent p = getIntent();
        // Both extras default to false when they are absent, so a launch without them passes false
        // for each flag into the fragment arguments.
        Boolean currentState=p.getBooleanExtra("isCameraFacingFront",false);

        //是否为拼图模式
        Boolean isCollageMode = p.getBooleanExtra("isCollageMode", false);

        final Bundle args = new Bundle();
        args.putBoolean("isCameraFacingFront",currentState);
        args.putBoolean("isCollageMode",isCollageMode);

        // The fragment is added 200 ms later from the decor view's message queue rather than
        // inline. commitAllowingStateLoss keeps the commit from throwing if state was already
        // saved by then, and any other IllegalStateException is only logged.
        this.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    CameraSettingsFragment fragment = new CameraSettingsFragment();
                    fragment.setArguments(args);
                    // addToBackStack makes this first page back-stack entry number one, which the
                    // count check in both back handlers relies on.
                    getFragmentManager().beginTransaction().add(com.elrobex.camera.R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT").addToBackStack(null).commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        }, 200);

        title = (TextView)findViewById(com.elrobex.camera.R.id.title);
        backButton=(ImageButton)findViewById(com.elrobex.camera.R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of one means only the root page is left, so the activity finishes
                // instead of popping to an empty container. Otherwise a nested page is popped and
                // the title goes back to the settings heading.
                int count = getFragmentManager().getBackStackEntryCount();
                if (count==1) {
                    SettingsActivity.this.finish();
                } else {
                    getFragmentManager().popBackStack();
                    title.setText(getResources().getString(com.elrobex.camera.R.string.camera_settings));
                }

            }
        });


    }



    @Override
    public void onBackPressed() {
        int count = getFragmentManager().getBackStackEntryCount();
        if (count==1) {
            this.finish();
        } else {
            getFragmentManager().popBackStack();
            title.setText(getResources().getString(com.elrobex.camera.R.string.camera_settings));
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


}
