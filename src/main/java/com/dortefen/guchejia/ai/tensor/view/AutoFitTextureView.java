/*
 * Measures a TextureView to a width:height ratio set through setAspectRatio. onMeasure keeps the
 * offered width and derives the height from it, and it uses the offered size unchanged until both
 * ratio parts are non-zero.
 */
package com.dortefen.guchejia.ai.tensor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that keeps a given width:height, filling its width.
 */
public class AutoFitTextureView extends TextureView {
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) throw new IllegalArgumentException("Size cannot be negative.");
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Integer maths: a 3:4 ratio at width 1080 gives 1080*4/3 = 1440. The height spec is
            // ignored, so the result can be taller than offered.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        }
    }
}
