/*
 * Shows the bottom strip of an appraisal result from its seriesRate data. initView must run before
 * onBindView, because the lateinit views it assigns would otherwise throw on access. onBindView
 * sets the rank description, hides the whole area when seriesRate is absent, and makes the top
 * message open paihangUrl in BaseWebActivity.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * 估价结果下滑自定义-底部数据展示
 */
class BuyAndSellAppraiseBottomCtrl(context: Context):Ctrl<GAppraiseResultResponse>(context){

    private lateinit var ll_car_status_top_msg : LinearLayout
    private lateinit var tv_car_status_bootm_desc: TextView
    private lateinit var ll_buy_sell_appraise_area_bottom: LinearLayout

    override fun initView(mRootView: View) {
        this.ll_car_status_top_msg = mRootView.findViewById<View>(R.id.ll_car_status_top_msg) as LinearLayout
        this.tv_car_status_bootm_desc = mRootView.findViewById(R.id.tv_car_status_bootm_desc)
        this.ll_buy_sell_appraise_area_bottom = mRootView.findViewById<View>(R.id.ll_buy_sell_appraise_area_bottom) as LinearLayout
    }

    override fun onBindView(data: GAppraiseResultResponse) {

        // The description is only replaced when rankdesc is non-empty; otherwise the text from the
        // layout or an earlier bind stays.
        if (data.seriesRate != null && !TextUtils.isEmpty(data.seriesRate!!.rankdesc)) {
            tv_car_status_bootm_desc.text = data.seriesRate!!.rankdesc
        }

        // Both branches are set explicitly so that a reused view shown for an earlier result is
        // hidden again when seriesRate is null.
        if (data.seriesRate == null) {
            ll_buy_sell_appraise_area_bottom!!.visibility = View.GONE
        } else {
            ll_buy_sell_appraise_area_bottom!!.visibility = View.VISIBLE
        }

        // The listener captures this bind's data, so a later bind replaces it with the newer
        // response.
        ll_car_status_top_msg!!.setOnClickListener{
            // An empty URL makes the click do nothing.
            if (!TextUtils.isEmpty(data.seriesRate!!.paihangUrl)) {
                BaseWebActivity.intentTo(data.seriesRate!!.paihangUrl, "", mContext)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_home_buy_sell_appraise_bottom_layout
    }
}
