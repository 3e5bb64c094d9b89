/*
 * Hands an AllNetPriceListModel to AllNetPriceView and shows a fixed note beneath it warning that
 * a low price may mean poor condition or price fraud.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.widget.AllNetPriceView
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * 全网最低机制视图类
 */
class AllNetPriceCtrl(context: Context):Ctrl<GAppraiseResultResponse.AllNetPriceListModel>(context) {

    private lateinit var all_net_price_view : AllNetPriceView
    private lateinit var all_net_price_desc : TextView

    override fun getLayoutId(): Int {
        return R.layout.guche_all_net_price_layout
    }

    override fun initView(mRootView: View) {
        all_net_price_desc = mRootView.findViewById(R.id.all_net_price_desc)
        all_net_price_view = mRootView.findViewById(R.id.all_net_price_view)
    }

    override fun onBindView(data: GAppraiseResultResponse.AllNetPriceListModel) {
        all_net_price_view.setData(data)
        // invalidate schedules a redraw so the custom view draws the model just passed to setData.
        all_net_price_view.invalidate()
        all_net_price_desc.text = "*价格偏低，可能车况较差或存在价格欺诈"
    }
}
