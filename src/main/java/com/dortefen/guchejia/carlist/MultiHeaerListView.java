/*
 * A ListView that adds nothing of its own except keeping the Context it was built with in
 * mContext.
 */
package com.dortefen.guchejia.carlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiHeaerListView extends ListView {
    private Context mContext;

    public MultiHeaerListView(Context context) {
        super(context);
        mContext = context;
    }

    public MultiHeaerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

}
