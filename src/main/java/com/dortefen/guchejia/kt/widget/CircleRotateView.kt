/*
 * Draws an animated ring chart of cost items. setData turns the monthly total into degrees per
 * price unit and restarts the sweep at zero. Each onDraw lays the items' arcs clockwise from the
 * top, cut off at the current sweep. It then grows the sweep by step degrees and requests another
 * frame until the ring is full.
 */
package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dortefen.guchejia.kt.modle.CarCostBean
import com.dortefen.guchejia.utils.DisplayUtil

class CircleRotateView : View {
    /**
     * -90 degrees is the 12 o'clock position in Canvas angles.
     */
    private var startAngle = -90F
    private lateinit var res:Resources
    private var list: MutableList<CarCostBean.CostItem> = ArrayList()
    /**
     * Degrees per price unit: a monthly total of 3600 gives 0.1.
     */
    private var pace = 0F
    private var total = 0F
    /**
     * Index of the item where the sweep currently ends, set in onDraw and used for the partial
     * arc.
     */
    private var stage = 0
    private var step = 0F
    /**
     * Current sweep in degrees: reset by setData, grown by step after each frame, clamped to 360
     * when drawn.
     */
    private var end = 0F
    val paint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            // The ring thickness is 15dp converted to pixels.
            strokeWidth = DisplayUtil.dip2px(context, 15F).toFloat()
        }
    }

    private fun initView() {
        res = context.resources
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        initView()
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        initView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // The height follows the width spec so the ring stays round: dialog_car_cost.xml gives
        // this view a match_parent width and a wrap_content height.
        val heightSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(widthMeasureSpec)
        var width = 0
        var height = 0
        when (widthMode) {
            View.MeasureSpec.EXACTLY -> width = widthSize
            // AT_MOST caps the size at 300 px. UNSPECIFIED leaves it at 0.
            View.MeasureSpec.AT_MOST -> width = Math.min(widthSize, 300)
            View.MeasureSpec.UNSPECIFIED -> {
            }
        }
        when (heightMode) {
            View.MeasureSpec.EXACTLY -> height = heightSize
            View.MeasureSpec.AT_MOST -> height = Math.min(heightSize, 300)
            View.MeasureSpec.UNSPECIFIED -> {
            }
        }
        setMeasuredDimension(width, height)
    }

    /**
     * Draws the cost segments as arcs, advancing by [step] degrees per frame until the full circle is drawn.
     *
     * @param canvas The canvas to draw content on.
     */
    override fun onDraw(canvas: Canvas?) {
        val width = width
        val height = height
        // The ring's bounds are 80% of the view, centered: a 500 px width gives left 50 and right
        // 450.
        val widthOuter = (width * 0.8).toFloat()
        val heightOuter = (height * 0.8).toFloat()
        if (end >= 360) {
            end = 360f
        }
        val rectF = RectF((width - widthOuter) / 2f,
                (height - heightOuter) / 2f,
                (width + widthOuter) / 2f,
                (height + heightOuter) / 2f)

        if (canvas != null) {
            var angle = 0F
            var drawnAngle = 0F
            if (list.size >= 0)
                for (i in 0 until list.size) {
                    val item = list[i]
                    // Overwrites item.end with this item's sweep in degrees: price 900 at pace 0.1
                    // gives 90.
                    item.end = pace * item.priceValue.toFloat()
                    angle += item.end
                    // Once the running total reaches the sweep, this item can only be drawn in
                    // part. Full arcs stop here, and its index is kept in stage.
                    if (end <= angle) {
                        stage = i
                        break
                    }
                    paint.color = Color.parseColor(item.color)
                    canvas.drawArc(rectF, startAngle + drawnAngle, item.end, false, paint)
                    drawnAngle += item.end
                    if (i == list.size) break
                }
            // Example: end 140 with two 90-degree items. The first item is drawn fully, so
            // drawnAngle is 90. The second reaches 180, which is at least 140, so stage is 1 and a
            // 50-degree arc is drawn.
            if (end - drawnAngle > 0) {//未结束。继续画弧
                val item = list[stage]
                paint.color = Color.parseColor(item.color)
                canvas.drawArc(rectF, startAngle + drawnAngle, end - drawnAngle, false, paint)
            }
        }
        // end grows after this check, so with step 7 it goes from 357 to 364. The next frame
        // clamps it to 360, draws the full ring and stops requesting frames.
        if (end < 360f)
            postInvalidate()
        end += step
    }

    fun setVisiblse(visiblse: Int) {
        visibility = visiblse
    }

    fun setData(data: CarCostBean) {
        total=data.monthPriceValue.toFloat()
        pace=360f/total
        end = 0F
        step=7F
        // The old items are kept when the new data has no items.
        if (data.items!=null && data.items.size>0 && list !=null){
            list.clear()
            list.addAll(data.items)
        }
        // Starts the animation over from a zero sweep.
        postInvalidate()
    }
}
