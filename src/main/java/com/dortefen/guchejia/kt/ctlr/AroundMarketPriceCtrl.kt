/*
 * Shows the nearby-market price chart with a fixed note beneath it. The whole market data object
 * is passed to AroundMarketPriceView, and a redraw is then requested.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.widget.AroundMarketPriceView
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

class AroundMarketPriceCtrl(context: Context) : Ctrl<GAppraiseResultResponse.AroundMarketData>(context){

    private lateinit var trendView: AroundMarketPriceView
    private lateinit var descView: TextView

    override fun initView(view: View) {
        trendView = view.findViewById(R.id.around_market_price_view) as AroundMarketPriceView
        descView = view.findViewById(R.id.around_market_price_desc) as TextView
    }

    override fun onBindView(data: GAppraiseResultResponse.AroundMarketData) {
        trendView.setData(data)
        // A redraw is requested explicitly after setData so the chart is drawn again with the new
        // data.
        trendView.invalidate()
        // This note is fixed and not taken from data; it warns that a low price may mean poor
        // condition or price fraud.
        descView.text = "*价格偏低，可能车况较差或存在价格欺诈"
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_around_market_price_layout
    }
}
