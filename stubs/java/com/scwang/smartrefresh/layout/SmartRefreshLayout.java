/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves here.
 * A container of one content view: pulling down past the header's height while the content is at its
 * top starts a refresh, pulling up at its bottom (load more enabled) starts a load; finishRefresh and
 * finishLoadMore put the content back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnMultiPurposeListener mListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /**
     * Auto load more, overscroll bounce and overscroll drag are stored but never read here, so
     * none of them takes effect. The library, with these on, loads on reaching the bottom, bounces
     * flings and allows overscroll drags.
     */
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollBounce = true;
    private boolean mEnableOverScrollDrag = false;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private int mOffset; // >0 header shown, <0 footer shown
    private final int mTouchSlop;
    private final int mPullHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if ((mHeader == null || v != mHeader.getView()) && (mFooter == null || v != mFooter.getView())) {
                return v;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        View c = content();
        if (c != null) {
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                h = c.getMeasuredHeight();
            }
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                w = c.getMeasuredWidth();
            }
        }
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int pull = MeasureSpec.makeMeasureSpec(mPullHeight, MeasureSpec.EXACTLY);
        if (mHeader != null) mHeader.getView().measure(exactW, pull);
        if (mFooter != null) mFooter.getView().measure(exactW, pull);
        if (c != null) {
            c.measure(exactW, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        View c = content();
        if (c != null) c.layout(0, mOffset, w, h + mOffset);
        if (mHeader != null) mHeader.getView().layout(0, mOffset - mPullHeight, w, mOffset);
        if (mFooter != null) mFooter.getView().layout(0, h + mOffset, w, h + mOffset + mPullHeight);
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View c = content();
                if (dy > mTouchSlop && mEnableRefresh && (c == null || !c.canScrollVertically(-1))) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData && (c == null || !c.canScrollVertically(1))) {
                    mDragging = true;
                }
                mLastY = ev.getY();
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows half of the finger's travel and no listener hears of the
                // move; the library damps the pull and also reports header and footer movement to
                // its multi-purpose listener.
                int offset = (int) ((ev.getY() - mDownY) / 2);
                if (offset > 0 && !mEnableRefresh) offset = 0;
                if (offset < 0 && (!mEnableLoadMore || mNoMoreData)) offset = 0;
                setOffset(offset);
                if (offset > 0) mHeader.onStateChanged(offset >= mPullHeight ? 1 : 0);
                if (offset < 0) mFooter.onStateChanged(-offset >= mPullHeight ? 1 : 0);
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= mPullHeight) {
                    startRefresh();
                } else if (-mOffset >= mPullHeight) {
                    startLoadMore();
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mNoMoreData = false;
        setOffset(mPullHeight);
        mHeader.onStateChanged(2);
        if (mListener != null) mListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        setOffset(-mPullHeight);
        mFooter.onStateChanged(2);
        if (mListener != null) mListener.onLoadMore(this);
    }

    private void replace(RefreshInternal old, RefreshInternal now) {
        if (old != null) removeView(old.getView());
        if (now != null) addView(now.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mPullHeight));
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        replace(mHeader, header);
        mHeader = header;
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        replace(mFooter, footer);
        mFooter = footer;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The content snaps back at once, without the delay and animation the library gives.
     */
    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        mHeader.onStateChanged(0);
        setOffset(0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        mFooter.onStateChanged(mNoMoreData ? 3 : 0);
        setOffset(0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    /**
     * The refresh starts at once, without the library's animated pull-down.
     */
    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading || !mEnableRefresh) return false;
        startRefresh();
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return mHeader;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return mFooter;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
