/*
 * Draws each nearby city's average price as a bar in 万 over the city name; a null name or price
 * becomes an empty label or 0.
 */
package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.util.AttributeSet
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * Nearby-market chart: the average price in each nearby city as bars.
 */
class AroundMarketPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : PriceChartView(context, attrs) {

    fun setData(data: GAppraiseResultResponse.AroundMarketData) {
        val list = data.data ?: emptyList()
        asBars = true
        unit = "万"
        setPoints(list.map { it.cityName ?: "" }, list.map { it.avgPrice ?: 0.0 })
        // The first city in the list gets the accent colour; with an empty list no bar matches.
        highlight = 0
        invalidate()
    }
}
