/*
 * Eases an animation up to a peak of 1 + tension at the halfway point, then settles back to
 * exactly 1 at the end.
 */
package com.dortefen.guchejia.cardetail.widget;

import android.view.animation.OvershootInterpolator;

public class AuthcodevershootInterpolator extends OvershootInterpolator {
    private final float mTension;

    public AuthcodevershootInterpolator() {
        mTension = 0.03f;
    }

    public AuthcodevershootInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        if (t < 0.5f) {
            return (float) ((1 + mTension) * Math.sin(t * Math.PI));
        }
        // Both branches give 1 + tension at t = 0.5, so the curve is continuous; at t = 1 this
        // gives 1. With the default 0.03 the peak is 1.03.
        return 4 * mTension * t * (t - 2) + 1 + 4 * mTension;
    }
}
