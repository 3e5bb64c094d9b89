/*
 * Scrolls its content horizontally by following a finger drag, and can animate the scroll either
 * to a target or as a fling. Touches are intercepted once they move sideways past the touch slop,
 * or at once on DOWN while a scroll animation is still running. Each move then shifts scrollX by
 * the finger's travel. On release, if fling is enabled and the speed is high enough, the content
 * is flung through the Scroller. Otherwise the last drag direction goes to onScrollFinished, which
 * subclasses override. computeScroll drives every Scroller animation frame by frame and clamps
 * each position to the range set by setScrollLimits.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public abstract class SiftScrollableViewGroup extends ViewGroup {

    /**
     * Directions use the finger's motion: LEFT when it moved left (deltaX positive) and RIGHT when
     * it moved right.
     */
    public static final int SCROLL_DIRECTION_NO = 0;
    public static final int SCROLL_DIRECTION_LEFT = -1;
    public static final int SCROLL_DIRECTION_RIGHT = 1;

    private static final int SMOOTH_DURATION_MILLIS = 500;

    protected Scroller mScroller;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    /**
     * Negated x velocity handed to the Scroller. Its sign picks the direction reported when the
     * fling ends, and it is reset to 0 when a drag starts or a fling completes.
     */
    private float mFlingVelocity = 0;
    private VelocityTracker mVelocityTracker;
    private boolean mFlingable = false;

    private boolean mIsBeingDragged = false;
    /**
     * X and y of the last event that started a drag or actually scrolled the content; only x is
     * read.
     */
    private float[] mLastPosition = {0, 0};
    /**
     * Minimum and maximum scrollX. The defaults span the whole int range, so nothing is clamped
     * until setScrollLimits is called.
     */
    private final int[] mLimits = {Integer.MIN_VALUE, Integer.MAX_VALUE};

    /**
     * Set on DOWN. The first UP that finds it set while no drag is under way is handled as a
     * click and returns before the release handling below.
     */
    private boolean mReceivedDown = false;

    /**
     * Last direction seen during the current drag. startDrag resets it to NO, and a release
     * without a fling reports it.
     */
    private int mScrollDirection = SCROLL_DIRECTION_NO;
    private boolean mScrollEnabled = true;

    public SiftScrollableViewGroup(Context context) {
        super(context);
        init();
    }

    public SiftScrollableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public  SiftScrollableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(false);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(getContext(), sInterpolator);
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation has finished, which stops the frame loop below.
        if (mScroller.computeScrollOffset()) {
            int currentX = mScroller.getCurrX();
            int finalX = mScroller.getFinalX();
            // Clamping here keeps the animation inside the limits even if they change while it
            // runs.
            scrollTo(clampToScrollLimits(currentX));
            if (currentX == finalX) {
                mScroller.abortAnimation();
                Log.d("TAG", "mFlingable:" + mFlingable);
                if (mFlingable) {
                    if (mFlingVelocity < 0) {
                        onScrollFinished(SCROLL_DIRECTION_RIGHT);
                    } else if (mFlingVelocity > 0) {
                        onScrollFinished(SCROLL_DIRECTION_LEFT);
                    }
                    mFlingVelocity = 0;
                }
            }
            // Schedules another frame so computeScroll runs again until the Scroller reports it is
            // finished.
            postInvalidate();
        }
    }

    /**
     * Example with limits {-200, 0}: 50 becomes 0, -300 becomes -200, and -120 is returned
     * unchanged.
     */
    private int clampToScrollLimits(int scrollTo) {
        if (scrollTo < mLimits[0]) {
            scrollTo = mLimits[0];
        } else if (scrollTo > mLimits[1]) {
            scrollTo = mLimits[1];
        }
        return scrollTo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldStartDrag(ev);
    }

    /**
     * Shared by the intercept and touch paths. It returns whether a drag is now under way and
     * returns false for everything while scrolling is disabled.
     */
    private boolean shouldStartDrag(MotionEvent ev) {
        if (!mScrollEnabled) {
            return false;
        }
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                // Only horizontal travel counts. With a slop of 8 and a last x of 100, a move to
                // 109 starts the drag. The position is reset to 109 so the slop distance is not
                // scrolled.
                if (Math.abs(x - mLastPosition[0]) > mTouchSlop) {
                    updatePosition(ev);
                    startDrag();
                }
                break;

            case MotionEvent.ACTION_DOWN:
                updatePosition(ev);
                // A DOWN during a running animation grabs the content: startDrag aborts the
                // Scroller where it stands.
                if (mScroller.isFinished()) {
                    mIsBeingDragged = false;
                } else {
                    startDrag();
                }
                mReceivedDown = true;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // The event that starts a drag is consumed without scrolling; the content follows from the
        // next move.
        if (!mIsBeingDragged && shouldStartDrag(ev)) {
            return true;
        }

        if (mFlingable) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
        }

        // A DOWN followed by an UP with no drag in between counts as a click, and the performClick
        // result becomes this method's result.
        if (action == MotionEvent.ACTION_UP && mReceivedDown && !mIsBeingDragged) {
            mReceivedDown = false;
            mIsBeingDragged = false;
            return performClick();
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL ends a drag the same way UP does.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mFlingable) {
                        final VelocityTracker velocityTracker = mVelocityTracker;
                        // Velocity is in pixels per second and is capped at the system maximum.
                        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                        int initialVelocity = (int) velocityTracker.getXVelocity();

                        if (Math.abs(initialVelocity) > mMinimumVelocity) {
                            // The velocity is negated because scrollX moves opposite to the
                            // finger. The fling is bounded by the scroll limits.
                            mScroller.fling(getScrollX(), getScrollY(), -initialVelocity, 0, mLimits[0], mLimits[1], 0, 0);
                            mFlingVelocity = -initialVelocity;
                            invalidate();
                            return true;
                        } else {
                            if (mVelocityTracker != null) {
                                mVelocityTracker.recycle();
                                mVelocityTracker = null;
                            }
                        }
                    }
                    // Without a fling, the direction from the last move of at least 1px is
                    // reported.
                    onScrollFinished(mScrollDirection);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    final float oldX = mLastPosition[0];
                    float deltaX = oldX - ev.getX();

                    // Moves under 1px leave the previous direction in place.
                    if (deltaX >= 1.0f) {
                        mScrollDirection = SCROLL_DIRECTION_LEFT;
                    } else if (deltaX <= -1.0f) {
                        mScrollDirection = SCROLL_DIRECTION_RIGHT;
                    }

                    // The last position is only updated when the content scrolls, so moves of 1px
                    // or less add up. The cast truncates, so a 2.7px move scrolls 2px.
                    if (Math.abs(deltaX) > 1.0f) {
                        // Example: last x 200 and current x 195 give deltaX 5, so scrollX grows by
                        // 5 and the content follows the finger left.
                        updatePosition(ev);
                        int scrollXTo = getScrollX() + (int) (deltaX);
                        scrollTo(scrollXTo);
                    }
                }
                break;
        }

        // Every remaining event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Scrolls horizontally only, with y held at 0, after clamping to the limits.
     */
    public void scrollTo(int xPosition) {
        scrollTo(clampToScrollLimits(xPosition), 0);
    }

    private void updatePosition(MotionEvent ev) {
        mLastPosition[0] = ev.getX();
        mLastPosition[1] = ev.getY();
    }

    /**
     * Stops any running animation so computeScroll no longer moves the content under the finger.
     */
    private void startDrag() {
        mIsBeingDragged = true;
        mFlingVelocity = 0;
        mScrollDirection = SCROLL_DIRECTION_NO;
        mScroller.abortAnimation();
    }

    protected void onScrollFinished(int scrollDirection) {
        // Override if needed.
    }

    /**
     * Animates over 500ms from the current position to the clamped target. Example: from scrollX
     * -300 to 0 gives dx 300. invalidate starts the computeScroll frames.
     */
    public final void smoothScrollTo(int scrollTo) {
        Log.d("TAG", "getScrollX():" + getScrollX());
        int dx = clampToScrollLimits(scrollTo) - getScrollX();
        Log.d("TAG", "deltaX:" + dx);
        mScroller.startScroll(getScrollX(), 0, dx, 0, SMOOTH_DURATION_MILLIS);
        invalidate();
    }

    public final void translateScrollTo(int scrollTo) {
        scrollTo(clampToScrollLimits(scrollTo));
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.mScrollEnabled = scrollEnabled;
    }

    /**
     * Quintic ease-out interpolator for scroll animations.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float time) {
            // Computes f(t) = 1 + (t - 1)^5, so f(0) = 0, f(1) = 1 and f(0.5) ≈ 0.969: most of the
            // travel happens early.
            time -= 1.0f;
            return 1.0f + time * time * time * time * time;
        }
    };

    /**
     * Takes effect on the next clamp; the current position is not moved.
     */
    public void setScrollLimits(int min, int max) {
        mLimits[0] = min;
        mLimits[1] = max;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Stops this group and its parents from intercepting the rest of the gesture, so the long
        // press that opened the menu does not turn into a drag.
        requestDisallowInterceptTouchEvent(true);
        return super.showContextMenuForChild(originalView);
    }
}
