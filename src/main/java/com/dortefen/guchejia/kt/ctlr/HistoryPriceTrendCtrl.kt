/*
 * Passes a price-trend model to the custom HistoryPriceTrendView and shows the model's desc below
 * it as HTML-formatted text. initView must run first, because both views are lateinit lookups made
 * there.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.widget.HistoryPriceTrendView
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * 历史价格趋势view
 */
class HistoryPriceTrendCtrl(context: Context) :
    Ctrl<GAppraiseResultResponse.HistoryPriceTrendModel>(context) {

    private lateinit var trendView: HistoryPriceTrendView
    private lateinit var descView: TextView

    override fun initView(mRootView: View) {
        trendView = mRootView.findViewById(R.id.history_price_trend_view)
        descView = mRootView.findViewById(R.id.history_price_trend_desc)
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_history_price_trend_layout
    }

    override fun onBindView(data: GAppraiseResultResponse.HistoryPriceTrendModel) {
        trendView.setData(data)
        // Requests a redraw so the chart repaints with the data just set.
        trendView.invalidate()
        // A null or empty desc is shown as an empty string without calling Html.fromHtml.
        // Otherwise the markup is rendered as styled text.
        descView.text = if (TextUtils.isEmpty(data.desc)) "" else Html.fromHtml(data.desc)
    }
}
