package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.util.AttributeSet
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * Forecast trend: the expected price at each coming time as a line, today's value highlighted.
 */
class ForecastPriceTrendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : PriceChartView(context, attrs) {

    fun setData(data: GAppraiseResultResponse.FuturePriceTrendModel) {
        setPoints(data.timeText ?: emptyList(), (data.timeValue ?: emptyList()).map { toDouble(it) })
        highlight = 0
        invalidate()
    }
}
