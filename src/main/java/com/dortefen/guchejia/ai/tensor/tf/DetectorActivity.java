package com.dortefen.guchejia.ai.tensor.tf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Size;
import android.view.Window;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.AlbumActivity;
import com.dortefen.guchejia.ai.tensor.env.ImageUtils;
import com.dortefen.guchejia.ai.tensor.env.Logger;
import com.dortefen.guchejia.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The camera scan screen (started from the estimate tab): hosts LegacyCameraConnectionFragment's
 * full-screen preview and is its frame listener. Once the fragment's 3-second countdown is over it
 * hands frames here; the first frame is kept as a picture (upright, a JPEG in the app's pictures folder) and goes to the
 * album screen's recognition and upload, as a picture picked from the gallery does.
 */
public class DetectorActivity extends Activity implements Camera.PreviewCallback {
    private static final Logger LOGGER = new Logger();
    private static final Size DESIRED_PREVIEW_SIZE = new Size(640, 480);

    private boolean frameTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new LegacyCameraConnectionFragment(this,
                            R.layout.camera_connection_fragment, DESIRED_PREVIEW_SIZE))
                    .commit();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (frameTaken || data == null) {
            if (camera != null && data != null) camera.addCallbackBuffer(data);
            return;
        }
        frameTaken = true;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int[] argb = new int[size.width * size.height];
        ImageUtils.convertYUV420SPToARGB8888(data, size.width, size.height, argb);
        // Turned upright as the preview shows it (the fragment turns the preview 90 degrees).
        Bitmap picture = ImageUtil.rotateBitmapByDegree(
                Bitmap.createBitmap(argb, size.width, size.height, Bitmap.Config.ARGB_8888), 90);
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scan.jpg");
        try (java.io.OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            LOGGER.e(e, "Exception!");
            frameTaken = false;
            return;
        }
        Uri uri = Uri.fromFile(file);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", uri);
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
