/*
 * Shows a just-captured photo and lets the user keep, discard, edit or share it. onCreate decodes
 * the file named by the saved_image_file extra, picks a frame size and icon set from its aspect
 * ratio, and rotates it by its EXIF orientation. It also wires the button bar and a slide-up share
 * panel. The saved flag decides the file's fate: cancel and back delete the image from disk and
 * from the media index unless save was pressed first, while save only shows a spinner and closes
 * through the handler. Sharing goes through shareToApp or ShareMoreListener, and both rely on
 * getContentUri.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.util.ViewLayoutHelper;
import com.edit.imageeditlibrary.editimage.EditImageActivity;
import com.elrobex.camera.R;

import java.io.File;
import java.io.IOException;

public class ShowPictureActivity extends AppCompatActivity implements View.OnClickListener{

    private FrameLayout cancelLayout;
    private FrameLayout saveLayout;
    private FrameLayout shareLayout;
    private FrameLayout editLayout;
    private ImageView cancelButton;
    private ImageView saveButton;
    private ImageView shareButton;
    private ImageView editButton;
    private FrameLayout rootView;
    private FrameLayout bottomLayout;
    private LinearLayout buttonLayout;

    private RotateLoading progressBar;
    /**
     * Holds the path of the photo being shown, read in onCreate. It is package-visible so that
     * ShareMoreListener can read it; share, edit and delete all use it.
     */
    String imagePath;

    /**
     * Set by the save button. While it is false, cancel and back delete the file before closing.
     */
    private boolean saved;
    LinearLayout snackbarLayout;

    private LinearLayout facebookLayout;
    private LinearLayout instagramLayout;
    private LinearLayout twitterLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout linkedinLayout;
    private LinearLayout moreLayout;
    private LinearLayout downButton;
    /**
     * True when the image fills the whole screen over the gradient bottom bar, which switches the
     * save icon to its white variant.
     */
    private boolean isWideImage = false;
    /**
     * Only message 0 is handled, and save sends it 500 ms after the press. It stops the spinner,
     * brings back the save icon that matches the current background, and closes the screen with
     * the exit animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progressBar != null) {
                    progressBar.stop();
                }
                if (saveButton != null) {
                    saveButton.setVisibility(View.VISIBLE);
                    if (isWideImage) {
                        saveButton.setImageResource(R.drawable.ic_picture_save_white);
                    } else {
                        saveButton.setImageResource(R.drawable.ic_picture_save);
                    }
                }
                finish();
                overridePendingTransition(0, R.anim.picture_exit);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_show_picture);
         imagePath = getIntent().getStringExtra("saved_image_file");
        // The rotation extra defaults to 0. originalRotation keeps the raw value, while rotation
        // folds 90 and 270 to 0 and keeps any other value, such as 180.
        rotation = getIntent().getIntExtra("saved_image_rotation", 0);
        originalRotation = rotation;

        if(rotation == 270.0F) {
            rotation = 0.0F;
        } else if(rotation == 90.0F) {
            rotation = 0.0F;
        }

        rootView = (FrameLayout)this.findViewById(R.id.root_view);
        bottomLayout = (FrameLayout)this.findViewById(R.id.bottom_layout);
        imageView = (ImageView)this.findViewById(R.id.image);
        buttonLayout = (LinearLayout)this.findViewById(R.id.btn_layout);

        cancelLayout = (FrameLayout)this.findViewById(R.id.cancel_layout);
        saveLayout = (FrameLayout)this.findViewById(R.id.save_layout);
        shareLayout = (FrameLayout)this.findViewById(R.id.share_layout);
        editLayout = (FrameLayout)this.findViewById(R.id.edit_layout);
        cancelButton = (ImageView)this.findViewById(R.id.btn_cancel);
        saveButton = (ImageView)this.findViewById(R.id.btn_save);
        shareButton = (ImageView)this.findViewById(R.id.btn_share);
        editButton = (ImageView)this.findViewById(R.id.btn_edit);
        progressBar = (RotateLoading)this.findViewById(R.id.progress_bar);
        rootView.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        ViewLayoutHelper.adjustLayout(this.buttonLayout, this, R.dimen.picture_button_bar_height);

        if(this.imagePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
            if(bitmap != null) {
                // Width over height chooses the layout by exact float equality. A ratio of 1.0
                // gives a screen-wide square. Exactly 4:3 or 3:4 (4000x3000 gives 1.3333334F,
                // 3000x4000 gives 0.75F) gives a screen-wide 4:3 box. Anything else, such as
                // 1920x1080 at about 1.78, fills the whole screen with CENTER_CROP and white
                // icons. The ratio is taken from the decoded bitmap before any EXIF rotation is
                // applied.
                float ratio = 1.0F * (float)bitmap.getWidth() / (1.0F * (float)bitmap.getHeight());
                if(ratio == 1.0F) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ScreenUtils.getScreenWidth();
                    imageView.setLayoutParams(params);

                    cancelButton.setImageResource(R.drawable.ic_picture_cancel);
                    saveButton.setImageResource(R.drawable.ic_picture_save);
                    editButton.setImageResource(R.drawable.ic_picture_edit);
                    rootView.setBackgroundColor(Color.WHITE);
                    bottomLayout.setBackground((Drawable)null);
                    isWideImage = false;
                } else if(ratio != 1.3333334F && ratio != 0.75F) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ScreenUtils.getScreenHeight();
                    imageView.setLayoutParams(params);

                    cancelButton.setImageResource(R.drawable.ic_picture_cancel_white);
                    saveButton.setImageResource(R.drawable.ic_picture_save_white);
                    editButton.setImageResource(R.drawable.ic_picture_edit_white);
                    rootView.setBackgroundColor(Color.WHITE);
                    bottomLayout.setBackgroundResource(R.drawable.bg_picture_bottom);
                    isWideImage = true;
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth();
                    // The height is four thirds of the width: a 1080 px wide screen gives 1080 / 3
                    // * 4 = 1440 px.
                    params.height = Math.round((float)ScreenUtils.getScreenWidth() / 3.0F * 4.0F);
                    imageView.setLayoutParams(params);

                    cancelButton.setImageResource(R.drawable.ic_picture_cancel);
                    saveButton.setImageResource(R.drawable.ic_picture_save);
                    editButton.setImageResource(R.drawable.ic_picture_edit);
                    rootView.setBackgroundColor(Color.WHITE);
                    bottomLayout.setBackground((Drawable)null);
                    isWideImage = false;
                }

                // Orientation codes other than the three plain rotations, including the mirrored
                // ones, leave degree at 0, and so does an IOException while reading the EXIF data.
                int degree = 0;
                try {
                    ExifInterface angle = new ExifInterface(imagePath);
                    int i = angle.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (i) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                Matrix matrix = new Matrix();
                //这里一定要把 degree 当作旋转的角度
                matrix.postRotate(degree);

                // The rotated copy, with filtering on, is stored in the bitmap field and shown.
                // The locally decoded bitmap is not kept in a field.
                this.bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);

                if(this.bitmap != null) {
                    imageView.setImageBitmap(this.bitmap);
                }
            }
        }

        snackbarLayout = (LinearLayout) findViewById(R.id.my_snackbar);
        instagramLayout = (LinearLayout) findViewById(R.id.share_instagram);
        twitterLayout = (LinearLayout) findViewById(R.id.share_twitter);
        whatsappLayout = (LinearLayout) findViewById(R.id.share_whatsapp);
        facebookLayout = (LinearLayout) findViewById(R.id.share_facebook);
        linkedinLayout = (LinearLayout) findViewById(R.id.share_linkedin);
        moreLayout = (LinearLayout) findViewById(R.id.share_more);
        downButton = (LinearLayout) findViewById(R.id.down_btn);

        // The panel is made visible and animated along translationY from 0 to its current height,
        // the same motion used to dismiss it elsewhere. The start callback also shows the share
        // button's layout.
        snackbarLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator= ObjectAnimator.ofFloat(snackbarLayout,"translationY",0,snackbarLayout.getHeight());
        animator.setDuration(20);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                shareLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // 在bottom中初始化share app列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean hasFacebookClient=isAppInstalled("com.facebook.katana");
                final boolean hasInstagramClient=isAppInstalled("com.instagram.android");
                final boolean hasTwitterClient=isAppInstalled("com.twitter.android");
                final boolean hasWhatsappClient=isAppInstalled("com.whatsapp");
                final boolean hasLinkedinClient=isAppInstalled("com.linkedin.android");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!hasFacebookClient) {
                            facebookLayout.setVisibility(View.GONE);
                        }
                        if(!hasInstagramClient) {
                            instagramLayout.setVisibility(View.GONE);
                        }

                        if(!hasTwitterClient) {
                            twitterLayout.setVisibility(View.GONE);
                        }
                        if(!hasWhatsappClient) {
                            whatsappLayout.setVisibility(View.GONE);
                        }
                        if(!hasLinkedinClient) {
                            linkedinLayout.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }
        ).start();

        // 分享到Facebook
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each app row passes its package name to shareToApp. Rows whose app is missing
                // are hidden once the background check finishes.
                shareToApp("com.facebook.katana");
            }
        });

        // 分享到instagram
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.instagram.android");
            }
        });

        // 分享到Twitter
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.twitter.android");
            }
        });


        // 分享到Whatsapp
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.whatsapp");
            }
        });


        // 分享到linkedin
        linkedinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.linkedin.android");
            }
        });

        // 分享到更多应用
        moreLayout.setOnClickListener(new ShareMoreListener(this));

        // Slides the panel down by its height over 350 ms and hides it when the animation ends.
        // Tapping the root view and pressing back run the same animation.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator animator= ObjectAnimator.ofFloat(snackbarLayout,"translationY",0,snackbarLayout.getHeight());
                animator.setDuration(350);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbarLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Snaps the sensor angle to quarter turns for rotationDegrees: 100 becomes 90, 200 becomes
        // 180 and 300 becomes 270. Values outside those open bands, such as 30, 340, exactly 45 or
        // the unknown value -1, are stored unchanged. The listener only runs between onResume and
        // onPause.
        this.orientationListener = new OrientationEventListener(this) {
            public void onOrientationChanged(int i) {
                ShowPictureActivity activity = ShowPictureActivity.this;
                if(i == 0) {
                    i = 0;
                } else if(i > 45 && i < 135) {
                    i = 90;
                } else if(i > 135 && i < 225) {
                    i = 180;
                } else if(i > 225 && i < 315) {
                    i = 270;
                }

                activity.rotationDegrees = i;
            }
        };

        // The window background is cleared, and the root view paints the white background set
        // above.
        this.getWindow().setBackgroundDrawable(null);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if(sharedPreferences.getBoolean("new_user_statistics", true)) {

        }

    }

    // 分享图片到指定包名的应用
    private void shareToApp(String packageName) {
        // Builds the same intent as the catch-all share, but setPackage restricts the chooser to
        // the named app. No exception is caught here, and a missing file leaves the intent without
        // a stream.
        Intent it = new Intent(Intent.ACTION_SEND);
        File f = new File(imagePath);
        if (f.exists() && f.isFile()) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                it.setType("image/*");
                it.putExtra(Intent.EXTRA_STREAM, getContentUri(f));
            }
            else{
                it.setType("image/*");
                it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            }
        }
        it.putExtra(Intent.EXTRA_SUBJECT, "Share");
        it.putExtra(Intent.EXTRA_TEXT, "");
        it.setPackage(packageName);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(it, "Share"));
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false. Flags 0 ask for no extra package details.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.cancel_layout: {
                // An unsaved photo is removed from the media index and from disk before closing.
                // The transition gives the screen below no enter animation and this one the
                // picture_exit animation.
                if(!this.saved) {
                    this.deleteImage();
                }
                this.finish();
                this.overridePendingTransition(0, R.anim.picture_exit);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                if(sharedPreferences.getBoolean("new_user_statistics", true)) {

                }
                break;
            }
            case R.id.root_view: {
                // Tapping outside the controls dismisses the share panel only when it is showing;
                // otherwise the tap does nothing.
                if(this.snackbarLayout != null && this.snackbarLayout.getVisibility()==View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(this.snackbarLayout, "translationY", 0, this.snackbarLayout.getHeight());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            }
            case R.id.edit_layout: {
                // isPic becomes true when the path contains any listed extension anywhere, not
                // only at its end. A path ending in .jpeg matches none of them, and the edit
                // button then does nothing.
                boolean isPic = false;
                String imgEnd = ".jpg|.png|.bmp|.gif|.JPG|.PNG|.BMP|.GIF";
                String imgeArray[] = imgEnd.split("\\|");

                for(int i = 0; i < imgeArray.length; ++i) {
                    if(imagePath.contains(imgeArray[i])) {
                        isPic = true;
                        break;
                    }
                    isPic = false;
                }

                if(isPic) {
                    // The editor's output path is a new file in a fixed DCIM subfolder, which is
                    // created on demand and named by System.currentTimeMillis() plus .jpg. This
                    // keeps it separate from imagePath, which is passed as the input.
                    String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ File.separator+"s9 camera";
                    File rootFile = new File(rootPath);
                    if (!rootFile.exists()){
                        rootFile.mkdirs();
                    }

                    File newImagePathF = new File(rootFile, System.currentTimeMillis() + ".jpg");
                    String newImagePathS = newImagePathF.getAbsolutePath();
                    EditImageActivity.start(this, this.imagePath, newImagePathS,"single_image_to_edit");

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    if(sharedPreferences.getBoolean("new_user_statistics", true)) {
                    }
                }
                break;
            }
            case R.id.share_layout: {
                // Shows the panel and slides it up from its height to 0 over 350 ms, the reverse
                // of the dismiss animation.
                this.snackbarLayout.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(this.snackbarLayout, "translationY", this.snackbarLayout.getHeight(), 0);
                animator.setDuration(350);
                animator.start();

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                if(sharedPreferences.getBoolean("new_user_statistics", true)) {
                }
                break;
            }
            case R.id.save_layout: {
                // A second press also calls finish before the same steps run. Setting saved keeps
                // the file from being deleted later. The save control is then disabled and
                // replaced by the spinner until message 0 arrives 500 ms later and closes the
                // screen.
                if(this.saved) {
                    this.finish();
                    this.overridePendingTransition(0, R.anim.picture_exit);
                }
                this.saved = true;
                this.saveLayout.setEnabled(false);
                this.saveButton.setVisibility(View.GONE);
                this.progressBar.start();
                this.handler.sendEmptyMessageDelayed(0, 500L);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                if(sharedPreferences.getBoolean("new_user_statistics", true)) {
                }
                break;
            }
            default:
        }

    }

    /**
     * The orientation listener is enabled only while the screen is in the foreground, paired with
     * disable in onPause.
     */
    protected void onResume() {
        super.onResume();
        this.orientationListener.enable();
    }

    protected void onPause() {
        super.onPause();
        this.orientationListener.disable();
    }

    /**
     * Back first dismisses an open share panel. Only when the panel is hidden does it act like
     * cancel, deleting an unsaved image and closing. The back key always reports handled, and
     * other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.snackbarLayout != null && this.snackbarLayout.getVisibility()==View.VISIBLE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(this.snackbarLayout, "translationY", 0, this.snackbarLayout.getHeight());
                animator.setDuration(350);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbarLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                if(!this.saved) {
                    this.deleteImage();
                }

                this.finish();
                this.overridePendingTransition(0, R.anim.picture_exit);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                if(sharedPreferences.getBoolean("new_user_statistics", true)) {
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Finds the MediaStore row whose _data equals the file's absolute path and appends its _id to
     * the external images base, so id 42 becomes the last path segment 42. If no row matches but
     * the file exists, the FileProvider URI is used instead. When neither applies, for example a
     * missing file with no index row, the result is null.
     */
    public final Uri getContentUri(File file) {
        Uri contentUri = null;
        String path = file.getAbsolutePath();
        Cursor cursor = this.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
        if(cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else if(file.exists()) {
            // MediaStore refuses a raw _data path from apps that target Android 10 and later, so a
            // file it does not hold is shared through the app's FileProvider.
            contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }
        // The cursor is closed on every branch, including when no row matched.
        if (cursor != null) {
            cursor.close();
        }

        return contentUri;
    }

    /**
     * Runs a single scan by itself. The constructor connects, the connected callback asks for a
     * scan of the stored path with a null MIME type, and the completion callback disconnects. No
     * caller keeps a reference to the instance.
     */
    private static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection connection;
        private String path;

        public MediaScanner(Context context, String path) {
            this.path = path;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            this.connection.scanFile(this.path, null);
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            this.connection.disconnect();
        }
    }

    /**
     * Walks every external image row, comparing _data with the file's path, and deletes the first
     * match by its _id. It then starts a media scan of the path and deletes the file. If the file
     * no longer exists, nothing is done.
     */
    private void deleteImage() {
        File file = new File(this.imagePath);
        if(file.exists()) {
            String[] FILE_PROJECTION = new String[]{"_id", "_data"};

                Cursor cursor = this.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, FILE_PROJECTION, null, null, null);
                if (cursor != null) {
                    while(cursor.moveToNext()) {
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        if (fileName != null && fileName.equals(file.getPath()))
                        {
                            String id = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.BaseColumns._ID));
                            // The id is taken from the matched row itself and is concatenated into
                            // the selection as text.
                            this.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, "_id" + "=" + id, null);
                            break;
                        }
                    }

                    cursor.close();
                }

            new ShowPictureActivity.MediaScanner(this.getApplicationContext(), file.getPath());
            file.delete();
        }
    }

    /**
     * Holds the last quarter-turn angle stored by the orientation listener.
     */
    int rotationDegrees;
    /**
     * Holds the EXIF-rotated copy that onCreate shows in imageView.
     */
    Bitmap bitmap;
    float rotation;
    float originalRotation;
    private OrientationEventListener orientationListener;
    boolean isSharing;
    boolean isSaving;
    ImageView imageView;
    boolean isEditing;
    boolean isDeleting;
    boolean isScanning;

}
