package com.dortefen.guchejia.ai.tensor.tf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;
import android.view.Window;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.AlbumActivity;
import com.dortefen.guchejia.ai.tensor.env.Logger;

import java.io.ByteArrayOutputStream;

/**
 * The camera scan screen (started from the estimate tab): hosts LegacyCameraConnectionFragment's
 * full-screen preview and is its frame listener. Once the fragment's 3-second countdown is over it
 * hands frames here; the first frame is kept as a picture (JPEG in the media store) and goes to the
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
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, jpeg);
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues());
        if (uri == null) {
            LOGGER.i("no media store to keep the frame in");
            frameTaken = false;
            return;
        }
        try (java.io.OutputStream out = getContentResolver().openOutputStream(uri)) {
            out.write(jpeg.toByteArray());
        } catch (Exception e) {
            LOGGER.e(e, "Exception!");
            frameTaken = false;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", uri);
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
