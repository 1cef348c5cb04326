// Stand-in for the image-edit library's EditImageActivity (not served by any registry), with only
// what ShowPictureActivity uses: it shows the image at the source path; Save writes it as a JPEG to
// the output path and closes, back leaves without writing.
package com.edit.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrobex.camera.R;

import java.io.FileOutputStream;
import java.io.IOException;

public class EditImageActivity extends Activity {
    public static void start(Activity context, String editImagePath, String outputPath, String mode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("file_path", editImagePath);
        intent.putExtra("extra_output", outputPath);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("file_path"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("extra_output"))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        root.addView(save);
        setContentView(root);
    }
}
