/*
 * Scroller for API 14 and up that delegates computeScrollOffset to the base class's wrapped
 * scroller.
 */
package com.android.gmacs.photo.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class ScrollerDetector extends BaseScroller {

    ScrollerDetector(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return mScroller.computeScrollOffset();
    }
}
