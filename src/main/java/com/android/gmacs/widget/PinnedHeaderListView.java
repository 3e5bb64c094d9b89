/*
 * Paints one extra header view over the list that is not one of its children. The header is
 * measured and laid out with the list, positioned in updatePinnedHeader, and drawn in dispatchDraw
 * after the rows so it sits on top. updatePinnedHeader runs on every layout and is public, so
 * scroll handling can call it too. The header shows only when the adapter, once unwrapped from any
 * header/footer wrapper, implements PinnedHeaderCallbacks.
 */
package com.android.gmacs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose current section title stays pinned at the top; the next section's title pushes it
 * up. The adapter says, per row, whether a title is shown (0 none, 1 pinned, 2 being pushed up)
 * and fills the pinned title.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderCallbacks {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    /**
     * Never added as a child, so it gets no touches and must be measured, laid out and drawn by
     * hand.
     */
    private View headerView;
    private boolean headerVisible;
    /**
     * When true, a title being pushed up fades out as it leaves.
     */
    private boolean dynamicAlpha;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // Turns off the fading edge, which would otherwise darken the pinned title at the top.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setEnabledPinnedHeaderDynamicAlphaEffect(boolean enabled) {
        dynamicAlpha = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs, so it gets the list's width constraints.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Subtracts ListView header rows, so the position is a data position; it goes negative
            // while a header row is first.
            updatePinnedHeader(getFirstVisiblePosition() - getHeaderViewsCount());
        }
    }

    /**
     * position is the first visible row of the adapter's data (header rows not counted).
     */
    public void updatePinnedHeader(int position) {
        ListAdapter adapter = getAdapter();
        if (headerView == null || position < 0) {
            headerVisible = false;
            return;
        }
        // Unwraps the adapter ListView adds for header or footer rows, so the callbacks and count
        // come from the data adapter.
        while (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedHeaderCallbacks) || position >= adapter.getCount()) {
            headerVisible = false;
            return;
        }
        PinnedHeaderCallbacks callbacks = (PinnedHeaderCallbacks) adapter;
        // A state other than 0, 1 or 2 leaves the visibility and position from the previous call
        // unchanged.
        switch (callbacks.getPinnedHeaderState(position)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                callbacks.configurePinnedHeader(headerView, position, 255);
                // Re-laid out only when returning from a pushed-up offset.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:
                // The first visible row is the last of its section. Once its bottom rises above
                // the header height, the header moves up by the difference. For example, height 60
                // and bottom 45 give y = -15. With fading on, alpha is 255*45/60 = 191. Math.max
                // keeps a zero-height header from dividing by zero.
                View first = getChildAt(0);
                int y = 0;
                int alpha = 255;
                if (first != null) {
                    int bottom = first.getBottom();
                    if (bottom < headerHeight) {
                        y = bottom - headerHeight;
                        alpha = dynamicAlpha ? 255 * (headerHeight + y) / Math.max(headerHeight, 1) : 255;
                    }
                }
                callbacks.configurePinnedHeader(headerView, position, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
        }
        // Repaints so dispatchDraw shows the header at its new offset, or hides it.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawn after super, so it covers the rows beneath it.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
