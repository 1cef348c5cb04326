/*
 * Robolectric tests of ShowPictureActivity, each started with the path of a small JPEG that the
 * test writes itself. The tests check four things: how the image view is sized and scaled from the
 * picture's shape after its EXIF turn; where the share bar sits above the button row; what save,
 * cancel and back do to the file; and which intents share and edit send. The edit test also drives
 * EditImageActivity with the intent it is handed.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.camera.function.main.loading.RotateLoading;
import com.edit.imageeditlibrary.editimage.EditImageActivity;
import com.elrobex.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.camera.function.main.ui.CameraHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowPictureActivityTest {
    /**
     * Writes a black picture of the given size into the public DCIM folder, then stamps the EXIF
     * orientation tag by rewriting the file through ExifInterface; ImageIO.write does not make
     * missing folders, so mkdirs runs first.
     */
    static File picture(String name, int width, int height, int orientation) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /**
     * The activity reads the picture's path from the "saved_image_file" extra, and setup() takes
     * it through create, start and resume before the views are read.
     */
    private static ShowPictureActivity start(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPictureActivity.class);
        intent.putExtra("saved_image_file", file.getPath());
        return Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
    }

    @Test
    public void showsPictureByRatioTurnedByExif() throws Exception {
        // 400x300 turned by 90 degrees is shown 300 wide and 400 tall, a 3:4 shape, so the view's
        // height is screen width / 3 * 4: on a 360-pixel-wide screen, 480.
        ShowPictureActivity activity = start(picture("a.jpg", 400, 300, ExifInterface.ORIENTATION_ROTATE_90));
        ImageView image = activity.findViewById(R.id.image);
        assertEquals(Math.round(ScreenUtils.getScreenWidth() / 3.0F * 4.0F), image.getLayoutParams().height);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());
        // The bitmap itself comes back turned, so the rotation is applied to the pixels and not
        // only to the view.
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(400, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        // A square picture gives a view as tall as the screen is wide.
        image = start(picture("b.jpg", 300, 300, ExifInterface.ORIENTATION_NORMAL)).findViewById(R.id.image);
        assertEquals(ScreenUtils.getScreenWidth(), image.getLayoutParams().height);

        // A 2:1 picture with no turn is cropped to fill a view as tall as the screen.
        image = start(picture("c.jpg", 400, 200, ExifInterface.ORIENTATION_NORMAL)).findViewById(R.id.image);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        assertEquals(ScreenUtils.getScreenHeight(), image.getLayoutParams().height);
    }

    /**
     * The qualifiers fix the screen at 360x640 dp, so the positions compared below do not depend
     * on Robolectric's default screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shareBarSitsRightAboveTheButtonRow() throws Exception {
        ShowPictureActivity activity = start(picture("d.jpg", 40, 30, ExifInterface.ORIENTATION_NORMAL));
        idle(100);
        View bar = activity.findViewById(R.id.my_snackbar);
        View buttons = activity.findViewById(R.id.btn_layout);
        int[] barAt = new int[2];
        int[] buttonsAt = new int[2];
        bar.getLocationInWindow(barAt);
        buttons.getLocationInWindow(buttonsAt);
        assertTrue(bar.isShown() && buttons.isShown() && buttons.getHeight() > 0);
        // Both positions are window coordinates, so the bar's bottom edge (its top plus its
        // height) is compared with the top of the button row in the same frame.
        assertTrue(barAt[1] + bar.getHeight() <= buttonsAt[1]);
    }

    @Test
    public void saveKeepsThePictureWhileCancelAndBackDeleteIt() throws Exception {
        File kept = picture("kept.jpg", 40, 30, ExifInterface.ORIENTATION_NORMAL);
        ShowPictureActivity activity = start(kept);
        // Save starts the spinner at once and finishes only after the idle, and the picture stays
        // on disk.
        activity.findViewById(R.id.save_layout).performClick();
        assertTrue(((RotateLoading) activity.findViewById(R.id.progress_bar)).isStarted());
        idle(500);
        assertTrue(activity.isFinishing());
        assertTrue(kept.exists());

        File cancelled = picture("cancelled.jpg", 40, 30, ExifInterface.ORIENTATION_NORMAL);
        activity = start(cancelled);
        // Cancel finishes at once and deletes the picture.
        activity.findViewById(R.id.cancel_layout).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(cancelled.exists());

        File backed = picture("backed.jpg", 40, 30, ExifInterface.ORIENTATION_NORMAL);
        activity = start(backed);
        // A first back press only hides the share bar and keeps the file; the second one finishes
        // and deletes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(350);
        assertEquals(View.GONE, activity.findViewById(R.id.my_snackbar).getVisibility());
        assertTrue(backed.exists());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertFalse(backed.exists());
    }

    /**
     * Registering a package named com.whatsapp makes the activity find it installed, while no
     * package for Facebook is registered.
     */
    @Test
    public void shareSendsThePictureToInstalledAppsOrTheChooser() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        ShowPictureActivity activity = start(picture("shared.jpg", 40, 30, ExifInterface.ORIENTATION_NORMAL));
        LinearLayout facebook = activity.findViewById(R.id.share_facebook);
        // Waits at most about 2 seconds, sleeping the test thread and running main-thread work in
        // turn, for the Facebook button to go GONE; if it never does, the assertion after the loop
        // fails.
        for (int i = 0; i < 100 && facebook.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(View.GONE, facebook.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_whatsapp).getVisibility());

        activity.findViewById(R.id.share_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_snackbar).getVisibility());
        activity.findViewById(R.id.share_whatsapp).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT; that inner intent targets the
        // WhatsApp package and carries the picture as a content: Uri, not a file path.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        activity.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", sent.getType());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void editOpensTheEditorWhichSavesToTheOutputPath() throws Exception {
        ShowPictureActivity activity = start(picture("edited.jpg", 40, 30, ExifInterface.ORIENTATION_NORMAL));
        activity.findViewById(R.id.edit_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
        // The editor writes to the path in "extra_output", so this is the file checked after each
        // editor run below.
        File output = new File(intent.getStringExtra("extra_output"));

        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // Leaving with back must not create the output file.
        assertFalse(output.exists());

        editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // The editor builds its screen as a vertical LinearLayout, with the image as child 0 and
        // the save button as child 1.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ImageView) root.getChildAt(0)).getDrawable() != null);
        root.getChildAt(1).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(output.length() > 0);
    }
}
