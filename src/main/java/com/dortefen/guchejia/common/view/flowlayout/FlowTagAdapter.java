/*
 * Wraps a list of items, with null becoming an empty list, for a TagFlowLayout. The layout asks
 * getView for one tag view per position from 0 to getCount minus 1. The list is held as given, not
 * copied.
 */
package com.dortefen.guchejia.common.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view per item.
 */
public abstract class FlowTagAdapter<T> {
    private final List<T> data;

    public FlowTagAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
