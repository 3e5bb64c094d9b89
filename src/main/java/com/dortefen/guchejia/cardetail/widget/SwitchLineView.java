/*
 * A RelativeLayout that places its children left to right and wraps them onto a new row when the
 * running width would pass the view's width, with dividerWidth between items and dividerHeight
 * between rows. onMeasure and onLayout walk the children the same way: the first sums row heights,
 * capped at mMaxLine rows, and the second positions each child and tells the
 * LayoutCompleteCallback whether a row past the limit was produced. setAdapter sets a static flag
 * and calls the adapter's notifySwitchLineView; the next onLayout sees the flag and posts a 50 ms
 * delayed message, whose handler clears the flag and calls notifySwitchLineView once more.
 */
package com.dortefen.guchejia.cardetail.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortefen.guchejia.carlist.others.WubaHandler;

public class SwitchLineView extends RelativeLayout {

    /**
     * 0 means no row limit, because both checks test mMaxLine != 0 first; showAll uses
     * Integer.MAX_VALUE instead.
     */
    private int mMaxLine;
    private String TAG = SwitchLineView.class.getSimpleName();
    private SwitchLineAdapter mySwitchLineAdapter;
    private int dividerHeight = 0;
    private int dividerWidth = 0;
    private boolean mIsSingleLine = false;
    private LayoutCompleteCallback mLayoutCompleteCallback;
    /**
     * Static, so one flag is shared by every SwitchLineView; whichever view lays out next while it
     * is set posts the refresh.
     */
    private static boolean mAddChildType;
    /**
     * Reset to true at the start of each layout and passed to the callback at its end.
     */
    private boolean mIsShowAllChild = true;

    public SwitchLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not request layout, so the change shows on the next pass; in single-line mode children
     * that overflow are skipped.
     */
    public void setSingleLine(boolean isSingleLine) {
        this.mIsSingleLine = isSingleLine;
    }

    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
        requestLayout();
    }

    public void showAll() {
        setMaxLine(Integer.MAX_VALUE);
    }

    /**
     * Trace with width 100, divider 10 and children 40, 40, 30: the first goes at 0..40, the
     * second at 50..90 (running 90), the third makes 130 > 100, so it starts row 2 at 0..30,
     * lowered by one row height plus dividerHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        mIsShowAllChild = true;

        int lineNum = 1;
        int Width = 0;
        int Height = 0;
        for (int i = 0; i < childCount; i++) {

            View childView = getChildAt(i);
            int tvWidth = childView.getMeasuredWidth();
            int tvHeight = childView.getMeasuredHeight();
            // Width is 0 only before the first child, so that child gets no leading divider; after
            // a wrap Width is set to the child's own width.
            if (Width == 0) {
                Width += tvWidth;
            } else {
                Width += (tvWidth + getDividerWidth());
            }
            // A first child wider than the view is not counted here; the wrap branch adds its
            // height and counts it as row 2.
            if (i == 0 && Width <= getMeasuredWidth()) {
                Height += tvHeight;
            }
            // Once Width overflows in single-line mode it only grows, so this child and every
            // later one get no layout call.
            if (Width > getMeasuredWidth()) {
                if (!mIsSingleLine) {
                    Width = tvWidth;
                    Height += (tvHeight + getDividerHeight());
                    lineNum += 1;
                    // Rows past the limit are still laid out; they only flip the flag, and
                    // onMeasure leaves them out of the height.
                    if (mMaxLine != 0 && lineNum > mMaxLine) {
                        mIsShowAllChild = false;
                    }
                    childView.layout(Width - tvWidth, Height - tvHeight, Width, Height);
                } else {
                    continue;
                }

            } else {

                childView.layout(Width - tvWidth, Height - tvHeight, Width, Height);

            }
        }

        if (isAddChildType()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("getRefreshThreadHandler",true);
            sendMsgHanlder(handler, bundle);
        }
        if (mLayoutCompleteCallback != null) {
            mLayoutCompleteCallback.complete(mIsShowAllChild);
        }
    }

    private final void sendMsgHanlder(WubaHandler handler, Bundle bundle) {

        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, 50);

    }

    private final WubaHandler handler = new WubaHandler(Looper.getMainLooper()) {

        @Override
        public boolean isFinished() {

            if (getContext() == null) {

                return true;

            }

            if (getContext() instanceof Activity) {

                return ((Activity) getContext()).isFinishing();

            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Bundle data = msg.getData();
                boolean result = data.containsKey("getRefreshThreadHandler");
                if (result) {
                    // The flag is cleared before the adapter call, so the layout it causes posts
                    // no further message.
                    setAddChildType(false);
                    mySwitchLineAdapter.notifySwitchLineView(SwitchLineView.this);
                }

            }catch (Exception e){

            }

        }

    };

    /**
     * Passing 0 as both parent specs (UNSPECIFIED) lets each child take its own size; the result
     * is the spec width and the summed row height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int childCount = getChildCount();
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        int lineNum = 1;
        int Width = 0;
        int Height = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, 0, 0);
            int tvWidth = childView.getMeasuredWidth();
            int tvHeight = childView.getMeasuredHeight();
            // Width is still 0 here, so the first child's height is always counted, unlike in
            // onLayout.
            if (i == 0 && Width <= maxWidth) {
                Height += tvHeight;
            }
            if (i == 0) {
                Width = tvWidth;
            } else {
                Width += (tvWidth + getDividerWidth());
            }
            if (Width > maxWidth) {
                if (!mIsSingleLine) {

                    // With mMaxLine 2, once the second row has started, each overflowing child is
                    // skipped, so only two rows count toward the height.
                    if (mMaxLine != 0 && lineNum == mMaxLine) {

                        continue;

                    }
                    // When maxWidth is 0, Width is not reset, so every later child also overflows
                    // and adds one more row.
                    if(maxWidth!=0) {

                        Width = tvWidth;

                    }
                    Height += (tvHeight + getDividerHeight());
                    lineNum += 1;
                }

            }

        }


        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Height);

    }


    public void setLayoutCompleteCallback(LayoutCompleteCallback layoutCompleteCallback) {
        this.mLayoutCompleteCallback = layoutCompleteCallback;
    }

    public void removeLayoutCompletedCallback() {
        mLayoutCompleteCallback = null;
    }

    public interface LayoutCompleteCallback {
        void complete(boolean isShowAll);
    }

    static final boolean isAddChildType() {
        return mAddChildType;
    }

    public static void setAddChildType(boolean AddChildType) {
        SwitchLineView.mAddChildType = AddChildType;
    }

    final int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * Divider setters do not request layout.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    final int getDividerWidth() {
        return dividerWidth;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public void setAdapter(SwitchLineAdapter switchLineAdapter) {
        mySwitchLineAdapter = switchLineAdapter;
        // The flag is set before the adapter call so the layout that follows posts the second
        // refresh; switchLineAdapter must be non-null.
        setAddChildType(true);
        mySwitchLineAdapter.notifySwitchLineView(SwitchLineView.this);
    }


}
