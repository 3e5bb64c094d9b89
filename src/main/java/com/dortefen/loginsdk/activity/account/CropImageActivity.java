/*
 * Loads the image named by the uri extra, cuts out its centered square and shows it; on confirm it
 * writes the square as JPEG to the path in EXTRA_OUTPUT and reports RESULT_OK only if writing
 * succeeded. The cropped field is set in onCreate and read by save, so save depends on onCreate
 * having produced a bitmap.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.ActivityNavigator;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像裁剪：取图片中央的正方形，预览后写入 EXTRA_OUTPUT 指定的文件
 */
public class CropImageActivity extends Activity {

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_crop_image);
        cropped = loadSquare(getIntent().getStringExtra("uri"));
        // Null covers a missing extra, an unreadable stream and data that cannot be decoded; the
        // return keeps listeners from being attached to a finishing screen.
        if (cropped == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_preview)).setImageBitmap(cropped);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                ActivityNavigator.exitLogin(CropImageActivity.this);
            }
        });
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(save() ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
    }

    private Bitmap loadSquare(String uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                return null;
            }
            // The square's side is the shorter edge and the offsets center it: for a 400x300
            // image, size is 300, x is (400-300)/2 = 50 and y is 0.
            int size = Math.min(source.getWidth(), source.getHeight());
            return Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean save() {
        String output = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            return false;
        }
        // Writes to the path part of the output uri at JPEG quality 90; compress's boolean becomes
        // the result, and any exception makes it false.
        try (OutputStream out = new FileOutputStream(Uri.parse(output).getPath())) {
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
