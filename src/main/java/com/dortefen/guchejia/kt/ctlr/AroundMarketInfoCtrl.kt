/*
 * Builds the nearby-market section of an appraisal result. The outer controller copies city, model
 * and appraise type from the response and clears its container. It then creates one nested item
 * controller per entry in the response's nearby-market list and passes those values to each one
 * through its constructor. Each item controller sets its title and adds one
 * AroundMarketInfoItemListCtrl per row, giving each row the item's action parameter. An optional
 * "more" row opens ItemListActivity with the same model, city and appraise type.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.act.ItemListActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.wmda.autobury.WmdaAgent

class AroundMarketInfoCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {

    var cityName: String = ""
    var cityId: String = ""
    var modelValue: String = ""

    /**
     * Appraise type of the current result; overwritten from the response on every bind and handed
     * down to each nested item.
     */
    var mCurAppraiseType = 1

    private lateinit var marketInfoLayout: LinearLayout

    override fun initView(mRootView: View) {
        marketInfoLayout = mRootView.findViewById(R.id.ll_market_info) as LinearLayout
    }

    override fun onBindView(data: GAppraiseResultResponse) {
        cityName = data.initModelInfo.cityName
        cityId = data.initModelInfo.cityId
        modelValue = data.initModelInfo.modelValue
        mCurAppraiseType = data.appraiseType
        // Clearing first keeps repeated binds from stacking new items on top of the previous ones.
        marketInfoLayout.removeAllViews()
        // A null list or null data skips the loop and leaves the section empty.
        if (data.aroundMarket != null && data.aroundMarket.data != null) {
            for (bean in data.aroundMarket.data) {
                val ctrl = AroundMarketInfoItemCtrl(mContext, mCurAppraiseType, cityName, cityId, modelValue)
                // The child view is attached to the container before bindView runs on it.
                marketInfoLayout.addView(ctrl.createView(marketInfoLayout))
                ctrl.bindView()
            }
        }
    }

    /**
     * The constructor parameters are not properties, so init copies them into the mutable fields
     * below.
     */
    class AroundMarketInfoItemCtrl(context: Context, mCurAppraiseType: Int, cityName: String, cityId: String, modelValue: String)
        : Ctrl<GAppraiseResultResponse.AroundMarketData.AroundMarketDataBean>(context) {

        private lateinit var marketTitleText: TextView
        private lateinit var marketInfoListLayout: LinearLayout
        private lateinit var marketMoreText: TextView
        private lateinit var rl_market_rank_data_more:RelativeLayout

        var cityName: String = ""
        var cityId: String = ""
        var modelValue: String = ""
        var mCurAppraiseType: Int = 1

        init {
            this.cityName = cityName
            this.cityId = cityId
            this.modelValue = modelValue
            this.mCurAppraiseType = mCurAppraiseType
        }

        override fun initView(view: View) {
            marketInfoListLayout = view.findViewById(R.id.ll_market_info_list) as LinearLayout
            marketMoreText = view.findViewById(R.id.tv_market_rank_data_more) as TextView
            marketTitleText = view.findViewById(R.id.tv_market_data_title) as TextView
            rl_market_rank_data_more = view.findViewById(R.id.rl_market_rank_data_more) as RelativeLayout

        }


        override fun onBindView(data: GAppraiseResultResponse.AroundMarketData.AroundMarketDataBean) {
            marketTitleText.text = data.title
            // Rows are rebuilt on each bind, with one list controller per entry in data.data.
            marketInfoListLayout.removeAllViews()
            for (bean in data.data) {
                val ctrl = AroundMarketInfoItemListCtrl(mContext, mCurAppraiseType.toString(), cityId, modelValue)
                ctrl.setData(bean)
                // The item's action parameter is converted to a string and given to every row,
                // which uses it as its filter when its count is tapped.
                ctrl.putAction(data.itemAction.param.toString() + "")
                marketInfoListLayout.addView(ctrl.createView(marketInfoListLayout))
                ctrl.bindView()
            }
            // Without a more entry, the more text and its click behaviour are left unchanged.
            if (data.more != null) {
                val more = data.more
                marketMoreText.text = more.text
                rl_market_rank_data_more.setOnClickListener { view ->
                    WmdaAgent.onViewClick(view)
                    val intent = Intent(mContext, ItemListActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("modelValue", modelValue)
                    bundle.putString("cityId", cityId)
                    bundle.putString("pageType", data.more.action.pageType)
                    // Appraise type is sent as text, so 1 becomes "1", while type is fixed at 0
                    // for this entry point.
                    bundle.putString("appraiseType", mCurAppraiseType.toString() + "" + "")
                    bundle.putInt("type", 0)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                }
            }
        }

        override fun getLayoutId(): Int {
            return R.layout.item_market_info_layout
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_around_market_layout
    }
}
