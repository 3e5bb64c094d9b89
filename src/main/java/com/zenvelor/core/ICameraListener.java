/*
 * Callbacks a camera sends about preview frames, photos, opening, closing and switching, flash,
 * errors and the chosen preview size.
 */
package com.zenvelor.core;

/**
 * Camera events. Those sent through the camera's handler arrive on the main thread.
 */
public interface ICameraListener {
    /**
     * RecorderForIM hands each frame straight to its video recorder.
     */
    void onPreviewFrame(byte[] data, int width, int height, int degree, boolean isFront);

    void onTakenPhoto(byte[] data, int degree);

    void onCameraPreOpen();

    void onCameraOpened(boolean isFront);

    void onCameraPreviewed(boolean isFront);

    void onCameraClosed(boolean isFront);

    void onCameraSwitched(boolean isFront);

    void onFlashOpened();

    void onFlashClosed();

    void onError(int code, String message);

    void onGetCameraOptimalSize(int width, int height);

    /**
     * RecorderForIM passes this size on to the video recorder.
     */
    void onPreviewSizeConfirmed(int width, int height, int degree);
}
