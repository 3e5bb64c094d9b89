package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.util.AttributeSet
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * History trend: the price at each past date as a line, the latest point highlighted.
 */
class HistoryPriceTrendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : PriceChartView(context, attrs) {

    fun setData(data: GAppraiseResultResponse.HistoryPriceTrendModel) {
        val values = (data.hisPriceValueList ?: emptyList()).map { toDouble(it) }
        setPoints(data.hisPriceKeyList ?: emptyList(), values)
        highlight = values.size - 1
        invalidate()
    }
}
