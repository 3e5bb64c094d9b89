/*
 * Callbacks a gesture detector fires for drags, flings and scale changes.
 */
package com.android.gmacs.photo.photoview.gesture;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
