/*
 * Draws a vertical index bar that spreads a list of letter keys evenly from top to bottom, shades
 * its background while pressed, and turns the finger's Y position into a letter reported to a
 * listener. dispatchTouchEvent sets the shared hit flag, onHit reads it to decide whether to
 * report, and onDraw reads it to decide on the shading. Until setLetters supplies a non-empty
 * list, the view draws nothing and does not consume touches.
 */
package com.dortefen.guchejia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.guchejia.utils.DisplayUtil;

import java.util.List;

public class LetterIndexView extends View {

    private boolean hit;
    private List<Letter> letters = null;
    private Paint paint = new Paint();
    /**
     * Width in pixels equal to 24dp, converted once in the constructor and used when the parent
     * does not fix the width.
     */
    private final int DEFAULT_WIDTH;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#565656"));
        DEFAULT_WIDTH = DisplayUtil.dip2px(context, 24.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = getWidthSize(widthMeasureSpec);
        setMeasuredDimension(measureWidth, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private int getWidthSize(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the width is the smaller of 24dp and the offered size, e.g. 72px
                // against an offer of 100px gives 72px, and against 50px gives 50px.
                return specSize >= DEFAULT_WIDTH ? DEFAULT_WIDTH : specSize;
            case MeasureSpec.EXACTLY:
                return specSize;
            default:
                return DEFAULT_WIDTH;
        }
    }

    public void setLetters(List<Letter> letters) {
        this.letters = letters;
        // postInvalidate rather than invalidate, so the redraw request is queued for the UI
        // thread.
        postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so it passes on to other views.
        if (letters == null || letters.size() < 1) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // hit must be set before onHit, because onHit reports nothing while hit is false.
                hit = true;
                onHit(event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                hit = false;
                if (touchingLetterChangedListener != null) {
                    touchingLetterChangedListener.onCancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onHit(event.getY());
                break;
            default:
                break;
        }
        // Redraws on every event so the shading follows the current value of hit.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (letters == null || letters.size() < 1) return;

        if (hit) {
            canvas.drawColor(Color.parseColor("#bababa"));
        }

        // 计算每个字母的高度
        final float letterHeight = getHeight() / (float) letters.size();
        // 计算每个字母的坐标
        final float letterX = getWidth();

        // 绘制字体
        final float textSize = DisplayUtil.dip2px(getContext(), 10.0F);
        paint.setTextSize(textSize);
        for (int i = 0; i < letters.size(); i++) {
            // With centre alignment, x at half the width centres each key. The baseline sits one
            // text size below the top of its slot.
            canvas.drawText(letters.get(i).key, letterX / 2, i * letterHeight + textSize, paint);
        }
    }

    private void onHit(float y) {
        // The index scales y to the list size and clamps it into range. For example, height 260
        // with 26 letters and y 55 gives 5.5, so index 5; a y below the bottom clamps to 25.
        if (hit && touchingLetterChangedListener != null) {
            //根据手指落韩四的Y轴坐标找到所触摸的字母
            int index = Math.min(Math.max((int) (y / getHeight() * letters.size()), 0), letters.size() - 1);
            touchingLetterChangedListener.onHit(letters.get(index).key, letters.get(index).index);
        }
    }

    private OnTouchingLetterChangedListener touchingLetterChangedListener;

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener touchingLetterChangedListener) {
        this.touchingLetterChangedListener = touchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onHit(String key, int index);

        void onCancel();
    }

    /**
     * Pairs the drawn key with an index that the view only hands back through onHit.
     */
    public static class Letter {
        public String key;
        public int index;

        public Letter(String key, int index) {
            this.key = key;
            this.index = index;
        }
    }
}
