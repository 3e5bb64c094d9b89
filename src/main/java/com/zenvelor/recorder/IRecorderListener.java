package com.zenvelor.recorder;

import com.zenvelor.recorder.video.RecorderListener;

import org.json.JSONObject;

/**
 * Events of a {@link RecorderForIM}: the recorder's own, plus camera, flash and photo events.
 */
public interface IRecorderListener extends RecorderListener {
    void onFlashOpened();

    void onFlashClosed();

    /**
     * JPEG data, the camera's preview degree and the device's orientation (0/90/180/270).
     */
    void onTakenPhoto(byte[] bytes, int cameraOrientation, int device);

    void onJsonLoaded(JSONObject jsonObject);

    void onInitialized();

    void onReleased();

    void onCameraOpened(boolean isMainCamera);

    void onCameraClosed(boolean isMainCamera);

    void onCameraPreviewed(boolean isFront);

    void onCameraSwitched(boolean front);
}
