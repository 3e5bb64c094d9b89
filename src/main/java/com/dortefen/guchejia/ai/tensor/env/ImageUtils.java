package com.dortefen.guchejia.ai.tensor.env;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.List;

/**
 * Picture helpers of the camera and album screens.
 */
public class ImageUtils {

    /**
     * The preview size whose shape is closest to w:h (the screen turned to the sensor's landscape),
     * the one nearest in height among those; the first size when none is given.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) return null;
        double target = (double) Math.max(w, h) / Math.max(1, Math.min(w, h));
        int targetHeight = Math.min(w, h);
        Camera.Size best = sizes.get(0);
        double bestRatioDiff = Double.MAX_VALUE, bestHeightDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double ratio = (double) Math.max(s.width, s.height) / Math.max(1, Math.min(s.width, s.height));
            double ratioDiff = Math.abs(ratio - target);
            double heightDiff = Math.abs(Math.min(s.width, s.height) - targetHeight);
            if (ratioDiff < bestRatioDiff - 1e-6 || (Math.abs(ratioDiff - bestRatioDiff) <= 1e-6 && heightDiff < bestHeightDiff)) {
                best = s;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return best;
    }

    /** Bytes of an NV21 (YUV 4:2:0) frame of that size: the Y plane plus the interleaved U/V at half size. */
    public static int getYUVByteSize(int width, int height) {
        int ySize = width * height;
        int uvSize = ((width + 1) / 2) * ((height + 1) / 2) * 2;
        return ySize + uvSize;
    }

    /** An NV21 (YUV 4:2:0, V before U) frame as ARGB_8888 pixels, row by row into output. */
    public static void convertYUV420SPToARGB8888(byte[] input, int width, int height, int[] output) {
        int uvStart = width * height;
        for (int y = 0; y < height; y++) {
            int uvRow = uvStart + (y >> 1) * ((width + 1) / 2) * 2;
            for (int x = 0; x < width; x++) {
                int yy = Math.max((input[y * width + x] & 0xff) - 16, 0);
                int v = (input[uvRow + (x >> 1) * 2] & 0xff) - 128;
                int u = (input[uvRow + (x >> 1) * 2 + 1] & 0xff) - 128;
                int r = clamp((1192 * yy + 1634 * v) >> 10);
                int g = clamp((1192 * yy - 833 * v - 400 * u) >> 10);
                int b = clamp((1192 * yy + 2066 * u) >> 10);
                output[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }

    /** The file path behind a content:// picture uri (a file:// uri's own path), or null. */
    public static String getFilePathFromContentUri(Uri uri, Context context) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] column = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** The rotation the picture's EXIF asks for: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        if (path == null) return 0;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
