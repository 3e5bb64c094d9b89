/*
 * Draws one dot per adapter page in a horizontal row, with the current page's dot in a different
 * colour. setViewPager registers this view as the pager's page-change listener and reads the
 * current item. After that, only onPageSelected moves the highlight and asks for a redraw. With no
 * pager or no adapter, the count is zero and nothing is drawn.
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
 * Dots under a ViewPager, one per page, the current one filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrent;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mCurrent = viewPager.getCurrentItem();
        invalidate();
    }

    private int count() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 12dp (24px at density 2). resolveSize lets an exact or smaller
        // parent limit win.
        int h = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float r = 3 * density;
        float gap = 10 * density;
        // x is the first dot's centre. The n centres are gap apart, so they span gap*(n-1), and
        // that span is centred. For example, width 200px, density 1 and n=3 give x=90, with dots
        // at 90, 100 and 110.
        float x = (getWidth() - gap * (n - 1)) / 2f;
        for (int i = 0; i < n; i++) {
            mPaint.setColor(i == mCurrent ? Color.parseColor("#206CD6") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(x + i * gap, getHeight() / 2f, r, mPaint);
        }
    }

    /**
     * Swipe progress is ignored, so the highlight jumps only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
