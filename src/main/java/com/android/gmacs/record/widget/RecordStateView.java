/*
 * Draws a fixed-size round status icon picked by the state code given at construction. State 1
 * paints a translucent grey disc with a black stroked hook (line, half-circle arc, line) ending in
 * a filled triangular head. State 2 paints a white disc with a green check mark, and any other
 * code draws nothing. All geometry is derived once in the constructor from size.
 */
package com.android.gmacs.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class RecordStateView extends View {

    private int state;
    private int size;
    private float radius;
    private float centerX;
    private float centerY;
    private RectF bounds;
    private Paint mPaint;
    private float unit;  //单位尺寸
    private float strokeWidth;//画笔的线条宽度
    private Path path;

    public RecordStateView(Context context, int state, int size) {
        super(context);
        this.state = state;
        this.size = size;
        // Geometry scales with size; for size 90, radius and centre are 45, strokeWidth is 2, unit
        // is 7.5 and bounds spans x 45–60, y 37.5–52.5, a circle of radius unit whose bottom and
        // top are where the hook's arc starts and ends.
        radius = (float) size / 2;
        centerX = radius;
        centerY = radius;
        mPaint = new Paint();
        path = new Path();
        strokeWidth = (float) size / 45;
        unit = (float) size / 12;
        bounds = new RectF(centerX, centerY - unit, centerX + unit * 2, centerY + unit);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent measured, so layout params cannot resize the view.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 1) {
            mPaint.setAntiAlias(true);
            mPaint.setColor(0xeecccccc);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, mPaint);
            mPaint.setColor(0xff000000);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            path.moveTo(centerX - unit / 7, centerY + unit);
            path.lineTo(centerX + unit, centerY + unit);
            // Starting at 90 degrees (the bottom) and sweeping -180 carries the arc through the
            // right side to the top of bounds.
            path.arcTo(bounds, 90, -180);
            path.lineTo(centerX - unit, centerY - unit);
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            path.reset();
            // The filled triangle sits at the end of the last line, left of centre; for size 90
            // its points are (37.5, 33.75), (37.5, about 41.7) and (33, 37.5).
            path.moveTo(centerX - unit, (float) (centerY - unit * 1.5));
            path.lineTo(centerX - unit, (float) (centerY - unit / 2.3));
            path.lineTo((float) (centerX - unit * 1.6), centerY - unit);
            path.close();
            canvas.drawPath(path, mPaint);
        }


        if (state == 2) {


            //绘制背景圆
            mPaint.setAntiAlias(true);
            mPaint.setColor(0xffffffff);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, mPaint);

            //绘制对号
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xff48dc65);
            mPaint.setStrokeWidth(strokeWidth);
            path.reset();
            path.moveTo(centerX - size / 6f, centerY);
            path.lineTo(centerX - size / 21.2f, centerY + size / 7.7f);
            path.lineTo(centerX + size / 4f, centerY - size / 8.5f);
            path.lineTo(centerX - size / 21.2f, centerY + size / 9.4f);
            path.close();
            canvas.drawPath(path, mPaint);

        }
    }
}
