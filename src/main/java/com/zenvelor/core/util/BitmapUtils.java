/*
 * Decodes JPEG bytes and, when needed, rotates and mirrors them into a new bitmap, recycling the
 * decoded one.
 */
package com.zenvelor.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Decodes a taken photo turned upright (and mirrored when asked).
 */
public class BitmapUtils {

    public static Bitmap makeFitBitmap(byte[] data, int degree, boolean mirror) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Returns null when decoding fails; makes no copy when degree is a multiple of 360 and no
        // mirror is asked.
        if (bitmap == null || (degree % 360 == 0 && !mirror)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (mirror) {
            // The flip is applied after the rotation, so it is horizontal in the upright picture.
            matrix.postScale(-1, 1);
        }
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }
}
