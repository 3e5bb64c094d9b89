/*
 * Lets the owner decide whether the pull-to-refresh gesture may start: a callback set through the
 * setter answers whether the child can still scroll up, and without one the stock
 * SwipeRefreshLayout check is used.
 */
package com.dortefen.android.library.viewcomponents.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }

    private CanChildScrollUpCallback mCanChildScrollUpCallback;

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanChildScrollUpCallback getmCanChildScrollUpCallback() {
        return mCanChildScrollUpCallback;
    }

    public void setmCanChildScrollUpCallback(CanChildScrollUpCallback mCanChildScrollUpCallback) {
        this.mCanChildScrollUpCallback = mCanChildScrollUpCallback;
    }

    @Override
    public boolean canChildScrollUp() {
        // A true answer blocks the refresh gesture. A null callback, including one cleared by
        // passing null to the setter, falls back to the parent's own test.
        if (mCanChildScrollUpCallback != null) {
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
