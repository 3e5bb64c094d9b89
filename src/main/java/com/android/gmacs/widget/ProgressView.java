/*
 * Draws a round progress indicator made of a filled background disc, a ring stroked just inside
 * the view's edge, and on top either a centred play-style triangle or a pie wedge that grows
 * clockwise from the top. onLayout precomputes the two bounding rectangles and the triangle path,
 * and onDraw combines them with the current state, percent and any running animation.
 * animateToPercent starts a 200 ms decelerating animation; onDraw advances it by invalidating
 * every frame until the time runs out, then fixes percent at the target and notifies the listener
 * once. When state is not 0 and percent is zero, the ring is drawn with a gap that turns 10
 * degrees each frame.
 */
package com.android.gmacs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.gmacs.R;

public class ProgressView extends View {
    public interface AnimationListener {
        public void onAnimationEnd();
    }

    /**
     * Fraction of the wedge to fill. setPercent clamps it to 0..1, and zero switches onDraw to the
     * spinning gapped ring.
     */
    private float percent;
    private int strokeWidth;
    private int gap;
    private int color;
    private int backgroundColor;
    private int startAngle;
    /**
     * Degrees left open in the ring while it spins; 30 when the attribute is absent.
     */
    private int angleGap;
    private int triangleLength;
    private AnimationState animationState;
    /**
     * 0 draws the triangle; any other value draws progress or the spinner.
     */
    private int state;

    Paint paint = new Paint();
    RectF outerBounds = new RectF();
    RectF innerBounds = new RectF();
    Path path = new Path();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = 0xffffffff;
        backgroundColor = 0xff888888;
        // Dimensions default to 0 when their attributes are absent, and both colours keep the
        // white and grey set above unless an attribute supplies one.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.ProgressView_progressViewStrokeWidth, 0);
        gap = typedArray.getDimensionPixelOffset(R.styleable.ProgressView_progressViewGapWidth, 0);
        ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.ProgressView_progressViewColor);
        if (colorStateList != null) {
            color = colorStateList.getDefaultColor();
        }
        colorStateList = typedArray.getColorStateList(R.styleable.ProgressView_progressViewBackgroundColor);
        if (colorStateList != null) {
            backgroundColor = colorStateList.getDefaultColor();
        }
        angleGap = typedArray.getInt(R.styleable.ProgressView_progressViewAngleGap, 30);
        triangleLength = typedArray.getDimensionPixelOffset(R.styleable.ProgressView_progressTriangleLength, 0);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are in local coordinates, so the width is right - left. The ring is inset by
        // strokeWidth so its stroke stays inside the view, and the wedge is inset by a further
        // gap.
        outerBounds.set(strokeWidth, strokeWidth, right - left - strokeWidth, bottom - top - strokeWidth);
        innerBounds.set(gap + strokeWidth, gap + strokeWidth, right - left - gap - strokeWidth, bottom - top - gap - strokeWidth);
        // For an equilateral triangle with side triangleLength, the centroid lies side·√3/6 from
        // the vertical side. This offset therefore centres the triangle: a side of 60 puts the
        // vertical edge about 17.3 left of centre and the apex 34.6 right of it.
        float edgeLength = (float) (triangleLength * Math.sqrt(3) / 6);
        path.reset();
        path.moveTo((right - left) / 2f - edgeLength, (bottom - top - triangleLength) / 2f);
        path.lineTo((right - left) / 2f - edgeLength, (bottom - top + triangleLength) / 2f);
        path.lineTo((right - left) / 2f + edgeLength * 2, (bottom - top) / 2f);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Using the centre with FILL_AND_STROKE paints a full background disc under everything
        // else.
        canvas.drawArc(outerBounds, 0, 360, true, paint);
        paint.setColor(color);
        // The ring stays a full circle unless percent is zero, in which case the gap is cut out
        // below.
        float sweepAngle = 360;
        if (state == 0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(path, paint);
        } else {
            if (animationState != null) {
                // Elapsed time since animateToPercent. Within the duration, invalidate schedules
                // the next frame.
                long dur = SystemClock.uptimeMillis() - animationState.time;
                if (dur <= animationState.duration) {
                    float interPolation = animationState.interpolator.getInterpolation(dur * 1.0f / animationState.duration);
                    // Example: animating 0.2 to 0.6 with 100 of 200 ms elapsed gives t = 0.5,
                    // which the decelerate curve 1-(1-t)² turns into 0.75, so the wedge is 0.2 +
                    // 0.4·0.75 = 0.5, or 180 degrees.
                    float curPrecent = animationState.startPercent + (animationState.endPercent - animationState.startPercent) * interPolation;
                    canvas.drawArc(innerBounds, 270, 360 * curPrecent, true, paint);
                    // Storing each frame's value means a new animateToPercent starts from what is
                    // on screen.
                    percent = curPrecent;
                    invalidate();
                } else {
                    // The state is cleared before the listener runs, so a listener that calls
                    // animateToPercent gets a fresh AnimationState and the new animation is not
                    // cancelled.
                    AnimationState finished = animationState;
                    animationState = null;
                    percent = finished.endPercent;
                    if (percent == 0) {
                        sweepAngle = 360 - angleGap;
                        setStartAngle(startAngle + 10);
                    } else {
                        canvas.drawArc(innerBounds, 270, 360 * percent, true, paint);
                    }
                    if (finished.listener != null) {
                        finished.listener.onAnimationEnd();
                        finished.listener = null;
                    }
                }
            } else {
                if (percent == 0) {
                    sweepAngle = 360 - angleGap;
                    setStartAngle(startAngle + 10);
                } else {
                    canvas.drawArc(innerBounds, 270, 360 * percent, true, paint);
                }
            }
        }
        // The ring is drawn last, over the disc and wedge, as an outline starting at startAngle.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(outerBounds, startAngle, sweepAngle, false, paint);
    }

    private void setStartAngle(int startAngle) {
        // Invalidates only while spinning and only when the angle changes. onDraw's +10 call is
        // what keeps the spinner redrawing.
        if (percent == 0 && this.startAngle != startAngle) {
            invalidate();
        }
        this.startAngle = startAngle;
    }

    /**
     * Out-of-range values are clamped, so 1.5 becomes 1.0 and -0.2 becomes 0. Redraws only when
     * the value changes.
     */
    public void setPercent(float percent) {
        if (percent > 1.0f) {
            percent = 1.0f;
        } else if (percent < 0.0f) {
            percent = 0.0f;
        }
        if (this.percent != percent) {
            invalidate();
            this.percent = percent;
        }
    }

    /**
     * Only moves forward: a target at or below the current percent is ignored and its listener is
     * never called. An existing AnimationState is reused, so a call made mid-animation restarts
     * the timing from the percent currently shown and replaces the listener.
     */
    public void animateToPercent(float endPercent, AnimationListener listener) {
        if (endPercent > percent) {
            if (animationState == null) {
                animationState = new AnimationState();
            }
            animationState.startPercent = percent;
            animationState.endPercent = endPercent;
            animationState.time = SystemClock.uptimeMillis();
            animationState.listener = listener;
            invalidate();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Redraws only when the state changes.
     */
    public void setState(int state) {
        if (this.state != state) {
            invalidate();
            this.state = state;
        }
    }

    /**
     * Per-animation data: time is the start in uptime milliseconds, and duration is fixed at 200
     * ms.
     */
    private class AnimationState {
        private float startPercent;
        private float endPercent;
        private long duration = 200;
        private long time = SystemClock.uptimeMillis();
        private AnimationListener listener;
        private Interpolator interpolator = new DecelerateInterpolator();
    }
}
