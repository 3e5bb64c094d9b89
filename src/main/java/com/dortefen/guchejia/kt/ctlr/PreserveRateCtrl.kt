/*
 * Drives a retention-rate panel: it hands the appraisal response to a PreservRateView and styles
 * two toggle buttons that switch that view between show type 0 and show type 1 (type 1 is marked
 * in the code as the depreciation choice). initView must fill the lateinit view fields before
 * onBindView runs. The current mode is held only inside the PreservRateView. Each click sets the
 * mode first and then calls setSelect, which reads it back to decide which button looks selected,
 * so those two calls must stay in that order.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.common.view.PreservRateView
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * des: 保值率模块
 */

class PreserveRateCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {

    private lateinit var preserv_rate: PreservRateView
    private lateinit var tv_bzl_tip: TextView
    private lateinit var tv_zj_btn: TextView
    private lateinit var tv_bzl_btn: TextView
    private lateinit var tv_price_title: TextView

    /**
     * Must run before onBindView, because every field used there is lateinit and throws if it is
     * read while still unset.
     */
    override fun initView(mRootView: View) {
        preserv_rate = mRootView.findViewById(R.id.preserv_rate)
        tv_bzl_tip = mRootView.findViewById(R.id.tv_bzl_tip)
        tv_zj_btn = mRootView.findViewById(R.id.desc_zj_tv)
        tv_bzl_btn = mRootView.findViewById(R.id.desc_bzl_tv)
        tv_price_title = mRootView.findViewById(R.id.desc_bzl_title)
    }

    /**
     * Every bind starts in show type 0, so tv_bzl_btn is styled as selected first. The click
     * listeners capture this data object and restyle with it on each click.
     */
    override fun onBindView(data: GAppraiseResultResponse) {
        preserv_rate.setData(data)
        preserv_rate.setShowType(0)
        setSelect(data)

        tv_zj_btn.setOnClickListener {
            preserv_rate.setShowType(1)
            setSelect(data)
        }

        tv_bzl_btn.setOnClickListener {
            preserv_rate.setShowType(0)
            setSelect(data)
        }
    }

    // 处理不同类型的保值率和折旧率样式
    private fun setSelect(response: GAppraiseResultResponse) {
        val resources = mContext.resources
        // appraiseType 1 takes the plain rounded backgrounds, and any other value, including 0,
        // takes the _sell variants. Inside each branch the rule is the same: the button matching
        // getShowType() is selected with white text, and the other is unselected with
        // color_AAAAAA. For example, type 1 selects tv_zj_btn.
        if (response.appraiseType == 1) {

            tv_bzl_btn.background = resources.getDrawable(R.drawable.bg_left_round_bzl)
            tv_zj_btn.background = resources.getDrawable(R.drawable.bg_right_round_bzl)
            tv_bzl_tip.text = response.bzlData.desc
            if (preserv_rate.getShowType() == 1) { // 折旧率选中处理
                tv_zj_btn.isSelected = true
                tv_bzl_btn.isSelected = false
                tv_bzl_btn.setTextColor(resources.getColor(R.color.color_AAAAAA))
                tv_zj_btn.setTextColor(resources.getColor(R.color.white))
                tv_price_title.text = resources.getString(R.string.car_price_tend_title_bzl)
            } else {
                tv_zj_btn.isSelected = false
                tv_bzl_btn.isSelected = true
                tv_bzl_btn.setTextColor(resources.getColor(R.color.white))
                tv_zj_btn.setTextColor(resources.getColor(R.color.color_AAAAAA))
                tv_price_title.text = resources.getString(R.string.car_price_tend_title_bzl)
            }
        } else {
            tv_bzl_btn.background = resources.getDrawable(R.drawable.bg_left_round_bzl_sell)
            tv_zj_btn.background = resources.getDrawable(R.drawable.bg_right_round_bzl_sell)
            tv_bzl_tip.text = response.bzlData.desc
            if (preserv_rate.getShowType() == 1) { // 折旧率选中处理
                tv_zj_btn.isSelected = true
                tv_bzl_btn.isSelected = false
                tv_bzl_btn.setTextColor(resources.getColor(R.color.color_AAAAAA))
                tv_zj_btn.setTextColor(resources.getColor(R.color.white))
                tv_price_title.text = resources.getString(R.string.car_price_tend_title_bzl)
            } else {
                tv_zj_btn.isSelected = false
                tv_bzl_btn.isSelected = true
                tv_bzl_btn.setTextColor(resources.getColor(R.color.white))
                tv_zj_btn.setTextColor(resources.getColor(R.color.color_AAAAAA))
                tv_price_title.text = resources.getString(R.string.car_price_tend_title_bzl)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_preserv_rate_layout
    }

}
