/*
 * Fills a recommendation block with up to six used-car rows, taken from either the same-price list
 * or the same-model list of an appraisal response. The list is chosen by the mType passed to the
 * constructor. Each row is built by a GListItemCtrl, added to ll_used_car_list, and opens
 * CarDetailActivity with its infoID when clicked. The "more" row opens moreurl in
 * HybridWebActivity.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailActivity
import com.dortefen.guchejia.controllers.appraisectrl.GListItemCtrl
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.hybrid.HybridWebActivity
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.ResourcesUtils

/**
 *  des: 同款二手车和相似价格二手车
 */


class RecommendUsedCarCtrl(context: Context,private val mType:String):Ctrl<GAppraiseResultResponse>(context){


    private lateinit var tv_used_car_title: TextView
    private lateinit var tv_used_car_more: TextView
    private lateinit var ll_used_car_list: LinearLayout
    private lateinit var ll_used_car_more: LinearLayout

    // 车辆类型
    private var mCarType:Int = 0

    override fun initView(mRootView: View) {
        tv_used_car_title = mRootView.findViewById(R.id.tv_used_car_title)
        tv_used_car_more = mRootView.findViewById(R.id.tv_used_car_more)
        ll_used_car_list = mRootView.findViewById(R.id.ll_used_car_list)
        ll_used_car_more = mRootView.findViewById(R.id.ll_used_car_more)
    }

    fun setCarType(mCarType:Int){
        this.mCarType = mCarType
    }

    override fun onBindView(data: GAppraiseResultResponse) {
        // Only an exact match on RECOMMEND_SAME_PRICE picks the price list. Any other mType,
        // including RECOMMEND_SAME_TYPE, falls through to sameModelRecommend.
        var curData = if(mType == RECOMMEND_SAME_PRICE){
            data.samePriceRecommend
        }else{
            data.sameModelRecommend
        }
        // A null or empty moreurl hides the whole "more" row, so its click listener is not
        // reachable for an empty url.
        if(TextUtils.isEmpty(curData.moreurl)){
            ll_used_car_more.visibility = View.GONE
        }else{
            ll_used_car_more.visibility = View.VISIBLE
        }
        tv_used_car_title.text = ResourcesUtils.getResString(tv_used_car_title.context, if (mType == RECOMMEND_SAME_PRICE) R.string.same_price_recommend else R.string.same_type_recommend)
        tv_used_car_more.text = ResourcesUtils.getResString(tv_used_car_more.context, if (mType == RECOMMEND_SAME_PRICE) R.string.all_same_price_source else R.string.all_same_type_source)
        ll_used_car_more.setOnClickListener { goToWeb(curData.moreurl) }
        // Cleared first so that a repeated bind replaces the rows instead of appending to them.
        ll_used_car_list.removeAllViews()
        for (i in 0 until curData.data.size){

            // Reaching index 6 returns from onBindView entirely, so only indices 0 to 5 are ever
            // shown.
            if (i > 5) {
                return
            }

            // The true flag goes to the last row drawn: the final item of a short list, or index 5
            // when there are more. With 8 items, rows 0 to 5 are built and only row 5 gets true;
            // with 3 items, row 2 gets it.
            var ctlr = if (i == curData.data.size - 1 || i == 5) {
                GListItemCtrl(1, true)
            } else {
                GListItemCtrl(1, false)
            }
            ctlr.attachBean(curData.data[i])
            val view = ctlr.createView(ll_used_car_list.context,null)
            view.setOnClickListener {
                CarDetailActivity.intentTo(curData.data[i].detailAction.infoID, mContext)
            }
            ll_used_car_list.addView(view)
            // These bean fields are written only after this row's view has already been created.
            curData.data[i].colorResId = R.color.color_7094DA
            curData.data[i].backGroud = R.drawable.bg_bottom_blue_round

        }
    }

    /**
     * Keys the item type on the bound data's hashCode, falling back to the base value when no data
     * is bound.
     */
    override val itemType: Int
        get() = data?.hashCode() ?: super.itemType

    override fun getLayoutId(): Int {
        return R.layout.recommend_used_car_area_layout
    }

    private fun goToWeb(url:String){
        val intent = Intent(mContext, HybridWebActivity::class.java)
        intent.putExtra("url", url)
        mContext.startActivity(intent)
    }


    companion object{
        const val RECOMMEND_SAME_PRICE = "PriceType"
        const val RECOMMEND_SAME_TYPE = "SameType"
    }

}
