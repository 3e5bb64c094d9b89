/*
 * Builds a row of tab views from a list of appraisal result models, one nested tab controller per
 * model, and reports taps to a single registered listener. onBindView rebuilds the whole row,
 * setSelectTabBuyIndex later recolors the tab whose model position minus one equals the requested
 * index, and the listener gets that same position-minus-one index. Selection and callback
 * therefore share one numbering, and selection only has an effect after data has been bound.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.modle.AppraiseResultModel
import com.dortefen.wmda.autobury.WmdaAgent

class AppraiseResultHeaderTabsCtrl(context: Context) : Ctrl<ArrayList<AppraiseResultModel>>(context) {

    private lateinit var tabsLayout : LinearLayout
    /**
     * Kept in step with the children of tabsLayout, in data order, so selection can reach each
     * tab's model and title view.
     */
    private val tabCtrlList by lazy {  ArrayList<AppraiseResultHeaderTabCtrl>() }
    private var mListener : OnTabSelectedListener? = null

    //回调接口
    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    override fun initView(mRootView: View) {
        tabsLayout = mRootView.findViewById(R.id.ll_tabs_layout)
    }

    override fun onBindView(referenceCar: ArrayList<AppraiseResultModel>) {
        // Clearing both the views and the controller list stops tabs from an earlier bind from
        // piling up when data is bound again.
        tabsLayout.removeAllViews()
        tabCtrlList.clear()
        for (model in referenceCar) {
            val ctrl = AppraiseResultHeaderTabCtrl(mContext)
            ctrl.data = model
            val view = ctrl.createView(tabsLayout)
            view.setOnClickListener {
                WmdaAgent.onViewClick(it)
                // Positions at or below zero pass through unchanged and higher ones are shifted
                // down by one, so positions 0, 1, 2 report 0, 0, 1.
                if (ctrl.data!!.position <= 0) {
                    mListener?.onTabSelected(ctrl.data!!.position)
                } else {
                    mListener?.onTabSelected(ctrl.data!!.position - 1)
                }
            }
            tabsLayout.addView(view)
            ctrl.bindView()
            tabCtrlList.add(ctrl)
        }
    }

    fun setSelectTabBuyIndex(buyIndex: Int) {
        // With one tab or none, nothing is recolored.
        if (tabCtrlList.size > 1) {
            // The last tab's reported index (position minus one) is the upper bound that buyIndex is capped to.
            val lastIndex = tabCtrlList[tabCtrlList.size - 1].data!!.position - 1
            val realBuyIndex = if (buyIndex > lastIndex) lastIndex else buyIndex
            // Example: a last position of 3 gives lastIndex 2, so a buyIndex of 5 is capped to 2
            // and the tab with position 3 is selected. Lower values are not clamped, so a buyIndex
            // that matches no tab leaves every color as it was.
            val selectedCtrlList = tabCtrlList.filter { realBuyIndex == it.data!!.position - 1 }
            selectedCtrlList.forEach { selectedCtrl ->
                tabCtrlList.forEach {
                    it.setTabSelected (false)
                }
                selectedCtrl.setTabSelected(true)
            }
        }
    }

    fun setTabSelectedLister(listener : OnTabSelectedListener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.mListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.view_appraise_result_header_tabs_layout
    }


    class AppraiseResultHeaderTabCtrl(context: Context) : Ctrl<AppraiseResultModel>(context) {

        private lateinit var tabTitleView : TextView

        override fun initView(mRootView: View) {
            tabTitleView = mRootView.findViewById(R.id.tv_tab_title)
        }

        override fun onBindView(data: AppraiseResultModel) {
            tabTitleView.text = data.title
        }

        fun setTabSelected(isSelected : Boolean) {
            // Selection is shown only through the title text color; no selected state is stored.
            tabTitleView.setTextColor(if (isSelected) mContext.resources.run { Color.parseColor("#206CD6") } else mContext.resources.run { Color.parseColor("#666666") })
        }

        override fun getLayoutId(): Int {
            return R.layout.item_appraise_result_header_tab
        }
    }
}
