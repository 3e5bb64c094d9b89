/*
 * Contract for passing MotionEvents to a detector that reports to the OnGestureListener set on it.
 */
package com.dortefen.guchejia.cardetail.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
