/*
 * Fills the title block of a car detail screen from a TagsTitleBean. initView caches the child
 * views of ctrl_car_details_info, and onBindView then writes the brand icon, the title, a price
 * with a large number and a small unit, a wrapping tag list and an optional valuation block. The
 * base Ctrl supplies mContext and must call initView before onBindView, because every view field
 * is lateinit. Where a view is toggled, both branches set its visibility, so binding new data into
 * the same views resets them.
 */
package com.dortefen.guchejia.cardetail.ctrl

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailBean
import com.dortefen.guchejia.cardetail.CarDetailBean.TagsTitleBean.TagsBean
import com.dortefen.guchejia.cardetail.adapter.TagAdapter
import com.dortefen.guchejia.cardetail.bean.BuyInfoBean
import com.dortefen.guchejia.carlist.utils.DisplayUtil
import com.dortefen.guchejia.carlist.utils.GlideUtils
import com.dortefen.guchejia.kt.act.AppraiseActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * @ClassName CarDetailTitleInfoCtrl
 *
 * @description: 车详情的标题
 */
class CarDetailTitleInfoCtrl(c: Context) : Ctrl<CarDetailBean.TagsTitleBean>(c) {

    /**
     * Looked up once in initView; reading any of these before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tv_car_info_title: TextView
    private lateinit var tv_car_info_price: TextView
    private lateinit var rl_car_info_gujia: RelativeLayout
    private lateinit var iv_brand_icon: ImageView
    private lateinit var tv_car_info_gujia_title: TextView
    private lateinit var tv_car_info_shopdisp_price_title: TextView
    private lateinit var tv_car_info_shopdisp_price: TextView
    private lateinit var tv_car_info_lower_price: TextView
    private lateinit var tv_car_sales_price_text: TextView

    private lateinit var rv_tag: RecyclerView
    /**
     * A new TagAdapter is built on each bind that has tags; no adapter is reused across binds.
     */
    private lateinit var mAdapter: TagAdapter

    override fun initView(view: View) {
        tv_car_info_title = view.findViewById(R.id.tv_car_info_title);
        tv_car_info_price = view.findViewById(R.id.tv_car_info_price);
        rl_car_info_gujia = view.findViewById(R.id.rl_car_info_gujia);
        iv_brand_icon = view.findViewById(R.id.iv_brand_icon);
        tv_car_info_gujia_title = view.findViewById(R.id.tv_car_info_gujia_title);
        tv_car_info_shopdisp_price_title = view.findViewById(R.id.tv_car_info_shopdisp_price_title);
        tv_car_info_shopdisp_price = view.findViewById(R.id.tv_car_info_shopdisp_price);
        tv_car_info_lower_price = view.findViewById(R.id.tv_car_info_lower_price);
        tv_car_sales_price_text = view.findViewById(R.id.tv_car_sales_price_text);
        rv_tag = view.findViewById(R.id.tags)

    }


    override fun getLayoutId(): Int {
        return R.layout.ctrl_car_details_info
    }

    override fun onBindView(data: CarDetailBean.TagsTitleBean) {
        val title_info = data.title_info
        // The icon is loaded only when non-empty; otherwise the ImageView keeps whatever image it
        // already showed.
        if(title_info.icon.length > 0){
            GlideUtils.loadImageView(mContext, data.title_info.icon, iv_brand_icon)
        }
        tv_car_info_title.setText(data.title_info.title)
        val p = data.price.p
        val u = data.price.u
        // p is the number and u is its unit, joined so one TextView shows both while spans size
        // each part. For p "12.8" and u "w", priceStr is "12.8w": indices 0 to 4 hold the number
        // and 4 to 5 hold the unit.
        val priceStr = p + u
        val spanBuilderPrice = SpannableStringBuilder(priceStr)
        if (p.length > 0) {
            val builderLength = spanBuilderPrice.length
            // The 28sp span is set only when p is non-empty and u adds characters; with an empty u
            // the number keeps the TextView's own text size.
            if (builderLength > data.price.p.length) {
                val priceSize = 28f
                val span = AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, priceSize))

                spanBuilderPrice.setSpan(
                    span, 0, data.price.p.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        val length = priceStr.length
        // The 16sp unit span runs from the end of p to the end of the text. It is set whenever u
        // is non-empty, so with an empty p it covers the whole string.
        if (length > data.price.p.length) {
            val uSize = 16f
            val uSpan = AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, uSize))

            spanBuilderPrice.setSpan(
                uSpan,
                data.price.p.length,
                priceStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tv_car_info_price.setText(spanBuilderPrice)
        val tags = title_info.tags
        // A null or empty tag list hides the RecyclerView entirely.
        if (tags == null || tags.size == 0) {
            rv_tag.setVisibility(View.GONE);
        } else {
            //显示tags
            rv_tag.setVisibility(View.VISIBLE)
            // The cast requires the list to be an ArrayList; any other List type throws
            // ClassCastException here.
            var arr_tags = data.title_info.tags as ArrayList<TagsBean>
            mAdapter = TagAdapter(arr_tags, mContext)
            // ROW with WRAP lays the tags out left to right and starts a new line when a row is
            // full.
            rv_tag.setLayoutManager(FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP))
            rv_tag.adapter = mAdapter
        }
        val buyInfoBean = data.buyInfoBean
        // Without buyInfoBean, the valuation block and both shop price views are hidden instead.
        if (buyInfoBean != null) {
            rl_car_info_gujia.visibility = View.VISIBLE ;
            tv_car_info_shopdisp_price_title.visibility = View.VISIBLE
            tv_car_info_shopdisp_price.visibility = View.VISIBLE

            tv_car_info_gujia_title.setText(buyInfoBean.gujiaReport.title);
            tv_car_info_shopdisp_price.setText(buyInfoBean.getShopDispPrice());
            val lowerPriceText = buyInfoBean.lowerPriceText
            // The sales price label is shown only when the lower price text is non-null and
            // non-empty.
            if(lowerPriceText!= null && lowerPriceText.length > 0){
                tv_car_info_lower_price.setText(buyInfoBean.lowerPriceText)
                tv_car_sales_price_text.visibility = View.VISIBLE
            }else{
                tv_car_sales_price_text.visibility = View.GONE
            }
            // A click is first reported through WmdaAgent.onViewClick, then AppraiseActivity opens
            // with the parameters from gujiaReport.param. cityId is sent as a String, and
            // appraiseType 1 and carType 0 are fixed.
            tv_car_info_gujia_title.setOnClickListener { v ->
                WmdaAgent.onViewClick(v)
                val intent = Intent(mContext, AppraiseActivity::class.java)
                intent.putExtra("catTypeId", data.buyInfoBean.getGujiaReport().getParam().modelValue)
                intent.putExtra("cityId", data.buyInfoBean.getGujiaReport().getParam().cityId.toString())
                intent.putExtra("mileage", data.buyInfoBean.getGujiaReport().getParam().miles)
                intent.putExtra("carRegisterTime", data.buyInfoBean.getGujiaReport().getParam().regTime)
                intent.putExtra("appraiseType", 1)
                intent.putExtra("carType", 0)
                mContext.startActivity(intent)
            }
        }else{
            rl_car_info_gujia.visibility = View.GONE
            tv_car_info_shopdisp_price_title.visibility = View.GONE
            tv_car_info_shopdisp_price.visibility = View.GONE
        }
    }
}
