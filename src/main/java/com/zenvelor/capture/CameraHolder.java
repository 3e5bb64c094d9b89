/*
 * Process-wide singleton holding at most one open camera and the id it was opened with; open and
 * release are synchronized, so opening another id first closes the current one. The facing lookups
 * return the first matching camera index, or -1 when none faces that way.
 */
package com.zenvelor.capture;

import android.hardware.Camera;

/**
 * Keeps the one open camera and knows the back and front camera ids.
 */
public class CameraHolder {

    private static final CameraHolder INSTANCE = new CameraHolder();

    private CameraManager.CameraDevice device;
    /**
     * -1 whenever no camera is open.
     */
    private int openId = -1;

    public static CameraHolder getInstance() {
        return INSTANCE;
    }

    public int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the camera, or hands back the one already open under this id.
     */
    public synchronized CameraManager.CameraDevice open(int cameraId) throws CameraException {
        // Reopening the same id returns the existing device without touching the hardware.
        if (device != null && openId == cameraId) {
            return device;
        }
        release();
        try {
            device = new CameraManager.CameraDevice(Camera.open(cameraId));
            openId = cameraId;
            return device;
        } catch (RuntimeException e) {
            throw new CameraException("open camera " + cameraId + " failed", e);
        }
    }

    /**
     * Closes the open camera.
     */
    public synchronized void release() {
        if (device != null) {
            device.release();
        }
        device = null;
        openId = -1;
    }
}
