/*
 * Adds no behaviour to LinearLayoutManager. Its one-argument form gives a vertical, non-reversed
 * list, which is what the adapter sets up by default.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The app's LinearLayoutManager for controller lists.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
