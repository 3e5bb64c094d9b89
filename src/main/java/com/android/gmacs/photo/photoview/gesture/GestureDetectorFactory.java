/*
 * Picks a ScaleDetector by platform API level: the base detector below level 5, the multi-pointer
 * detector below level 8, and the scaling detector from level 8 on. It attaches the listener
 * before returning the detector.
 */
package com.android.gmacs.photo.photoview.gesture;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {

    public static ScaleDetector create(Context context, OnGestureListener listener) {
        ScaleDetector detector;
        if (Build.VERSION.SDK_INT < 5) {
            detector = new BaseGestureDetector(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            detector = new MultiPointerDetector(context);
        } else {
            detector = new ScalingGestureDetector(context);
        }
        detector.setListener(listener);
        return detector;
    }
}
