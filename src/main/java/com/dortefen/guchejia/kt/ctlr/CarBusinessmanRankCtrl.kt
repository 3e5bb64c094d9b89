/*
 * Renders the dealer ranking section of an appraisal result from recom_carDealer_purchase_area. It
 * sets the title and the "more" label, and wires that label to open ItemListActivity with the
 * model and city from initModelInfo. Each dealer entry gets its own CarBusinessmanRankItemCtrl,
 * whose row is appended to ll_rank_list.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.act.ItemListActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * 车商排行榜
 */
class CarBusinessmanRankCtrl(context : Context) : Ctrl<GAppraiseResultResponse>(context) {

    private lateinit var tv_more: TextView
    private lateinit var rankTitleView: TextView
    private lateinit var ll_rank_list: LinearLayout

    override fun initView(mRootView: View) {
        this.tv_more = mRootView.findViewById<View>(R.id.tv_more) as TextView
        this.rankTitleView = mRootView.findViewById<View>(R.id.tv_rank_title) as TextView
        this.ll_rank_list = mRootView.findViewById<View>(R.id.ll_rank_list) as LinearLayout
    }

    override fun onBindView(response: GAppraiseResultResponse) {
        // The `!!` makes binding throw if the response has no dealer section, so callers must only
        // bind responses that carry it.
        val recom_carDealer_purchase_area = response.recom_carDealer_purchase_area!!

        tv_more.text = recom_carDealer_purchase_area.more!!.text

        tv_more.setOnClickListener{
            // The intent carries modelValue, cityId and cityName under string keys, plus
            // TYPE_RECOM_CAR as "type". The values are read from the response when tapped, not
            // when bound.
            val intent = Intent(mContext, ItemListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("modelValue", response.initModelInfo!!.modelValue)
            bundle.putString("cityId", response.initModelInfo!!.cityId)
            bundle.putString("cityName", response.initModelInfo!!.cityName)
            bundle.putInt("type", ItemListActivity.TYPE_RECOM_CAR)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }

        rankTitleView.text = recom_carDealer_purchase_area.title

        // Clearing first keeps a rebind from stacking a second set of rows under the old ones.
        ll_rank_list!!.removeAllViews()
        // The steps run in this order for each entry: create the row inflated against the list,
        // add it, then give the child ctrl its model and bind. With an empty data list the section
        // shows only title and "more".
        for (model in recom_carDealer_purchase_area.data) {
            val ctrl = CarBusinessmanRankItemCtrl(mContext)
            val rowView = ctrl.createView(ll_rank_list)
            ll_rank_list.addView(rowView)
            ctrl.setData(model)
            ctrl.bindView()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.rank_businessman_car_area_layout
    }
}
