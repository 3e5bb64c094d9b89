/*
 * Draws the brand drawer's letter index and reports touches on it. setLetters copies the list into
 * an array; onDraw gives each letter an equal cell; letterAt maps a touch's y to a cell.
 * onTouchEvent highlights the cell, shows its letter in the overlay and reports the position to
 * the selection listener, then clears the highlight and hides the overlay when the gesture ends.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * The pinyin index of the brand drawer: touching a letter selects it and shows it in the overlay.
 */
public class PinyinIndexView extends View {
    private OverlayViewListener mOverlayListener;
    private OnItemSelectedListener mSelectedListener;

    private String[] mLetters = new String[0];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The highlighted letter index, or -1 between gestures.
     */
    private int mChoose = -1;

    private int letterAt(float y) {
        if (mLetters.length == 0 || getHeight() == 0) {
            return -1;
        }
        // With height 260 and 26 letters, y = 131 gives (int) 13.1 = 13. Positions outside the
        // view are clamped to the first or last letter.
        int i = (int) (y / getHeight() * mLetters.length);
        return Math.max(0, Math.min(i, mLetters.length - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        float cell = (float) getHeight() / mLetters.length;
        // The text takes 80% of a cell, capped at 12sp, with its baseline three quarters down the
        // cell.
        mPaint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#206CD6") : Color.parseColor("#666666"));
            canvas.drawText(mLetters[i], getWidth() / 2f, cell * i + cell * 0.75f, mPaint);
        }
    }

    public interface OverlayViewListener {
        void onShowView(String text);

        void onHideView();
    }

    public interface OnItemSelectedListener {
        void onSelected(int pos, String text);

        void onTouchDown();
    }

    public PinyinIndexView(Context context) {
        this(context, null);
    }

    public PinyinIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLetters(List<String> letters) {
        // The list is copied into an array, so later changes to it do not reach the view. Null
        // gives an empty index.
        mLetters = letters == null ? new String[0] : letters.toArray(new String[letters.size()]);
        // Asks for a new layout as well as a redraw when the letters change.
        requestLayout();
        invalidate();
    }

    public void setOverlayViewListener(OverlayViewListener listener) {
        mOverlayListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mSelectedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = letterAt(event.getY());
        switch (event.getActionMasked()) {
            // ACTION_DOWN has no break: after onTouchDown it falls through to the move branch, so
            // the touched letter is selected right away.
            case MotionEvent.ACTION_DOWN:
                if (mSelectedListener != null) {
                    mSelectedListener.onTouchDown();
                }
            case MotionEvent.ACTION_MOVE:
                // The overlay and selection listeners fire only when the cell changes.
                if (i >= 0 && i != mChoose) {
                    mChoose = i;
                    if (mOverlayListener != null) {
                        mOverlayListener.onShowView(mLetters[i]);
                    }
                    if (mSelectedListener != null) {
                        mSelectedListener.onSelected(i, mLetters[i]);
                    }
                    invalidate();
                }
                return true;
            // Up, cancel and any other action clear the highlight and hide the overlay.
            default:
                mChoose = -1;
                invalidate();
                if (mOverlayListener != null) {
                    mOverlayListener.onHideView();
                }
                return true;
        }
    }
}
