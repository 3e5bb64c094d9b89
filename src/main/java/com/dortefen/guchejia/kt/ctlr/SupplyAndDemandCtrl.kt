/*
 * Shows the supply-and-demand part of an appraisal result. It puts the supply value, the demand
 * value and their ratio into text views, then picks one of three advice lines by comparing the
 * ratio with 1. initView looks up the views once per inflated layout, and onBindView fills them
 * each time data is bound.
 */
package com.dortefen.guchejia.kt.ctlr

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

class SupplyAndDemandCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {

    private lateinit var tv_supply_name: TextView
    private lateinit var tv_demand_name: TextView
    private lateinit var tv_scale_name: TextView
    private lateinit var tv_scale_desc: TextView
    private lateinit var ll_root_view: LinearLayout

    override fun initView(view: View) {
        tv_supply_name = view.findViewById(R.id.tv_supply_name)
        tv_demand_name = view.findViewById(R.id.tv_demand_name)
        tv_scale_name = view.findViewById(R.id.tv_scale_name)
        tv_scale_desc = view.findViewById(R.id.tv_scale_desc)
        ll_root_view = view.findViewById(R.id.ll_root_view)
        // Turning on the drawing cache lets this section's rendered bitmap be read back later
        // through the View drawing-cache calls.
        view.isDrawingCacheEnabled = true
    }

    @SuppressLint("SetTextI18n")
    override fun onBindView(data: GAppraiseResultResponse) {
        tv_supply_name.text = "${data.getmSupplyAndDemand().supply}"
        tv_demand_name.text = "${data.getmSupplyAndDemand().demand}"
        // The ratio is shown as its raw toString form, with no rounding.
        tv_scale_name.text = data.getmSupplyAndDemand().ratio.toString()
        // The ratio is compared as a float: 1.25 gives the oversupply line with a price-cut hint,
        // 0.8 gives the undersupply line, and exactly 1 falls through to the balanced line.
        if (data.getmSupplyAndDemand().ratio.toFloat() > 1){
            tv_scale_desc.text = "供大于求，适当降价"
        }else if (data.getmSupplyAndDemand().ratio.toFloat() < 1){
            tv_scale_desc.text = "供小于求，比较好卖"
        } else {
            tv_scale_desc.text = "供需平衡，及时调价"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_home_supply_demand_layout
    }

}
