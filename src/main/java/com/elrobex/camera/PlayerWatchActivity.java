/*
 * Loads the web page named by the "link" intent extra into a video-capable WebView, or closes the
 * activity when that extra is missing. The window starts without a title bar, full screen and with
 * the screen kept on. A fullscreen callback on the chrome client then sets or clears those window
 * flags as the page's video enters or leaves full screen. onBackPressed asks the chrome client
 * first, so Back can be handled there before the activity closes.
 */
package com.elrobex.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class PlayerWatchActivity extends AppCompatActivity {
    /**
     * Bound in initView; it must be set before the chrome client is built, because it is passed
     * into its constructor.
     */
    private VideoEnabledWebView viewMovies;
    /**
     * Stays null when the link is missing or setup throws before it is assigned, which is why
     * onBackPressed checks for null.
     */
    private VideoEnabledWebChromeClient webChromeClient;
    private RelativeLayout nonVideoLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this must stay ahead of
        // the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.flags |= bits;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);
        // The SYSTEM_UI_FLAG constants exist from API 14, so older devices keep only the window
        // flags.
        if (Build.VERSION.SDK_INT >= 14) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        setContentView(R.layout.activity_watch);
        // Runs after setContentView, so findViewById can resolve the WebView, and before the
        // client is created, so viewMovies is not null there.
        initView();
        Intent intent = getIntent();
        String link = intent.getStringExtra("link");
        intent.getStringExtra("packagename");
        if (link != null) {
            try {
                Uri videoUrl = Uri.parse(link);
                final View nonvideoLayout = findViewById(R.id.nonVideoLayout);
                final ViewGroup videoLayout = (ViewGroup)findViewById(R.id.videoLayout);
                // Loading view: a spinner shown while the video loads
                View loadingView = new ProgressBar(this);
                webChromeClient = new VideoEnabledWebChromeClient(nonvideoLayout, videoLayout, loadingView, viewMovies)
                {
                    // The empty body overrides the inherited progress handling, so progress
                    // updates do nothing here.
                    @Override
                    public void onProgressChanged(WebView view, int progress)
                    {
                    }
                };
                webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
                {
                    @Override
                    public void toggledFullscreen(boolean fullscreen)
                    {
                        // Switch window flags and system UI visibility with the full-screen state
                        if (fullscreen)
                        {
                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            getWindow().setAttributes(attrs);
                            if (Build.VERSION.SDK_INT >= 14) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                            }
                        }
                        else
                        {
                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            // Clearing with "&= ~" removes only these two bits and leaves any
                            // other window flags as they were.
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            getWindow().setAttributes(attrs);
                            if (Build.VERSION.SDK_INT >= 14) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            }
                        }

                    }
                });
                viewMovies.setWebChromeClient(webChromeClient);
                // Only the string form of the parsed Uri is used, so the parse step adds no change
                // to the address that is loaded.
                viewMovies.loadUrl(videoUrl.toString());
            } catch (Exception e) {
                // The activity stays open after this message, with whatever setup completed before
                // the exception.
                Toast.makeText(this, "Error ! Cant get server ! Please try another movies", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Without a link there is nothing to play, so the activity closes at once.
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back while the video is full screen leaves full screen first.
        if (webChromeClient == null || !webChromeClient.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void initView() {
        viewMovies = findViewById(R.id.viewMovies);

    }
}
