package com.android.gmacs.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One row of the album grid: up to four pictures, its first four children. A tap reports the row,
 * which picture, where on screen it is, and whether it was the "more" picture of the row.
 */
public class WChatAlbumImageLayout extends RelativeLayout {

    public interface ImageClickListener {
        void onImageClick(int position, int index, int viewX, int viewY, boolean loadMore);
    }

    private ImageClickListener listener;
    private int rowPosition;
    private int loadMorePosition = -1;

    public WChatAlbumImageLayout(Context context) {
        super(context);
    }

    public WChatAlbumImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void setRowPosition(int position) {
        rowPosition = position;
    }

    /**
     * The picture index that shows "more" instead of opening, or -1.
     */
    public void setLoadMorePosition(int index) {
        loadMorePosition = index;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int count = Math.min(4, getChildCount());
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE && event.getX() >= child.getLeft() && event.getX() < child.getRight()
                        && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                    int[] location = new int[2];
                    child.getLocationOnScreen(location);
                    listener.onImageClick(rowPosition, i, location[0], location[1], i == loadMorePosition);
                    return true;
                }
            }
        }
        return true;
    }
}
