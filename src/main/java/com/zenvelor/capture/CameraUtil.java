package com.zenvelor.capture;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Display rotation and the choice of preview, picture and fps settings.
 */
public class CameraUtil {

    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The degrees to turn the preview so it shows upright at this display rotation.
     */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The range with the highest maximum (then highest minimum), or null.
     */
    public static int[] getOptimalPreviewFps(List<int[]> ranges) {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }
        int[] best = ranges.get(0);
        for (int[] range : ranges) {
            if (range[1] > best[1] || (range[1] == best[1] && range[0] > best[0])) {
                best = range;
            }
        }
        return best;
    }

    /**
     * Short mode: the size nearest the wanted one, with the sides swapped when the preview is turned.
     */
    public static Camera.Size getOptimalPreviewSizeMars(Activity activity, int orientation, List<Camera.Size> sizes, int width, int height) {
        if (orientation == 90 || orientation == 270) {
            return getOptimalSize(sizes, height, width);
        }
        return getOptimalSize(sizes, width, height);
    }

    /**
     * Long mode: the camera's preferred video preview size when it is supported, else the largest.
     */
    public static Camera.Size getOptimalPreviewSizeMercury(Activity activity, List<Camera.Size> sizes, Camera.Size preferred, int cameraId) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        if (preferred != null && sizes.contains(preferred)) {
            return preferred;
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The size with the nearest aspect ratio, then the nearest height.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        double ratio = (double) width / height;
        Camera.Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - ratio);
            int heightDiff = Math.abs(size.height - height);
            if (ratioDiff < bestRatioDiff - 0.01 || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return best;
    }
}
