package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.util.AttributeSet
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * Market analysis: the price limits of the same model across the net (limit1..limit4) as bars,
 * with the guide price after them.
 */
class MarketBusinessView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : PriceChartView(context, attrs) {

    fun setData(data: GAppraiseResultResponse.AllNetPriceModel) {
        val labels = ArrayList<String>()
        val values = ArrayList<Double>()
        data.limit?.let { l ->
            listOf("低价" to l.limit1, "偏低" to l.limit2, "合理" to l.limit3, "偏高" to l.limit4).forEach {
                labels.add(it.first); values.add(it.second ?: 0.0)
            }
        }
        data.other?.let { labels.add("指导价"); values.add(toDouble(it.zhidaojia)) }
        asBars = true
        unit = "万"
        setPoints(labels, values)
        highlight = 2
        invalidate()
    }
}
