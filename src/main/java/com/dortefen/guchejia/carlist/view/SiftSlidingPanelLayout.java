/*
 * Holds one full-size child and slides it between scrollX 0 and scrollX -navigationBarWidth.
 * Scrolling stays disabled until open() enables it and animates to -navigationBarWidth; close()
 * animates back to 0 and disables it again. While open, touches at or to the right of the
 * navigation bar width are intercepted. A tap there closes the panel through performClick. When a
 * drag ends, onScrollFinished snaps to whichever side the finger last moved toward. The listener
 * is told each time scrollX lands exactly on -navigationBarWidth.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SiftSlidingPanelLayout extends SiftScrollableViewGroup {

    public interface OnSlidingPanelStateChange {
        void onPanelClosed();
    }

    private int mNavigationBarWidth;
    /**
     * Set by open() and by a drag that ends moving right, and cleared only by close().
     */
    private boolean mOpen = false;

    private View mPanel;

    private OnSlidingPanelStateChange mListener;

    public SiftSlidingPanelLayout(Context context) {
        super(context);
        setBackgroundColor(0);
        setScrollEnabled(false);
    }

    public SiftSlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
        setScrollEnabled(false);
    }

    public SiftSlidingPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0);
        setScrollEnabled(false);
    }

    public void setNavigationBarWidth(int mNavigationBarWidth) {
        this.mNavigationBarWidth = mNavigationBarWidth;
    }

    /**
     * True whenever scrollX rests at neither 0 nor -navigationBarWidth, that is, during an
     * animation or a drag.
     */
    private boolean isScrolling() {
        return getScrollX() != 0 && getScrollX() != -mNavigationBarWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getScrollX();
    }

    public final int getNavigationBarWidth() {
        return mNavigationBarWidth;
    }

    public final boolean isOpen() {
        return mOpen;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is required; any other count makes inflation throw.
        if (getChildCount() != 1) {
            throw new IllegalStateException(getClass().getName() + " should have exactly one child");
        }
        mPanel = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The base handler still runs so the DOWN position and click tracking are recorded.
        // Touches left of the bar width reach the child.
        if (mOpen && event.getX() >= mNavigationBarWidth) {
            super.onInterceptTouchEvent(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("TAG", "mOpen:" + mOpen);
        // Events are handled only while open. A touch left of the bar width is handled only while
        // the panel is mid-scroll.
        return mOpen && (!(ev.getX() < mNavigationBarWidth) || isScrolling()) && super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child always fills the layout; it is moved by scrollX, not by layout position.
        mPanel.layout(0, 0, right - left, bottom - top);
        isScrolling();
    }

    public void startAnimtion(int beginx, int endx) {
        // Jumps to scrollX -beginx without clamping, then animates to endx. Example: (100, 0)
        // starts at -100 and slides to 0.
        scrollTo(-beginx, 0);
        smoothScrollTo(endx);
    }

    public void startTranslateTo(int endx) {
        translateScrollTo(endx);
    }

    public void startAnimtion(int endx) {
        smoothScrollTo(endx);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child is forced to exactly the size given to this layout.
        mPanel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.d("TAG", "l:" + l + ",mNavigationBarWidth:" + mNavigationBarWidth);
        // Fires on every change that lands exactly on -navigationBarWidth, such as the end of the
        // open() animation.
        if (l == -mNavigationBarWidth && mListener != null) {
            Log.d("TAG", "mListener.onPanelClosed(");
            mListener.onPanelClosed();
        }
    }

    @Override
    protected void onScrollFinished(int scrollDirection) {
        // A positive direction settles at -navigationBarWidth and marks the panel open. LEFT or NO
        // snaps to 0 without clearing mOpen.
        if (scrollDirection > 0) {
            mOpen = true;
            smoothScrollTo(-mNavigationBarWidth);
        } else {
            smoothScrollTo(0);
        }
    }

    public final void open() {
        if (!mOpen) {
            mOpen = true;
            // Enables dragging for as long as the panel stays open.
            setScrollEnabled(true);
            smoothScrollTo(-mNavigationBarWidth);
        }
    }

    public final void close() {
        if (mOpen) {
            mOpen = false;
            setScrollEnabled(false);
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean performClick() {
        // A tap on the intercepted area closes the panel; true is returned either way.
        super.performClick();
        close();
        return true;
    }


    public void setOnSlidingPanelStateChange(
            OnSlidingPanelStateChange listener) {
        this.mListener = listener;
    }

}
