/*
 * Supplies a wheel's item count and item views, building each view through getItem or an empty
 * placeholder, and lets observers watch for data changes.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Common interface for wheel items adapters.
 */
public interface WheelViewAdapter {
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 通过layout设置view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
