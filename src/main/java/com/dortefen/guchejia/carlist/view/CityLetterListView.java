/*
 * Draws a column of index letters and reports touches on them. setLetters fills the array, onDraw
 * gives each letter an equal cell, and letterAt maps a touch's y to a cell. onTouchEvent
 * highlights the cell, sends its letter to the change listener when the cell changes, and clears
 * the highlight and calls the finish listener when the gesture ends.
 */
package com.dortefen.guchejia.carlist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a list: touching a letter reports it, lifting the finger reports the end.
 */
public class CityLetterListView extends View {
    private OnTouchingLetterChangedListener mChangedListener;
    private onTouchingLetterFinish mFinishListener;

    private String[] mLetters = new String[0];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The highlighted letter index, or -1 when no touch is in progress.
     */
    private int mChoose = -1;

    private int letterAt(float y) {
        if (mLetters.length == 0 || getHeight() == 0) {
            return -1;
        }
        // Cells are equal slices of the height. With height 270 and 27 letters, y = 95 gives (int)
        // 9.5 = 9. Touches above or below the view are clamped to the first or last letter.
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
        // The text takes 80% of a cell but never more than 12sp. Its baseline sits three quarters
        // down the cell.
        mPaint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#206CD6") : Color.parseColor("#666666"));
            canvas.drawText(mLetters[i], getWidth() / 2f, cell * i + cell * 0.75f, mPaint);
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public interface onTouchingLetterFinish {
        void onTouchingLetterFinish();
    }

    public CityLetterListView(Context context) {
        this(context, null);
    }

    public CityLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses a black background only when none was set, for example in XML.
        if (getBackground() == null) {
            setBackground(new ColorDrawable(Color.BLACK));
        }
    }

    public void setLetters(String[] letters) {
        // Null is stored as an empty array, so onDraw and letterAt draw nothing and report -1.
        mLetters = letters == null ? new String[0] : letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mChangedListener = listener;
    }

    public void setOnTouchingLetterFinish(onTouchingLetterFinish listener) {
        mFinishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = letterAt(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener hears a letter only when the touched cell changes, not on every
                // move inside it.
                if (i >= 0 && i != mChoose) {
                    mChoose = i;
                    if (mChangedListener != null) {
                        mChangedListener.onTouchingLetterChanged(mLetters[i]);
                    }
                    invalidate();
                }
                return true;
            // Any action other than down or move, such as up or cancel, ends the selection and
            // calls the finish listener.
            default:
                mChoose = -1;
                invalidate();
                if (mFinishListener != null) {
                    mFinishListener.onTouchingLetterFinish();
                }
                return true;
        }
    }
}
