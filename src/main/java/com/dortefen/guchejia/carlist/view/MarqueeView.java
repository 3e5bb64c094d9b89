/*
 * Shows one text line at a time and flips to the next every INTERVAL milliseconds. startWithList
 * replaces the lines and starts flipping only when there are at least two.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Lines that take turns, one shown at a time (the senior shop's cars in a list row).
 */
public class MarqueeView extends ViewFlipper {
    private static final int INTERVAL = 3000;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
    }

    public void startWithList(List<String> lines) {
        // Stops and clears first, so a second call replaces the old lines instead of adding to
        // them.
        stopFlipping();
        removeAllViews();
        if (lines == null) {
            return;
        }
        for (String line : lines) {
            TextView text = new TextView(getContext());
            text.setSingleLine(true);
            text.setText(line);
            addView(text);
        }
        // A single line stays still; an empty or null list shows nothing.
        if (lines.size() > 1) {
            startFlipping();
        }
    }
}
