/*
 * Contract the factory's detectors share: touch input, scaling state, listener hookup.
 */
package com.android.gmacs.photo.photoview.gesture;

import android.view.MotionEvent;

public interface ScaleDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setListener(OnGestureListener listener);
}
