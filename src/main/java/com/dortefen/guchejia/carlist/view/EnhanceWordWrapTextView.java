package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Row title text; wraps by words like a plain TextView.
 */
public class EnhanceWordWrapTextView extends TextView {
    public EnhanceWordWrapTextView(Context context) {
        super(context);
    }

    public EnhanceWordWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
