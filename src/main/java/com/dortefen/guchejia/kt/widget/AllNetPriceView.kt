package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.util.AttributeSet
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * All-net price chart: the listings' prices by registration year as bars, this car's own entry
 * highlighted.
 */
class AllNetPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : PriceChartView(context, attrs) {

    fun setData(data: GAppraiseResultResponse.AllNetPriceListModel) {
        val list = data.data ?: emptyList()
        asBars = true
        unit = "万"
        setPoints(list.map { it.regDate.toString() }, list.map { it.price ?: 0.0 })
        highlight = list.indexOfFirst { it.isCur == 1 }
        invalidate()
    }
}
