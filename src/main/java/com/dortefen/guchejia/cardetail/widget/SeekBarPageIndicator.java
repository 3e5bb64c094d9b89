/*
 * Draws a rounded track half the view's width, centred, with a thumb over it whose length is the
 * track divided by the page count. setViewPager registers this view as the pager's listener and
 * seeds the position from the current item. onPageScrolled then keeps a fractional position, so
 * the thumb slides during a swipe. onPageSelected snaps the thumb to the whole page. Without a
 * pager or adapter, nothing is drawn.
 */
package com.dortefen.guchejia.cardetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar under a ViewPager with many pages: a track and a thumb that sits where the current page is
 * among all pages, following the swipe.
 */
public class SeekBarPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private float mPosition;

    public SeekBarPageIndicator(Context context) {
        this(context, null);
    }

    public SeekBarPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mPosition = viewPager.getCurrentItem();
        invalidate();
    }

    private int count() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 8dp, which resolveSize can shrink to fit the parent's limit.
        int h = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) {
            return;
        }
        float width = getWidth() / 2f;
        float left = (getWidth() - width) / 2f;
        float cy = getHeight() / 2f;
        // The stroke is half the view's height. The round caps stretch each line a quarter of the
        // height past both ends.
        mPaint.setStrokeWidth(getHeight() / 2f);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(left, cy, left + width, cy, mPaint);
        // For example, width 400px gives a 200px track starting at 100. With n=4 the thumb is
        // 50px, and mPosition=1.5 puts it from 175 to 225. On the last page (mPosition=3) it ends
        // exactly at the track's end.
        float thumb = width / n;
        float x = left + thumb * mPosition;
        mPaint.setColor(Color.parseColor("#206CD6"));
        canvas.drawLine(x, cy, x + thumb, cy, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the screen and positionOffset runs from 0 towards 1,
        // so the sum moves smoothly from one page to the next.
        mPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
