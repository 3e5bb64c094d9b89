/*
 * Shrinks the font of a single-line text view until its text fits the view's width. Each text
 * change or width change measures the text with a private paint copy. The size steps down one
 * pixel at a time, starting from the size the view had when it was built.
 */
package com.dortefen.guchejia.cardetail.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortefen.guchejia.utils.DisplayUtil;

public class AdaptWidthTextView extends TextView {

    /**
     * Lower limit in pixels for the search; text still too wide at this size stays at this size.
     */
    private float mMinTextSize = 3;
    private float mMaxTextSize;
    private Paint mTextPaint;

    public AdaptWidthTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdaptWidthTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        refitText(text.toString(), getWidth());
        super.onTextChanged(text, start, before, after);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    public AdaptWidthTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mTextPaint = new TextPaint();
        mTextPaint.set(getPaint());
        // The starting size is captured once here, so the fit never grows the text past its size
        // at construction.
        mMaxTextSize = getTextSize();
    }

    //不能多行显示
    private void refitText(String text, int textWidth) {
        // Before the first layout getWidth() is 0, so calls from onTextChanged are skipped until
        // onSizeChanged supplies a width.
        if (textWidth > 0) {
            int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
            float trySize = mMaxTextSize;

            mTextPaint.setTextSize(trySize);
            // Example: starting at 42 px with text that fits only at 39 px, the loop measures at
            // 42, 41, 40 and 39 and stops at 39.
            while (mTextPaint.measureText(text) > availableWidth) {
                trySize -= 1;
                if (trySize <= mMinTextSize) {
                    trySize = mMinTextSize;
                    break;
                }
                mTextPaint.setTextSize(trySize);
            }

            // setTextSize(float) takes sp, so the pixel result goes through DisplayUtil.px2sp.
            setTextSize(DisplayUtil.px2sp(getContext(), trySize));
        }
    }
}
