/*
 * View side of the recording presenter: it supplies the preview surface and recorder parameters
 * and receives camera, recording, clip, compose, photo and error events.
 */
package com.android.gmacs.record;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.zenvelor.core.mvp.IBaseView;
import com.zenvelor.recorder.RecorderParameters;
import com.zenvelor.recorder.video.Clip;

public interface RecordView extends IBaseView {

    SurfaceView getSurfaceView();

    RecorderParameters getRecorderParameters();

    void showCameraOpened();

    void showCameraPreview();

    void onCameraSwitched(boolean front);

    void onError(int what, String message);

    void showRecordStopped();

    void showClip(Clip clip);

    void showComposedVideo(String composedVideoPath);

    /**
     * The presenter passes true when the device orientation is 0 or 180.
     */
    void showPhoto(Bitmap originalBitmap, boolean isVertical);

    void onCameraClosed();
}
