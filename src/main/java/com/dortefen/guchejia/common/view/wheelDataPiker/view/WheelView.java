/*
 * Draws a vertical picker whose rows come from a WheelViewAdapter. The rows around currentItem are
 * built into an off-screen LinearLayout and painted by translating the canvas, so the current item
 * sits in the middle row, shifted by scrollingOffset. Drags call doScroll directly, and flings
 * feed it from a Scroller through flingStep on each animation frame; both end in justify, which
 * snaps scrollingOffset back to zero. doScroll moves currentItem through setCurrentItem as whole
 * rows pass, which is where changing listeners hear of it, and onDraw rebuilds the rows whenever
 * currentItem no longer matches them.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dortefen.guchejia.common.view.wheelDataPiker.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter (or of text rows, setItems): the current item sits in the middle of
 * visibleItems rows; dragging or flinging turns the wheel, which settles on the nearest item.
 * Listeners hear when the current item changes, when scrolling starts and ends, and a tap on an
 * item. Optional shadows (off unless set) fade the rows away from the middle.
 */
public class WheelView extends View {
    /**
     * The row count until setVisibleItems is called; it must stay positive because getItemHeight
     * divides by it.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 44;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private boolean drawShadows = false;
    /**
     * Top, middle and bottom colours of the shadow gradient: nearly opaque white at both edges and
     * fully transparent in the middle.
     */
    private int[] shadowColors = new int[]{0xEFFFFFFF, 0x00FFFFFF, 0xEFFFFFFF};
    private GradientDrawable shadow;

    /**
     * The rows being painted; null means they are rebuilt on the next draw. It is never added as a
     * child, so it gets no touches of its own.
     */
    private LinearLayout itemsLayout;
    /**
     * Index of the top built row, which onDraw compares against currentItem to see whether the
     * rows are stale.
     */
    private int firstShown;

    /**
     * Pixels the rows are moved from their resting place; a positive value moves them down and
     * brings earlier items toward the middle. doScroll keeps it within about half a row of zero,
     * except at a non-cyclic end.
     */
    private int scrollingOffset;
    /**
     * True from the first drag or fling until justify, so the listeners hear exactly one start and
     * one finish for each gesture.
     */
    private boolean isScrollingPerformed;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The Scroller position already applied, so each flingStep scrolls only the difference.
     */
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    /**
     * Any change from the adapter drops the built rows and clamps currentItem.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling; the next flingStep then finds the scroller
                // finished and calls justify.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous position minus the current one, so its negation is
                // positive when the finger moves down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                int max = Integer.MAX_VALUE / 2;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
                startScrolling();
                // Removing the pending step first keeps only one flingStep chain running when a
                // new fling starts during another.
                removeCallbacks(flingStep);
                post(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap that stops a fling still finds the scroll marked active, because justify
                // runs after this in onTouchEvent, so that tap is not reported.
                if (!isScrollingPerformed) {
                    // The tapped row relative to the middle one: with 5 rows of 44 px, a tap at
                    // y=150 gives 150/44 = 3, minus 2, so currentItem + 1.
                    int rows = (int) (e.getY() / getItemHeight()) - visibleItems / 2;
                    int item = currentItem + rows;
                    if (isValidItemIndex(item)) {
                        for (OnWheelClickedListener l : clickingListeners) {
                            l.onItemClicked(WheelView.this, normalize(item));
                        }
                    }
                }
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Resets to the first item without telling the changing listeners.
        currentItem = 0;
        invalidateWheel();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item (an index out of range is ignored, or wrapped when cyclic); the
     * changing listeners hear of a change.
     */
    public void setCurrentItem(int index) {
        // An empty or missing adapter leaves the current item unchanged.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = normalize(index);
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Zeroed here; doScroll saves and restores its own offset around this call.
            scrollingOffset = 0;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel();
    }

    public boolean drawShadows() {
        return drawShadows;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /**
     * The shadow's colours down the wheel: at the top (start), the middle row and the bottom (end).
     */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        // Dropped so the next onDraw builds a gradient from the new colours.
        shadow = null;
        invalidate();
    }

    /**
     * The height of one row: the wheel's height over visibleItems once laid out, 44dp before.
     */
    public int getItemHeight() {
        int height = getHeight();
        if (height > 0) {
            // For example, 220 px with 5 visible items gives 44 px rows; integer division drops
            // any remainder.
            return height / visibleItems;
        }
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * Rows of text, "main#sub" showing its sub text smaller under the main text; the current item
     * is kept when still in range.
     */
    public void setItems(String[] items) {
        int keep = currentItem;
        // A null array becomes an empty adapter. keep is read first because setViewAdapter resets
        // currentItem to 0.
        setViewAdapter(new TextItemsAdapter(getContext(), items == null ? new String[0] : items));
        if (keep < viewAdapter.getItemsCount()) {
            // Set directly, so the changing listeners are not told.
            currentItem = keep;
        }
    }

    public void invalidateWheel() {
        itemsLayout = null;
        scrollingOffset = 0;
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            // Clamps to the last item, or to 0 when the adapter is empty, without notifying
            // listeners.
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    private boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (cyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
    }

    private int normalize(int index) {
        int count = viewAdapter.getItemsCount();
        // Wraps any index into 0..count-1, negatives included: with 12 items, -1 gives 11 and 13
        // gives 1. count must be above zero.
        return ((index % count) + count) % count;
    }

    private void buildItems(int width) {
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // One extra row beyond the visible half on each side, so rows scrolling in from the edges
        // are already drawn: 5 visible items build 7 rows.
        int half = visibleItems / 2 + 1;
        firstShown = currentItem - half;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view;
            if (isValidItemIndex(i)) {
                view = viewAdapter.getItem(normalize(i), null, itemsLayout);
            } else {
                // Outside a non-cyclic range, the adapter's empty rows pad the ends.
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            if (view == null) {
                // A plain View keeps the row's height when the adapter returns null.
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getItemHeight()));
        }
        // An exact width and an unbounded height let each row take the fixed height set in its
        // layout params.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Before the first layout getHeight is 0, so this uses 44dp rows.
        int height = getItemHeight() * visibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row heights depend on the view's height, so the built rows are dropped.
        itemsLayout = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || getWidth() == 0) {
            return;
        }
        if (itemsLayout == null || firstShown != currentItem - (visibleItems / 2 + 1)) {
            buildItems(getWidth());
        }
        int h = getItemHeight();
        canvas.save();
        // the current item in the middle row, moved by the scroll in progress
        int top = (getHeight() - h) / 2 - (visibleItems / 2 + 1) * h + scrollingOffset;
        // With 5 rows of height h, top = 2h - 3h = -h plus the offset, so the fourth built row
        // (the current item) lands at 2h, the middle row.
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        if (drawShadows) {
            if (shadow == null) {
                shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            }
            shadow.setBounds(0, 0, getWidth(), getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // A finished scroller means this UP started no fling, so the wheel snaps now; otherwise
        // flingStep snaps it when the fling stops.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return handled || true;
    }

    /**
     * One step of a fling, run on the view's thread until the wheel stops.
     */
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (viewAdapter == null) {
                return;
            }
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Stops at a non-cyclic end instead of running the rest of the fling into the edge.
            if (!more || scroller.isFinished() || isAtEnd(delta)) {
                scroller.forceFinished(true);
                justify();
            } else {
                postOnAnimation(this);
            }
        }
    };

    private boolean isAtEnd(int delta) {
        // A positive delta scrolls toward earlier items, so its end is item 0; a negative delta
        // scrolls toward the last item.
        return !cyclic && ((delta > 0 && currentItem == 0)
                || (delta < 0 && currentItem == viewAdapter.getItemsCount() - 1));
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    /**
     * Turns the wheel by delta pixels (down: earlier items), moving the current item by each whole
     * row passed.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int h = getItemHeight();
        int rows = scrollingOffset / h;
        int pos = currentItem - rows;
        int count = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % h;
        // Past half a row, the wheel rounds on to the next item. For example, with h=44 and offset
        // 70: rows is 1, fixPos 26 is more than 22, so rows becomes 2 and the new offset is 70 -
        // 88 = -18.
        if (Math.abs(fixPos) <= h / 2) {
            fixPos = 0;
        }
        if (cyclic && count > 0) {
            if (fixPos > 0) {
                pos--;
                rows++;
            } else if (fixPos < 0) {
                pos++;
                rows--;
            }
            pos = normalize(pos);
        } else {
            if (pos < 0) {
                // At a non-cyclic end the wheel stops on the end item and keeps the rest as
                // overscroll: currentItem 1, offset 100, h 44 gives rows 1 and offset 56.
                rows = currentItem;
                pos = 0;
            } else if (pos >= count) {
                rows = currentItem - count + 1;
                pos = count - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                rows++;
            } else if (pos < count - 1 && fixPos < 0) {
                pos++;
                rows--;
            }
        }
        // Saved because setCurrentItem zeroes scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        scrollingOffset = offset - rows * h;
        if (scrollingOffset > getHeight()) {
            // A positive offset past the view's height is folded to its remainder plus one height:
            // 500 with height 220 becomes 280.
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * Settles the wheel on the current item and tells the scrolling listeners it stopped.
     */
    private void justify() {
        // Dropping the leftover offset leaves the current item centred.
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    /**
     * The rows of setItems: centred text, a "main#sub" item with its sub text smaller and grey on
     * a second line (an empty or "null" sub is left out).
     */
    private static class TextItemsAdapter implements WheelViewAdapter {
        private final Context context;
        private final String[] items;

        TextItemsAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return newTextView("");
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A null entry shows as empty text.
            String text = items[index] == null ? "" : items[index];
            // Only the first '#' splits the text: "A#B#C" gives main "A" and sub "B#C".
            int sharp = text.indexOf('#');
            if (sharp < 0) {
                return newTextView(text);
            }
            String main = text.substring(0, sharp);
            String sub = text.substring(sharp + 1);
            if (sub.isEmpty() || "null".equals(sub)) {
                return newTextView(main);
            }
            SpannableString row = new SpannableString(main + "\n" + sub);
            // 12/17 of the 17sp text gives a 12sp second line.
            row.setSpan(new RelativeSizeSpan(12f / 17f), main.length() + 1, row.length(), 0);
            row.setSpan(new ForegroundColorSpan(0xFF999999), main.length() + 1, row.length(), 0);
            return newTextView(row);
        }

        private TextView newTextView(CharSequence text) {
            // A new view on every call; convertView is not reused.
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFF333333);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            view.setText(text);
            return view;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
