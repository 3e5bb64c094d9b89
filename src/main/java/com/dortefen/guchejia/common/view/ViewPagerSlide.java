/*
 * A ViewPager that catches an IllegalArgumentException thrown while handling or intercepting
 * touches, prints its stack trace and reports the event as not consumed instead of crashing; it
 * also holds a slide flag set through setSlide.
 */
package com.dortefen.guchejia.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;


public class ViewPagerSlide extends ViewPager {

    private boolean isSlide = false;

    public ViewPagerSlide(Context context) {
        super(context);
    }
    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    /**
     * An IllegalArgumentException from the pager's touch handling is passed to printStackTrace, and the
     * event is reported as not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returning false on the exception means the pager does not intercept, so the event goes on to
     * the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }
}
