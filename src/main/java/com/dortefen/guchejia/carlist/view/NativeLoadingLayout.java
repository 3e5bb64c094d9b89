package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The loading panel of a dialog (a spinner with its text, laid out in XML).
 */
public class NativeLoadingLayout extends LinearLayout {
    public NativeLoadingLayout(Context context) {
        super(context);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
