/*
 * Speeds up flings when a drag has covered a long distance. The view remembers where the finger
 * went down, each later touch event sets a multiplier from the distance moved, and fling applies
 * that multiplier to the velocity.
 */
package com.android.gmacs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.common.gmacs.utils.GmacsEnvi;

public class FastScrollView extends ScrollView {
    private int ratio = 2;
    private float touchDownY;

    public FastScrollView(Context context) {
        super(context);
    }

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        } else {
            // A drag of at least 30% of the screen height from the down point raises the
            // multiplier from 2 to 8. On a 2000px screen that threshold is 600px.
            if (Math.abs(touchDownY - event.getY()) >= GmacsEnvi.screenHeight * 0.3f) {
                ratio = 8;
            } else {
                ratio = 2;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is also recorded here because a down event handled by a child reaches
            // the scroll view only through interception, not through onTouchEvent.
            touchDownY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY * ratio);
    }
}
