/*
 * Subclasses fill labels and values through setPoints, set asBars, unit and highlight, then
 * invalidate. onDraw gives each point an equal-width slot across the view and maps its value to a
 * y between the top and bottom margins. Bars are scaled from zero, lines from the smallest value.
 * Each point has its formatted value plus unit above it and its label below the axis.
 */
package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Base of the appraisal page's charts: draws labelled values as a line (trend charts) or as bars,
 * scaled between the smallest and largest value; the highlighted index is drawn in the accent
 * colour.
 */
open class PriceChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {

    protected val labels = ArrayList<String>()
    protected val values = ArrayList<Double>()
    /**
     * This index is drawn with accentPaint; -1 or any index out of range highlights nothing.
     */
    protected var highlight = -1
    protected var asBars = false
    protected var unit = ""

    private val density = context.resources.displayMetrics.density
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#DDDDDD"); strokeWidth = density }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4C6CBB"); strokeWidth = 2 * density; style = Paint.Style.STROKE
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#7094DA") }
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF552E") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666"); textSize = 11 * density; textAlign = Paint.Align.CENTER
    }

    protected fun setPoints(newLabels: List<String>, newValues: List<Double>) {
        labels.clear(); values.clear()
        // Pairs are cut to the shorter list, so labels[i] always exists in onDraw; for example, 5
        // labels and 3 values keep 3 points.
        val n = Math.min(newLabels.size, newValues.size)
        for (i in 0 until n) { labels.add(newLabels[i]); values.add(newValues[i]) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val h = if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY)
            // Without an exact height the view asks for 160 dp.
            View.MeasureSpec.getSize(heightMeasureSpec) else (160 * density).toInt()
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pad = 16 * density
        val bottom = height - 2 * pad
        val top = 2 * pad
        canvas.drawLine(pad, bottom, width - pad, bottom, axisPaint)
        // With no points only the axis is drawn.
        if (values.isEmpty()) return
        val max = values.max()
        // Bars start from 0 so their heights compare with each other; a line starts from its
        // minimum to fill the vertical range.
        val min = if (asBars) 0.0 else values.min()
        // All-equal values would make span 0; with span 1 a flat line sits on the bottom, and
        // all-zero bars get no height.
        val span = if (max - min == 0.0) 1.0 else max - min
        val step = (width - 2 * pad) / values.size
        val path = Path()
        for (i in values.indices) {
            // Each point sits in the middle of its slot. With width 400 px, pad 32 px (density 2)
            // and 4 points, step is 84 and x is 74, 158, 242, 326.
            val x = pad + step * (i + 0.5f)
            // max lands on top and min on bottom; for example, a line of 10 and 20 puts 10 at
            // bottom and 20 at top.
            val y = (bottom - (values[i] - min) / span * (bottom - top)).toFloat()
            val paint = if (i == highlight) accentPaint else fillPaint
            if (asBars) {
                // Each bar is half a slot wide.
                canvas.drawRect(x - step / 4, y, x + step / 4, bottom, paint)
            } else {
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                canvas.drawCircle(x, y, 3 * density, paint)
            }
            canvas.drawText(format(values[i]) + unit, x, y - 6 * density, textPaint)
            canvas.drawText(labels[i], x, bottom + 14 * density, textPaint)
        }
        if (!asBars) canvas.drawPath(path, linePaint)
    }

    /**
     * Whole numbers print without decimals (12.0 gives "12"), others with two decimals in the
     * default locale (12.5 gives "12.50").
     */
    protected fun format(v: Double): String =
            if (v == Math.floor(v)) v.toLong().toString() else String.format("%.2f", v)

    /**
     * Null, blank or non-numeric text counts as 0: " 3.5 " gives 3.5 and "abc" gives 0.0.
     */
    protected fun toDouble(s: String?): Double = s?.trim()?.toDoubleOrNull() ?: 0.0
}
