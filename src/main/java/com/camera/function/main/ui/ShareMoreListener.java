/*
 * Handles the share panel's catch-all entry. It builds an ACTION_SEND intent for the owning
 * activity's current image and opens the system chooser so that any app accepting images can
 * receive it.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.elrobex.camera.R;

import java.io.File;

final class ShareMoreListener implements View.OnClickListener {
    final ShowPictureActivity owner;

    ShareMoreListener(ShowPictureActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent it = new Intent(Intent.ACTION_SEND);
            File f = new File(owner.imagePath);
            if (f.exists() && f.isFile()) {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    it.setType("image/*");//分享图片
                    Uri contentUri = owner.getContentUri(f);
                    it.putExtra(Intent.EXTRA_STREAM, contentUri);
                }
                else{
                    it.setType("image/*");//分享图片
                    Uri uri= Uri.fromFile(f);
                    it.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
            it.putExtra(Intent.EXTRA_SUBJECT, owner.getResources().getString(R.string.image_share));
            it.putExtra(Intent.EXTRA_TEXT, "");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooserIntent=Intent.createChooser(it, owner.getResources().getString(R.string.image_share));
            owner.startActivity(chooserIntent);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
