package com.dortefen.guchejia.common.view.wheelDataPiker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text rows: visibleItems rows with the current item in the middle. Dragging moves the
 * current item row by row; the changing listeners hear each change and the scrolling listeners the
 * start and end of a drag. A row "main#sub" shows its sub text under the main text.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private String[] items = new String[0];
    private int currentItem;
    private final int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float dragOffset;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mainPaint.setTextAlign(Paint.Align.CENTER);
        mainPaint.setTextSize(17 * density);
        subPaint.setTextAlign(Paint.Align.CENTER);
        subPaint.setTextSize(12 * density);
        subPaint.setColor(0xFF999999);
    }

    public void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        if (currentItem >= this.items.length) {
            currentItem = 0;
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getItemHeight() {
        int height = getHeight();
        if (height > 0) {
            return height / visibleItems;
        }
        return (int) (44 * getResources().getDisplayMetrics().density);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (items.length == 0) {
            return;
        }
        if (index < 0 || index >= items.length) {
            if (!cyclic) {
                return;
            }
            index = Math.floorMod(index, items.length);
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (44 * getResources().getDisplayMetrics().density) * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.length == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int half = visibleItems / 2;
        float centerX = getWidth() / 2f;
        for (int row = -half - 1; row <= half + 1; row++) {
            int index = currentItem + row;
            if (index < 0 || index >= items.length) {
                if (!cyclic) {
                    continue;
                }
                index = Math.floorMod(index, items.length);
            }
            float top = (half + row) * itemHeight + dragOffset;
            String text = items[index];
            String main = text;
            String sub = null;
            int sharp = text.indexOf('#');
            if (sharp >= 0) {
                main = text.substring(0, sharp);
                sub = text.substring(sharp + 1);
                if (sub.isEmpty() || "null".equals(sub)) {
                    sub = null;
                }
            }
            mainPaint.setColor(row == 0 ? 0xFF333333 : 0xFFAAAAAA);
            float mainY = sub == null ? top + itemHeight / 2f - (mainPaint.ascent() + mainPaint.descent()) / 2f
                    : top + itemHeight / 2f - 2;
            canvas.drawText(main, centerX, mainY, mainPaint);
            if (sub != null) {
                canvas.drawText(sub, centerX, mainY + subPaint.getTextSize() + 2, subPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                scrolling = true;
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                while (dragOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    setCurrentItem(currentItem - 1);
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2f && (cyclic || currentItem < items.length - 1)) {
                    setCurrentItem(currentItem + 1);
                    dragOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
