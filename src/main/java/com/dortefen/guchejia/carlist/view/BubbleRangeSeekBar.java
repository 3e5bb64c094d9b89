/*
 * Draws a two-thumb range slider and turns drags into whole-number values. setRules and setValue
 * set the state held in mMin, mMax, mLeft and mRight. onDraw maps those values to pixels through
 * toX, and onTouchEvent maps the finger back through toValue, moves the grabbed thumb and reports
 * the new pair to the listener. Each thumb's value is written in a bubble above it, so the view
 * measures taller than a bare track.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs choosing a range between a minimum and a maximum, in steps of one.
 * Each thumb shows its value in a bubble above it.
 */
public class BubbleRangeSeekBar extends View {
    private float mMin = 0;
    private float mMax = 100;
    private float mLeft = 0;
    private float mRight = 100;
    /**
     * Which thumb the current gesture moves: 0 is left, 1 is right, -1 is none. It is set on
     * ACTION_DOWN and cleared on ACTION_UP or any other non-move action.
     */
    private int mDragging = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener mListener;

    public interface OnRangeChangedListener {
        void onRangeChanged(BubbleRangeSeekBar view, float leftValue, float rightValue);
    }

    public BubbleRangeSeekBar(Context context) {
        this(context, null);
    }

    public BubbleRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the range min..max; both thumbs go to its ends.
     */
    public void setRules(float min, float max, float reserve, int cells) {
        mMin = min;
        // Keeps mMax above mMin so toX never divides by zero; for example setRules(5, 5, ...)
        // gives the range 5..6.
        mMax = max > min ? max : min + 1;
        mLeft = mMin;
        mRight = mMax;
        invalidate();
    }

    public float getMinValue() {
        return mMin;
    }

    public float getMaxValue() {
        return mMax;
    }

    public void setValue(float left, float right) {
        // Left is clamped into min..max first, then right into left..max, so left <= right holds
        // afterwards; with range 0..100, setValue(80, 30) gives 80..80.
        mLeft = Math.max(mMin, Math.min(left, mMax));
        mRight = Math.max(mLeft, Math.min(right, mMax));
        invalidate();
    }

    public float[] getCurrentRange() {
        return new float[]{mLeft, mRight};
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A default height of 56dp leaves room for the value text above the thumbs.
        int h = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float radius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    /**
     * The track starts and ends one thumb radius in from each edge, so the thumb circles are never
     * clipped.
     */
    private float toX(float value) {
        float r = radius();
        return r + (getWidth() - 2 * r) * (value - mMin) / (mMax - mMin);
    }

    private float toValue(float x) {
        float r = radius();
        // This is the inverse of toX, clamped and rounded to a whole number. With width 220px,
        // density 1 and range 0..100: r = 10 and the track is 200px, so x = 110 gives 0 + 100 /
        // 200 * 100 = 50. Math.max(1, ...) guards views narrower than two radii.
        float v = mMin + (x - r) / Math.max(1, getWidth() - 2 * r) * (mMax - mMin);
        return Math.round(Math.max(mMin, Math.min(v, mMax)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track centre sits one radius above the bottom padding, so the thumbs rest at the
        // bottom and the bubbles have room above.
        float cy = getHeight() - radius() - getPaddingBottom();
        mPaint.setStrokeWidth(radius() / 3);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(toX(mMin), cy, toX(mMax), cy, mPaint);
        mPaint.setColor(Color.parseColor("#206CD6"));
        canvas.drawLine(toX(mLeft), cy, toX(mRight), cy, mPaint);
        // Each thumb gets a white fill and a blue ring. The style goes back to FILL so the text
        // and the next thumb are filled.
        for (float v : new float[]{mLeft, mRight}) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(toX(v), cy, radius(), mPaint);
            mPaint.setColor(Color.parseColor("#206CD6"));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(toX(v), cy, radius(), mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The value is truncated to an int and drawn 1.6 radii above the track centre.
            canvas.drawText(String.valueOf((int) v), toX(v), cy - radius() * 1.6f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is grabbed; on an exact tie, the left one is grabbed.
                mDragging = Math.abs(x - toX(mLeft)) <= Math.abs(x - toX(mRight)) ? 0 : 1;
                // When both thumbs sit on one value, the nearer test always picks the left thumb.
                // Instead, the side of the touch decides, so the thumbs can part in either
                // direction.
                if (mLeft == mRight) {
                    mDragging = x < toX(mLeft) ? 0 : 1;
                }
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move with no grabbed thumb is left unhandled.
                if (mDragging < 0) {
                    return false;
                }
                float v = toValue(x);
                if (mDragging == 0) {
                    // A moving thumb stops at the other thumb instead of passing it.
                    mLeft = Math.min(v, mRight);
                } else {
                    mRight = Math.max(v, mLeft);
                }
                invalidate();
                // The listener fires on every move, even when the rounded value is unchanged.
                if (mListener != null) {
                    mListener.onRangeChanged(this, mLeft, mRight);
                }
                // ACTION_UP still applies the last position before releasing the thumb.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDragging = -1;
                }
                return true;
            default:
                // Cancel and other actions end the drag and fall back to the default handling.
                mDragging = -1;
                return super.onTouchEvent(event);
        }
    }
}
