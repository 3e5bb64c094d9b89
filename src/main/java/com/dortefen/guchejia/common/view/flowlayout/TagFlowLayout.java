/*
 * Rebuilds its children from a FlowTagAdapter each time one is set, letting FlowLayout place the
 * tags in rows.
 */
package com.dortefen.guchejia.common.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout filled from a FlowTagAdapter: setting the adapter replaces the tags with its views.
 */
public class TagFlowLayout extends FlowLayout {
    private FlowTagAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Views are built once here; changes to the adapter's data appear only after setAdapter is
     * called again.
     */
    public void setAdapter(FlowTagAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        addViews(adapter);
    }

    /**
     * The type parameter captures the adapter's wildcard so that getItem's result can be passed
     * back to getView.
     */
    private <T> void addViews(FlowTagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
