/*
 * Binds one dealer row in the ranking list, filling in the title, a sales and location line, tag
 * chips, a logo and a phone button. CarBusinessmanRankCtrl creates one instance per dealer. It
 * calls createView, setData and bindView in turn, which makes initView fill the lateinit views
 * before onBindView reads them. Tag chips are plain TextViews built in code and added to
 * ll_sell_car_shop. The phone button hands the number to the system dialer.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.guchejia.utils.GlideUtils

/**
 * 车商排行榜 item
 */
class CarBusinessmanRankItemCtrl(context : Context) : Ctrl<GAppraiseResultResponse.CarDealerPurchaseModel.CarDealerModel>(context) {

    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    private lateinit var callPhoneView: View
    private lateinit var ll_sell_car_shop: LinearLayout
    private lateinit var im_sell_car_shop_icon: ImageView

    override fun initView(mRootView: View) {
        this.titleView = mRootView.findViewById<View>(R.id.tv_sell_car_shop_title) as TextView
        this.descView = mRootView.findViewById<View>(R.id.tv_sell_car_shop_msg) as TextView
        this.ll_sell_car_shop = mRootView.findViewById<View>(R.id.ll_sell_car_shop) as LinearLayout
        this.im_sell_car_shop_icon = mRootView.findViewById<View>(R.id.im_sell_car_shop_icon) as ImageView
        this.callPhoneView = mRootView.findViewById(R.id.im_sell_car_shop_phone)
    }

    override fun onBindView(data: GAppraiseResultResponse.CarDealerPurchaseModel.CarDealerModel) {
        titleView.text = data.title
        // The two fields are joined with a bar, e.g. soldNumber "12" and location "A" give "12|A".
        descView.text = data.soldNumber + "|" + data.location
        // Old chips are removed so that rebinding the same row does not duplicate tags.
        ll_sell_car_shop!!.removeAllViews()
        // tags must be non-null or the `!!` throws; an empty list just leaves the chip row empty.
        for (s in data.tags!!) {
            val view = TextView(mContext)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The 5dp right margin spaces the chips apart, converted to pixels for the current
            // screen.
            params.rightMargin = DisplayUtil.dip2px(mContext, 5f)
            view.layoutParams = params
            view.setBackgroundResource(R.drawable.shape_round_car_sell_shop)
            view.text = s
            view.gravity = Gravity.CENTER
            // setPadding takes raw pixels, so this padding does not scale with screen density,
            // unlike the margin.
            view.setPadding(5, 3, 5, 3)
            // TextView.textSize is read as sp, so the value DisplayUtil.px2dip returns for 30f is
            // used directly as the sp size.
            view.textSize = DisplayUtil.px2dip(mContext, 30f).toFloat()
            view.setTextColor(ContextCompat.getColor(mContext, R.color.color_5880aa))
            ll_sell_car_shop!!.addView(view)
        }

        GlideUtils.loadImage(mContext, StringUtils.getImageUrl(data.picurl), im_sell_car_shop_icon, GlideUtils.GlideEnum.CarLogo)
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without a number
        // line up.
        callPhoneView.visibility = if (TextUtils.isEmpty(data.phoneNum)) View.INVISIBLE else View.VISIBLE

        callPhoneView.setOnClickListener{
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. The activity is started from the clicked view's own context.
            it.context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.phoneNum)))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_business_ranking_new
    }
}
