/*
 * Makes drag positions follow one chosen finger during multi-touch. onTouchEvent updates the
 * active pointer id from down, up, cancel and pointer-up events and refreshes that pointer's
 * index. It then hands the event to the base class, which reads coordinates through the overridden
 * getActiveX and getActiveY.
 */
package com.android.gmacs.photo.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.android.gmacs.photo.photoview.PointerCompat;

/**
 * Tracks the active pointer so that multi-touch {@link android.view.MotionEvent} methods
 * such as getPointerId can be used from API level 5 on.
 */
@TargetApi(5)
public class MultiPointerDetector extends BaseGestureDetector {

    /**
     * -1 means no finger is active; set on down, cleared on up or cancel.
     */
    private int mActivePointerId = -1;
    private int mActivePointerIndex = 0;

    MultiPointerDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        // If the indexed read throws, for example because the stored index does not fit this
        // event, the primary pointer's X is used instead.
        try {
            return ev.getX(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        // Same fallback as getActiveX, for the Y coordinate.
        try {
            return ev.getY(mActivePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mActivePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = PointerCompat.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // When the active finger lifts, the other of the first two pointers takes
                    // over. Its position becomes the last touch point so the next drag delta
                    // starts there instead of jumping.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }

        // Recomputed on every event because a pointer's index can shift as fingers go down and up;
        // with no active id, pointer id 0 is looked up.
        mActivePointerIndex = ev.findPointerIndex(mActivePointerId != -1 ? mActivePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
