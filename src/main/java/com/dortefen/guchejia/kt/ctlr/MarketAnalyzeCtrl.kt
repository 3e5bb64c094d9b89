/*
 * Renders the market-analysis section of an appraisal result from a GAppraiseResultResponse.
 * onBindView shows the recommend title and list only when sameSeriesRecommend has entries, and
 * makes the subtitle open CarListActivity with filter and city extras. It then rebuilds two
 * containers with one child controller per item: MarketHotRecommendItemCtrl rows go in the
 * recommend list and MarketGalleryItemCtrl tiles go in the gallery. initView must run before
 * onBindView, because it assigns the lateinit views.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.activity.CarListActivity
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.wmda.autobury.WmdaAgent

import org.json.JSONObject

/**
 * Section controller for a GAppraiseResultResponse; its five views are looked up once in initView
 * and reused on every bind.
 */
class MarketAnalyzeCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {

    private lateinit var hotRecommendListLayout:LinearLayout
    private lateinit var marketSituationGalleryLayout:LinearLayout
    private lateinit var ll_market_recommend_title:LinearLayout
    private lateinit var tv_market_hot_item_title: TextView
    private lateinit var tv_market_hot_item_show_more: TextView

    override fun initView(mRootView: View) {
            hotRecommendListLayout = mRootView.findViewById(R.id.ll_market_recommend_list) as LinearLayout
            marketSituationGalleryLayout = mRootView.findViewById(R.id.ll_market_hot_info_gallery) as LinearLayout
            ll_market_recommend_title = mRootView.findViewById(R.id.ll_market_recommend_title) as LinearLayout
        tv_market_hot_item_title = mRootView.findViewById(R.id.tv_market_hot_item_title) as TextView
        tv_market_hot_item_show_more = mRootView.findViewById(R.id.tv_market_hot_item_show_more) as TextView
    }

    override fun onBindView(data: GAppraiseResultResponse) {
        val sameSeriesRecommend = data.sameSeriesRecommend
        // Title and list show only when sameSeriesRecommend and its data list both exist and the
        // list holds at least one entry; a null or empty list hides both.
        if (sameSeriesRecommend != null && sameSeriesRecommend.data != null && sameSeriesRecommend.data.size >0) {
            ll_market_recommend_title.visibility = View.VISIBLE
            hotRecommendListLayout.visibility = View.VISIBLE
            tv_market_hot_item_title.text = sameSeriesRecommend.title
            val subTitle  =  sameSeriesRecommend.subTitle
            tv_market_hot_item_show_more.text = subTitle.text
            // The handler captures this bind's sameSeriesRecommend and data; a later bind replaces
            // the listener rather than adding a second one.
            tv_market_hot_item_show_more.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    WmdaAgent.onViewClick(view)
                    val  intent = Intent(mContext, CarListActivity::class.java)
                    val bundle:Bundle =  Bundle()
                    val subTitle  =  sameSeriesRecommend.subTitle
                    val param = subTitle.param
                    // filterParams is sent as a JSON string: the empty object when param is null,
                    // otherwise an object carrying cmcspid and filtercate.
                    val jsonObject:JSONObject =  JSONObject()
                    if (param != null){
                        jsonObject.put("cmcspid", param.cmcspid)
                        jsonObject.put("filtercate", param.filtercate)
                    }
                    bundle.putString("filterParams", jsonObject.toString())
                    bundle.putString("location", data.initModelInfo.cityName)
                    bundle.putString("locationId", data.initModelInfo.cityId)
                    bundle.putString("locationDir", data.initModelInfo.cityListName)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                }
            })
        } else {
            ll_market_recommend_title.visibility = View.GONE
            hotRecommendListLayout.visibility = View.GONE
        }
        // Rows are rebuilt whenever sameSeriesRecommend is non-null: removeAllViews drops a
        // previous bind's rows so they don't pile up, and orEmpty turns a null list into zero
        // rows.
        sameSeriesRecommend?.let {
            hotRecommendListLayout.removeAllViews()
            for (anaData in  sameSeriesRecommend.data.orEmpty()){
                // Each entry gets its own item controller, driven in the order setData,
                // createView, bindView before its view is attached.
                val ctrl = MarketHotRecommendItemCtrl(mContext)
                ctrl.setData(anaData)
                val view = ctrl.createView(hotRecommendListLayout)
                ctrl.bindView()
                hotRecommendListLayout.addView(view)
            }
        }

        // The gallery is cleared and refilled only when modelAnaly is present; otherwise the tiles
        // from an earlier bind stay.
        data.modelAnaly?.let {
            marketSituationGalleryLayout.removeAllViews()
            for ((i, analyData) in data.modelAnaly.data.withIndex()) {
                val ctrl = MarketGalleryItemCtrl(mContext)
                ctrl.setData(analyData)
                val view = ctrl.createView(hotRecommendListLayout)
                ctrl.bindView()
                // Width 0 with weight 1 splits the gallery width equally at a fixed 130dp height;
                // only the first tile has no left margin, so three tiles leave two 7.5dp gaps.
                val param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, DisplayUtil.dip2px(mContext,130f),1f)
                param.leftMargin = if(i ==0 )  0 else DisplayUtil.dip2px(mContext,7.5f)
                view.layoutParams = param
                marketSituationGalleryLayout.addView(view)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_market_analyze_layout
    }

    /**
     * Gallery tile for one AnalyData: valueText becomes the title and also picks how value is
     * formatted.
     */
    class MarketGalleryItemCtrl(context: Context): Ctrl<GAppraiseResultResponse.ModelAnaly.AnalyData>(context){
        lateinit var tv_situation_title:TextView
        lateinit var tv_situation_content:TextView
        lateinit var tv_situation_msg:TextView
        lateinit var im_situation_show_dialog:ImageView
        override fun initView(view: View) {
            tv_situation_title = view.findViewById(R.id.tv_situation_title) as TextView
            tv_situation_content = view.findViewById(R.id.tv_situation_content) as TextView
            tv_situation_msg = view.findViewById(R.id.tv_situation_msg) as TextView
            im_situation_show_dialog = view.findViewById(R.id.im_situation_show_dialog) as ImageView
        }

        override fun onBindView(data: GAppraiseResultResponse.ModelAnaly.AnalyData) {
            tv_situation_title.text = data.valueText
            // Three fixed labels are matched: the first passes value through
            // StringUtils.getBiZhiFromString, the other two append unit to value; any other
            // valueText leaves content and message as the layout set them.
            if ("\u4f9b\u9700\u6bd4" == data.valueText){
                tv_situation_content.text = StringUtils.getBiZhiFromString(data.value)
                tv_situation_msg.text = data.title

            }else if ("\u5173\u6ce8\u5ea6" ==data.valueText){
                tv_situation_content.text = data.value+data.unit
                tv_situation_msg.text = data.title
            }else if ("\u597d\u8bc4\u5ea6"==data.valueText){
                tv_situation_content.text = data.value+data.unit
                tv_situation_msg.text = data.title
            }
        }

        override fun getLayoutId(): Int {
            return R.layout.item_market_info_gallery_layout
        }
    }

    /**
     * Row for one recommended model: its title, plus a shop price line when one is available.
     */
    class MarketHotRecommendItemCtrl(context: Context): Ctrl<GAppraiseResultResponse.SeriesRecommendModelBean>(context){
        lateinit var tv_market_hot_item_name: TextView
        lateinit var tv_market_hot_item_price: TextView

        override fun initView(view: View) {
            tv_market_hot_item_name  = view.findViewById(R.id.tv_market_hot_item_name) as TextView
            tv_market_hot_item_price  =  view.findViewById(R.id.tv_market_hot_item_price) as TextView
        }

        override fun onBindView(data: GAppraiseResultResponse.SeriesRecommendModelBean) {
            tv_market_hot_item_name.text = data.title
            // The price line is hidden if either part is null or empty; otherwise text, a fixed
            // separator and price are joined, so "A" and "100" read A, separator, 100.
            if (TextUtils.isEmpty(data.shopDispText) || TextUtils.isEmpty(data.shopDispPrice)){
                tv_market_hot_item_price.visibility = View.GONE
            }else{
                tv_market_hot_item_price.text = data.shopDispText +"\uff1a"+data.shopDispPrice
                tv_market_hot_item_price.visibility = View.VISIBLE
            }
        }

        override fun getLayoutId(): Int {
            return R.layout.item_market_hot_recommend_layout
        }
    }
}
