/*
 * Fills the time-and-price section of an appraisal result from a GAppraiseResultResponse. initView
 * caches the section's views and sizes the chart, and onBindView later fills them from the
 * response's timePriceData. The shop and person series are copied into Float value lists and Int
 * key lists and passed to the ScoreTrend chart. appraiseType decides the colors, backgrounds and
 * titles of the two series. Touches on the chart come back through a callback that writes the
 * touched scores and day count into the text views, so initView must run before onBindView because
 * every view field is lateinit.
 */
package com.dortefen.guchejia.kt.ctlr.base

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.common.view.ScoreTrend
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.DisplayUtil
import java.util.ArrayList

class TimeAndPriceCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {

    override fun getLayoutId(): Int {
        return R.layout.appraise_result_time_and_price
    }

    private lateinit var tvTitle:TextView
    private lateinit var tvTips:TextView
    private lateinit var tvUnit:TextView
    private lateinit var tvTimeUnit:TextView

    private lateinit var tvShopValue:TextView
    private lateinit var tvShopTitle:TextView
    private lateinit var tvPersonValue:TextView
    private lateinit var tvPersonTitle:TextView
    private lateinit var tvTime:TextView
    private lateinit var scoreThrend:ScoreTrend
    private lateinit var viewPerson:View
    private lateinit var viewShop:View



    override fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tv_time_price_title)
        tvTips = view.findViewById(R.id.tv_time_price_tips)
        tvUnit = view.findViewById(R.id.tv_time_price_unit)
        tvTimeUnit = view.findViewById(R.id.tv_time_price_time_unit)
        tvShopValue = view.findViewById(R.id.tv_time_price_shop_value)
        tvShopTitle = view.findViewById(R.id.tv_time_price_shop_title)
        tvPersonValue = view.findViewById(R.id.tv_time_price_person_value)
        tvPersonTitle = view.findViewById(R.id.tv_time_price_person_title)
        tvTime = view.findViewById(R.id.tv_time_price_time)
        scoreThrend = view.findViewById(R.id.score_thrend)

        viewPerson = view.findViewById(R.id.view_time_price_person)
        viewShop = view.findViewById(R.id.view_time_price_shop)

        // The chart's height is 70% of the screen width minus a 60dp margin; e.g. a 1080px width
        // with 60dp converting to 180px gives (1080 - 180) * 7 / 10 = 630px.
        var height = (DisplayUtil.getScreenWidth(mContext)
                - DisplayUtil.dip2px(mContext, 60f))*7/10
        // The width follows the parent while the height is fixed, so the chart keeps the same
        // shape relative to the screen width on any device.
        var params  = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height)
        scoreThrend.layoutParams = params
    }


    override fun onBindView(curData: GAppraiseResultResponse) {
        var timePriceData = curData.timePriceData
        tvTitle.text = timePriceData.timePriceTitle
        tvTips.text = timePriceData.timePriceTips
        // Both unit labels share one string prefix and differ only in the appended unit, priceUnit
        // here and timeUnit on the next line.
        tvUnit.text = "${tvUnit.context.resources.getString(R.string.apprise_result_time_and_price_unit)}${timePriceData.priceUnit}"
        tvTimeUnit.text = "${tvTimeUnit.context.resources.getString(R.string.apprise_result_time_and_price_unit)}${timePriceData.timeUnit}"

        // The chart takes Float values and Int keys, so each incoming entry is converted with
        // toFloat or toInt into fresh lists, one pair for the shop series and one for the person
        // series.
        var shopValueList = ArrayList<Float>()
        var personValueList = ArrayList<Float>()
        var shopKeyList = ArrayList<Int>()
        var personKeyList = ArrayList<Int>()
        timePriceData.timePriceShop.timePriceValueList.forEach {
            shopValueList.add(it.toFloat())
        }
        timePriceData.timePricePerson.timePriceValueList.forEach {
            personValueList.add(it.toFloat())
        }
        timePriceData.timePriceShop.timePriceKeyList.forEach {
            shopKeyList.add(it.toInt())
        }
        timePriceData.timePricePerson.timePriceKeyList.forEach {
            personKeyList.add(it.toInt())
        }

        // 0: sell, 1: buy
        when(curData.appraiseType){
            // For any appraiseType other than 0 or 1, neither branch runs, so the colors,
            // backgrounds and titles keep their layout defaults while the chart is still drawn.
            0 -> {
                var personColor = mContext.resources.getColor(R.color.sell_person_color)
                var shopColor = mContext.resources.getColor(R.color.sell_shop_color)
                // In the sell branch the shop side gets the left drawable and the person side the
                // right one; the buy branch uses the same pairing with its own drawables.
                viewShop.background = mContext.resources.getDrawable(R.drawable.time_and_price_sell_left)
                viewPerson.background = mContext.resources.getDrawable(R.drawable.time_and_price_sell_right)
                tvPersonValue.setTextColor(personColor)
                tvShopValue.setTextColor(shopColor)
                tvPersonTitle.setTextColor(personColor)
                tvShopTitle.setTextColor(shopColor)
                tvShopTitle.text = mContext.resources.getString(R.string.apprise_result_time_and_price_sell_shop)
                tvPersonTitle.text = mContext.resources.getString(R.string.apprise_result_time_and_price_sell_person)
            }
            1 -> {
                var personColor = mContext.resources.getColor(R.color.buy_person_color)
                var shopColor = mContext.resources.getColor(R.color.buy_shop_color)
                viewShop.background = mContext.resources.getDrawable(R.drawable.time_and_price_left)
                viewPerson.background = mContext.resources.getDrawable(R.drawable.time_and_price_right)
                tvShopValue.setTextColor(shopColor)
                tvPersonValue.setTextColor(personColor)
                tvPersonTitle.setTextColor(personColor)
                tvShopTitle.setTextColor(shopColor)
                tvShopTitle.text = mContext.resources.getString(R.string.apprise_result_time_and_price_buy_shop)
                tvPersonTitle.text = mContext.resources.getString(R.string.apprise_result_time_and_price_buy_person)
            }
        }

        // The same appraiseType goes to the chart, and the lambda is called with the scores and
        // day count of the touched point.
        scoreThrend.setScore(curData.appraiseType,
                shopValueList,
                shopKeyList,
                personValueList,
                personKeyList,
                ScoreTrend.OnTouchListener { shopScore, buyScore, days ->  // touch 显示的分数和天数
                    if(shopScore == 0f){
                        // A score of exactly 0f hides its label instead of showing "0.0", and
                        // either label can be hidden without the other.
                        tvShopValue.visibility = View.GONE
                    } else {
                        tvShopValue.visibility = View.VISIBLE
                        // The text comes from Float string conversion, so 12.5f shows as "12.5"
                        // and 12f as "12.0".
                        tvShopValue.text = "$shopScore"
                    }
                    if(buyScore == 0f){
                        tvPersonValue.visibility = View.GONE
                    } else {
                        tvPersonValue.visibility = View.VISIBLE
                        tvPersonValue.text = "$buyScore"
                    }
                    // The day count is always written, even when both score labels are hidden.
                    tvTime.text = "天数：$days" })

    }
}
