/*
 * Wraps one android.hardware.Camera in CameraDevice, whose methods mostly forward unchanged to the
 * camera. Only code in this package can create one, which CameraHolder does after a successful
 * Camera.open; CameraHolder also keeps the single reference and releases it. The two
 * preview-target setters turn the camera's checked IOException into an unchecked RuntimeException,
 * and takePicture picks its overload by whether a postview callback is given.
 */
package com.zenvelor.capture;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Wraps the open android.hardware.Camera.
 */
public class CameraManager {

    /**
     * The open camera; preview-target failures become RuntimeExceptions.
     */
    public static class CameraDevice {
        private final Camera camera;

        /**
         * Package-private, so only package code such as CameraHolder can wrap an opened camera.
         */
        CameraDevice(Camera camera) {
            this.camera = camera;
        }

        public Camera getCamera() {
            return camera;
        }

        public Camera.Parameters getParameters() {
            return camera.getParameters();
        }

        public void setParameters(Camera.Parameters parameters) {
            camera.setParameters(parameters);
        }

        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            try {
                // The IOException becomes the cause of an unchecked exception, so callers need no
                // try block but still see the original error.
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public void setPreviewDisplay(SurfaceHolder holder) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public void setDisplayOrientation(int degrees) {
            camera.setDisplayOrientation(degrees);
        }

        public void setPreviewCallback(Camera.PreviewCallback callback) {
            camera.setPreviewCallback(callback);
        }

        /**
         * Frames reach this callback only through buffers handed to the camera's
         * addCallbackBuffer, reachable here through getCamera.
         */
        public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
            camera.setPreviewCallbackWithBuffer(callback);
        }

        public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
            camera.setZoomChangeListener(listener);
        }

        public void setErrorCallback(Camera.ErrorCallback callback) {
            camera.setErrorCallback(callback);
        }

        public void startPreview() {
            camera.startPreview();
        }

        public void autoFocus(Camera.AutoFocusCallback callback) {
            camera.autoFocus(callback);
        }

        public void cancelAutoFocus() {
            camera.cancelAutoFocus();
        }

        public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            // A null postview uses the three-callback overload, so the postview stage is never
            // requested.
            if (postview == null) {
                camera.takePicture(shutter, raw, jpeg);
            } else {
                camera.takePicture(shutter, raw, postview, jpeg);
            }
        }

        /**
         * Calling this directly rather than through CameraHolder.release leaves the holder still
         * keeping this device and id, and a later open of the same id returns this released
         * camera.
         */
        public void release() {
            camera.release();
        }
    }
}
