/*
 * Draws a vertical column of index labels and turns vertical finger drags over it into a label
 * index for a listener. setLetter supplies the labels and hides the view when fewer than two are
 * given, and onMeasure sizes the height from the label count. onDraw lays the labels out and
 * records lastLetterY, which onTouchEvent uses to map a touch position back to an index. A drag
 * therefore maps correctly only after the view has been drawn at least once.
 */
package com.android.gmacs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.gmacs.R;
import com.common.gmacs.utils.GmacsUtils;

import java.util.ArrayList;

public class FastLetterIndexView extends View {

    /**
     * Extra pixel space kept above the first label and below the last one when onDraw spaces the
     * labels.
     */
    private final float topMargin = 4;
    private final float bottomMargin = 4;

    private final int textColor;
    private Paint mPaint;
    private Rect dirtyRect;

    private int letterCount;

    private int maxDisplayHeight = 0;

    private ArrayList<String> letters;

    private boolean isTouchingDown;
    /**
     * Y position half a gap below the baseline of the second-to-last label. onDraw sets it, and
     * onTouchEvent uses it as the line past which a touch picks the last label.
     */
    private float lastLetterY;

    private OnTouchLetterListener touchListener;

    public FastLetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textColor = context.getResources().getColor(R.color.gray_dark);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(textColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);

        dirtyRect = new Rect();
    }

    public FastLetterIndexView(Context context) {
        this(context, null);
    }

    public FastLetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMaxDisplayHeight(int height) {
        maxDisplayHeight = height;
    }

    /**
     * A list with fewer than two entries hides the view. The touch mapping divides by letterCount
     * - 1, so it needs at least two labels.
     */
    public void setLetter(ArrayList<String> letters) {
        this.letters = letters;
        letterCount = this.letters.size();
        if (letterCount < 2) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each label gets 25dp of height. When that total reaches maxDisplayHeight, the height is
        // capped at maxDisplayHeight minus 100dp. Example: 20 labels at 50px each give 1000px, so
        // with maxDisplayHeight 900 the view measures 700px.
        if (maxDisplayHeight > 0 && letterCount * GmacsUtils.dipToPixel(25) >= maxDisplayHeight) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    maxDisplayHeight - GmacsUtils.dipToPixel(100));
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    letterCount * GmacsUtils.dipToPixel(25));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isTouchingDown) {
            dirtyRect.set(0, 0, getWidth(), getHeight());
            invalidate(dirtyRect);
            mPaint.setColor(textColor);
        }

        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The text size equals the inner width, so each label takes a slot as tall as the view is
        // wide.
        float textSize = getWidth() - getPaddingRight() - getPaddingLeft();
        float remainingSpace = viewHeight - topMargin - bottomMargin - letterCount * textSize;
        // The height left over after the labels and margins is split into one equal gap per label,
        // and each gap sits above that label's baseline.
        float perGap = remainingSpace / letterCount;
        float xPos = getWidth() / 2;

        mPaint.setTextSize(textSize);
        int index = 0;

        while (index < letterCount) {
            // Baselines step down by gap plus text size. Example: top padding 0, width 20, height
            // 100 and four labels give perGap (100 - 8 - 80) / 4 = 3, so the baselines are 27, 50,
            // 73 and 96.
            float yPos = getPaddingTop() + topMargin + (perGap + textSize) * (++index);
            // This is true only for the second-to-last label. With the example above, lastLetterY
            // becomes 73 + 1.5 = 74.5.
            if (letterCount - 2 == index - 1) {
                lastLetterY = perGap / 2 + yPos;
            }
            canvas.drawText(letters.get(index - 1), xPos, yPos, mPaint);
        }

        dirtyRect.setEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchingDown = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    int touchIndex = 0;
                    float yPos = event.getY();
                    // A touch at or below lastLetterY picks the last label. Above it, the distance
                    // down to lastLetterY is split into letterCount - 1 equal bands. Example:
                    // lastLetterY 74.5 with four labels gives bands of about 24.8px, so y = 40
                    // maps to index 1.
                    if (yPos >= lastLetterY) {
                        touchIndex = letterCount - 1;
                    } else {
                        touchIndex = (int) (yPos / (lastLetterY / (letterCount - 1)));
                        if (touchIndex <= 0) {
                            touchIndex = 0;
                        } else if (touchIndex >= letterCount - 1) {
                            touchIndex = letterCount - 1;
                        }
                    }
                    touchListener.onLetterTouched(event, touchIndex, letters.get(touchIndex));
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchingDown = false;
                break;

            default:
                break;
        }
        // Returning true for every action keeps the whole gesture on this view. The listener is
        // called only on moves, not on the initial down.
        return true;
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        touchListener = listener;
    }

    public interface OnTouchLetterListener {
        void onLetterTouched(MotionEvent event, int index, String letter);
    }
}
