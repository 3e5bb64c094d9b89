package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The car-condition slider of the price panel: a track with three stops (good, average, poor) and
 * a circle the user drags or taps; on release it settles on the nearest stop and reports it as
 * 1, 2 or 3. It starts on average.
 */
class SlideCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {

    interface CarStatusClickListener {
        fun onCarStatusClick(type: Int)
    }

    private val names = arrayOf("车况优秀", "车况良好", "车况一般")
    private val density = context.resources.displayMetrics.density
    private var listener: CarStatusClickListener? = null
    /** Selected stop, 1..3. */
    var status = 2
        private set
    private var dragX = -1f

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#DDE3F2"); strokeWidth = 4 * density }
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4C6CBB") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * density; textAlign = Paint.Align.CENTER
    }

    fun setcarStatusClickListener(listener: CarStatusClickListener) {
        this.listener = listener
    }

    private fun pad() = 30 * density

    /** x of stop 1..3 on a view of the given width. */
    fun stopX(stop: Int, w: Int = width): Float = pad() + (w - 2 * pad()) * (stop - 1) / 2f

    /** The stop nearest to x on a view of the given width. */
    fun stopAt(x: Float, w: Int = width): Int {
        val step = (w - 2 * pad()) / 2f
        if (step <= 0) return status
        return Math.round((x - pad()) / step).coerceIn(0, 2) + 1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (56 * density).toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                dragX = event.x.coerceIn(stopX(1), stopX(3))
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                dragX = -1f
                status = stopAt(event.x)
                invalidate()
                listener?.onCarStatusClick(status)
            }
            MotionEvent.ACTION_CANCEL -> { dragX = -1f; invalidate() }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = 18 * density
        canvas.drawLine(stopX(1), cy, stopX(3), cy, trackPaint)
        for (i in 1..3) {
            canvas.drawCircle(stopX(i), cy, 4 * density, trackPaint)
            textPaint.color = if (i == status) Color.parseColor("#4C6CBB") else Color.parseColor("#999999")
            canvas.drawText(names[i - 1], stopX(i), cy + 28 * density, textPaint)
        }
        canvas.drawCircle(if (dragX >= 0) dragX else stopX(status), cy, 9 * density, knobPaint)
    }
}
