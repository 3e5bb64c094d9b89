/*
 * Contract for a camera that opens by facing, renders its preview to a texture or a holder, and
 * offers focus, zoom, photo and flash control.
 */
package com.zenvelor.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * A camera: open/close/switch, preview target, focus, zoom, photo and flash.
 */
public interface ICamera {
    boolean openCamera(boolean isFrontCamera);

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    /**
     * RecorderForIM sets the holder right after calling openCamera.
     */
    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * RecorderForIM hands this Camera object to the video recorder when a clip starts.
     */
    Camera getCamera();

    boolean closeCamera();

    boolean switchCamera();

    int getCameraState();

    int getPreviewDegree();

    boolean isCameraSupported();

    boolean isFrontCameraSupported();

    boolean checkCameraPermission();

    boolean focus(float screenX, float screenY);

    boolean zoom(int level);

    boolean takePhoto();

    boolean openFlash();

    boolean closeFlash();

    boolean isFlashOpen();

    boolean isCameraFront();

    boolean isFlashSupported();

    void release();
}
