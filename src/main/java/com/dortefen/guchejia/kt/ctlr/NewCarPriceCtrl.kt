/*
 * Fills the new-car reference price area of an appraisal result from the response's newCarprice
 * block. initView looks up the views and shows or hides the lowest-price row and deal message
 * according to mCarType. onBindView writes the title, an HTML subtitle, the price and the lowest
 * price. Both prices are shown with a "万" unit, and the amount's font size comes from getPriceSize
 * according to string length while the unit stays at 16sp. Visibility is decided only inside
 * initView, so setCarType changes it only when called before initView runs.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.DisplayUtil

/**
 * 类描述 : 最新评估 新车参考价
 */
class NewCarPriceCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {
    /**
     * Default 0 keeps the lowest-price row visible; only the value 1 hides it.
     */
    private var mCarType = 0

    private lateinit var tv_new_car_title: TextView
    private lateinit var tv_new_car_subTitle: TextView
    private lateinit var tv_new_car_price: TextView
    private lateinit var tv_new_car_lowest_price: TextView
    private lateinit var tv_new_car_price_msg: TextView
    private lateinit var tv_new_car_deal_msg: TextView
    private lateinit var rl_new_car_lowest_price: RelativeLayout

    override fun getLayoutId(): Int = R.layout.guche_home_new_car_price_appraise_area_layout

    override fun initView(rootView: View) {
        tv_new_car_title = rootView.findViewById(R.id.tv_new_car_title)
        tv_new_car_subTitle = rootView.findViewById(R.id.tv_new_car_subTitle)
        tv_new_car_price = rootView.findViewById(R.id.tv_new_car_price)
        tv_new_car_lowest_price = rootView.findViewById(R.id.tv_new_car_lowest_price)
        tv_new_car_price_msg = rootView.findViewById(R.id.tv_new_car_price_msg)
        tv_new_car_deal_msg = rootView.findViewById(R.id.tv_new_car_deal_msg)
        rl_new_car_lowest_price = rootView.findViewById(R.id.rl_new_car_lowest_price)

        // Checked once here and not in onBindView, so later setCarType calls leave the visibility
        // as it is.
        if (mCarType == 1) {
            //车型为1时，最低价及其说明不显示
            rl_new_car_lowest_price.visibility = View.GONE
            tv_new_car_deal_msg.visibility = View.GONE
        } else {
            rl_new_car_lowest_price.visibility = View.VISIBLE
            tv_new_car_deal_msg.visibility = View.VISIBLE
        }
    }

    fun setCarType(carType: Int) {
        // Only stores the value; nothing is redrawn.
        this.mCarType = carType
    }

    override fun onBindView(data: GAppraiseResultResponse) {
        changeStyle(data.appraiseType)

        //新车参考价
        val newCarPrice = data.newCarprice as GAppraiseResultResponse.NewCarprice
        // Title, price message and subtitle come straight from the newCarprice block; only the two
        // prices get extra formatting.
        tv_new_car_title.text = newCarPrice.title
        val subTitle = newCarPrice.subTitle //副标题为富文本
        // The subtitle is parsed as HTML, so its markup styles the text instead of being shown.
        tv_new_car_subTitle.text = Html.fromHtml(subTitle)
        tv_new_car_price.text = newCarPrice.price
        //设置价格字体大小
        val price = newCarPrice.price
        // Sets the view's base size from the amount length, for example "12.5" (4 characters)
        // gives 35sp.
        tv_new_car_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, (getPriceSize(price)).toFloat())
        //携带单位成text动态赋值，单位字号固定，金额可变化
        val str: String = (newCarPrice.price.toString()) + "万"
        val spString = SpannableStringBuilder(str)
        // The amount covers [0, end) and the unit covers [end, str.length); for "12.58" end is 5
        // and "12.58万" has length 6, so the unit span is one character.
        val end: Int = newCarPrice.price.toString().length
        //设置金额字体大小
        spString.setSpan(AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, (getPriceSize(price.toString())).toFloat())), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 设置字体大小（绝对值,单位：像素）
        //设置单位字体大小
        spString.setSpan(AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16f)), end, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 设置字体大小（绝对值,单位：像素）
        // Replaces the plain text set a few lines above with the sized amount plus unit.
        tv_new_car_price.text = spString

        // When lowestPrice is null or empty, neither the lowest price nor the deal message is
        // touched, so they keep whatever they showed before.
        if (!TextUtils.isEmpty(newCarPrice.lowestPrice)) {
            //最低价显示为富文本
            if ("暂无" == newCarPrice.lowestPrice) {
                // The "暂无" placeholder is shown as plain 16sp text without the "万" unit.
                tv_new_car_lowest_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tv_new_car_lowest_price.text = newCarPrice.lowestPrice
            } else {
                val lowestPrice = newCarPrice.lowestPrice
                tv_new_car_lowest_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, (getPriceSize(lowestPrice)).toFloat())
                //携带单位成text动态赋值，单位字号固定，金额可变化
                val sLowestPrice: String = (newCarPrice.lowestPrice.toString()) + "万"
                val spLowestPrice = SpannableStringBuilder(sLowestPrice)
                // Same split as the main price: amount spans [0, lowestPriceEnd) and the unit
                // spans the rest.
                val lowestPriceEnd: Int = newCarPrice.lowestPrice.toString().length
                //设置金额字体大小
                spLowestPrice.setSpan(
                    AbsoluteSizeSpan(
                        DisplayUtil.sp2px(
                            mContext, getPriceSize(newCarPrice.lowestPrice.toString()).toFloat()
                        )
                    ), 0, lowestPriceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ) // 设置字体大小（绝对值,单位：像素）
                //设置单位字体大小
                spLowestPrice.setSpan(
                    AbsoluteSizeSpan(
                        DisplayUtil.sp2px(
                            mContext, 16f
                        )
                    ), lowestPriceEnd, sLowestPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ) // 设置字体大小（绝对值,单位：像素）
                tv_new_car_lowest_price.text = spLowestPrice
            }

            // The deal message is updated only together with a non-empty lowest price.
            tv_new_car_deal_msg.text = newCarPrice.lowestTitle
        }
        // Set on every bind, whatever the lowest price holds.
        tv_new_car_price_msg.text = newCarPrice.priceTitle
    }

    /**
     * @param price
     * @return
     * 返回最新牌照价及最低价字体大小
     */
    private fun getPriceSize(price: String): Int {
        val priceSize: Int
        // Length counts every character, decimal point included: null, empty or "9.8" gives 40,
        // "12.5" gives 35, "125.8" gives 30.
        priceSize = if (!TextUtils.isEmpty(price) && (price.length >= 4)) {
            if (price.length == 4) {
                SPECIAL_SIZE_PRICE
            } else {
                NORMAL_SIZE_PRICE
            }
        } else {
            LARGE_SIZE_PRICE
        }
        return priceSize
    }

    /**
     * 根据不同类型改变view样式
     */
    private fun changeStyle(type: Int) {

    }

    companion object {
        //设置价格字体大小
        private const val LARGE_SIZE_PRICE = 40 // 价格长度小于4，大小40
        private const val SPECIAL_SIZE_PRICE = 35 // 价格长度等于4，大小35
        private const val NORMAL_SIZE_PRICE = 30 // 价格长度大于4，大小30
    }
}
