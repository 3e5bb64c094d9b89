/*
 * Lays out a row of tag views taken from a ListTagsView.Adapter. setAdapter rebuilds the children
 * once from the adapter's count and views.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of tags taken from an adapter.
 */
public class ListTagsView extends LinearLayout {
    private Adapter mAdapter;

    public abstract static class Adapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    public ListTagsView(Context context) {
        super(context);
    }

    public ListTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are built only here; the adapter has no change notification, so new data need
     * another setAdapter call. Null leaves the row empty.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }
}
