package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The list of a filter drop-down. Once setInterceptTouchEvent is called it keeps its touches from the
 * views around it (the drop-down and the page under it), so it scrolls on its own.
 */
public class SiftListView extends ListView {
    private boolean mIntercept;

    public SiftListView(Context context) {
        super(context);
    }

    public SiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent() {
        mIntercept = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIntercept && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
