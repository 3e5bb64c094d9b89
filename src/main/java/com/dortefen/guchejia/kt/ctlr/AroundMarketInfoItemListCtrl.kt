/*
 * Shows one row of a nearby-market ranking: city, a count, a price and a rank number, with the
 * count made clickable. The parent supplies appraise type, current city and model through the
 * constructor and the filter string through putAction. The click listener reads filterParams only
 * when tapped, so putAction must have run by then. A tap opens the car list when the appraise type
 * is "1", or the recommended-item list when it is "0", and both are scoped to the row's city.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.activity.CarListActivity
import com.dortefen.guchejia.kt.act.ItemListActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.wmda.autobury.WmdaAgent

class AroundMarketInfoItemListCtrl(context: Context, appraiseType: String, cityId: String, modelValue: String)
    : Ctrl<GAppraiseResultResponse.AroundMarketData.AroundMarketDataBean.AroundMarketDatelistBean>(context) {

    private lateinit var rankNumberView: TextView
    private lateinit var rankOwnerShip: TextView
    private lateinit var rankCityView: TextView
    private lateinit var rankPriceView: TextView

    var cityId: String = ""
    var modelValue: String = ""
    var appraiseType: String = ""
    /**
     * Empty until putAction is called; while it is empty, taps on the count do nothing.
     */
    var filterParams: String = ""


    init {
        this.cityId = cityId
        this.modelValue = modelValue
        this.appraiseType = appraiseType
    }
    override fun initView(view: View) {
        rankNumberView=view.findViewById(R.id.tv_rank_num) as TextView
        rankCityView=view.findViewById(R.id.tv_rank_city) as TextView
        rankPriceView=view.findViewById(R.id.tv_car_price) as TextView
        rankOwnerShip=view.findViewById(R.id.tv_car_count) as TextView
        rankNumberView.typeface = Typeface.SERIF
    }

    fun putAction(filterParams: String) {
        this.filterParams = filterParams
    }

    override fun onBindView(data: GAppraiseResultResponse.AroundMarketData.AroundMarketDataBean.AroundMarketDatelistBean) {
        rankCityView.text = data.cityName
        // isEmpty is true for null or "", so a row with no ownership text shows carDealerNum
        // instead. The price line below falls back from cvrTxt to avgPriceTxt the same way.
        rankOwnerShip.text = if (TextUtils.isEmpty(data.ownership)) data.carDealerNum else data.ownership
        rankPriceView.text = if (TextUtils.isEmpty(data.cvrTxt)) data.avgPriceTxt else data.cvrTxt
        // A row with no rank number leaves the number view as it was.
        if (data.no != null) {
            // Only the row for the city being appraised gets the highlighted badge background and
            // white text.
            if (cityId == data.cityId) {
                rankNumberView.setBackgroundResource(R.drawable.icon_result_arround_rank)
                rankNumberView.setTextColor(Color.WHITE)
            }
            rankNumberView.text = data.no
        }
        rankOwnerShip.setOnClickListener { view ->
            WmdaAgent.onViewClick(view)
            if (TextUtils.isEmpty(filterParams) == false) {
                //跳转到车源列表
                if(appraiseType.equals("1")) {
                    val intent = Intent(mContext, CarListActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("filterParams", filterParams)
                    bundle.putString("location", data.cityName)
                    bundle.putString("locationId", data.cityId)
                    bundle.putString("locationDir", data.city)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                }else if(appraiseType.equals("0")){
                    val intent = Intent(mContext, ItemListActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("modelValue", modelValue)
                    bundle.putString("cityId", data.cityId)
                    bundle.putString("cityName", data.cityName)
                    bundle.putInt("type", ItemListActivity.TYPE_RECOM_CAR)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_market_info_list_layout
    }
}
