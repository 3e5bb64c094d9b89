/*
 * Shows the reasons behind a vehicle's residual value in an appraisal report. It starts collapsed
 * to two reasons and shows all of them after a tap on the expand row. Each reason is drawn by a
 * nested CarPriceReasonItemCtrl that is created, added to ll_appraiser_list, given its item and
 * bound, in that order. The first flag is shared by onBindView and the expand click handler, and
 * only while it is true does binding rebuild the collapsed rows. The row flagged as last hides its
 * divider line.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 报告结果车辆残值 推荐原因
 */
class CarPriceReasonCtrl(context: Context) :
    Ctrl<List<GAppraiseResultResponse.ReasonItem>>(context) {
    /**
     * One LayoutParams instance, full width and wrapped height, is assigned to every row view
     * created here.
     */
    private val mLayoutParams by lazy {
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * True until the expand row is tapped; after that, later binds leave the expanded rows in
     * place.
     */
    private var first = true
    private lateinit var tv_all_source: TextView
    private lateinit var tv_appraiser_title: TextView
    private lateinit var ll_appraiser_list: LinearLayout
    private lateinit var ll_used_car_more: LinearLayout
    private lateinit var ll_root_view: LinearLayout

    override fun initView(view: View) {
        tv_all_source = view.findViewById(R.id.tv_all_source)
        tv_appraiser_title = view.findViewById(R.id.tv_appraiser_title)
        ll_appraiser_list = view.findViewById(R.id.ll_appraiser_list)
        ll_used_car_more = view.findViewById(R.id.ll_used_car_more)
        ll_root_view = view.findViewById(R.id.ll_root_view)
        view.isDrawingCacheEnabled = true
    }


    override fun onBindView(data: List<GAppraiseResultResponse.ReasonItem>) {
        // Expanding clears the rows and adds one for every item, flagging only the final one as
        // last. For example, with 3 reasons, rows 1 and 2 keep their divider and row 3 hides it.
        // The expand row is then hidden.
        ll_used_car_more.setOnClickListener { clicked -> // 展开全部
            WmdaAgent.onViewClick(clicked)
            ll_appraiser_list.removeAllViews()
            var i = 0
            for (item in data) {
                i++
                if (i == data.size) {
                    val ctrl = CarPriceReasonItemCtrl(mContext, data, true)
                    val view = ctrl.createView(ll_appraiser_list)
                    view.layoutParams = mLayoutParams
                    ll_appraiser_list.addView(view)
                    ctrl.setData(item)
                    ctrl.bindView()
                } else {
                    val ctrl = CarPriceReasonItemCtrl(mContext, data, false)
                    val view = ctrl.createView(ll_appraiser_list)
                    view.layoutParams = mLayoutParams
                    ll_appraiser_list.addView(view)
                    ctrl.setData(item)
                    ctrl.bindView()
                }
            }
            ll_used_car_more.visibility = View.GONE
            first = false
        }

        // The collapsed view shows at most the first two items and flags the second as last. With
        // 5 items, rows 1 and 2 are added and the loop stops at i = 3. With a single item, its row
        // is not flagged as last, so its divider stays visible.
        if (first) {
            ll_appraiser_list.removeAllViews()
            var i = 0
            for (item in data) {
                i++
                if (i > 2) {
                    break
                }
                if (i == 2) {
                    val ctrl = CarPriceReasonItemCtrl(mContext, data, true)
                    val view = ctrl.createView(ll_appraiser_list)
                    view.layoutParams = mLayoutParams
                    ll_appraiser_list.addView(view)
                    ctrl.setData(item)
                    ctrl.bindView()
                } else {
                    val ctrl = CarPriceReasonItemCtrl(mContext, data, false)
                    val view = ctrl.createView(ll_appraiser_list)
                    view.layoutParams = mLayoutParams
                    ll_appraiser_list.addView(view)
                    ctrl.setData(item)
                    ctrl.bindView()

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.appraiser_car_reason_layout
    }


    class CarPriceReasonItemCtrl(
        context: Context,
        list: List<GAppraiseResultResponse.ReasonItem>,
        private val mLast: Boolean
    ) : Ctrl<GAppraiseResultResponse.ReasonItem>(context) {
        private lateinit var title: TextView
        private lateinit var icon: ImageView
        private lateinit var desc: TextView
        private lateinit var line: View

        override fun initView(view: View) {
            title = view.findViewById(R.id.car_reason_item_title)
            icon = view.findViewById(R.id.iv_appraise_car_reason_item)
            desc = view.findViewById(R.id.car_reason_item_desc)
            line = view.findViewById(R.id.line_appraise_car_reason_item)
        }

        /**
         * An empty title or text leaves whatever the row layout already shows.
         */
        override fun onBindView(data: GAppraiseResultResponse.ReasonItem) {
            if (data.title.isNotEmpty()) {
                title.text = data.title
            }

            if (data.text.isNotEmpty()) {
                desc.text = data.text
            }

            // The score string is parsed as a float, so non-numeric text makes toFloat throw. A
            // score of 0.8 shows the icon, 1.0 or 2.5 hides it, and an empty score leaves the icon
            // as the layout sets it.
            if (data.score.isNotEmpty()) {
                val score = data.score.toFloat()
                if (score < 1.0f) {
                    icon.visibility = View.VISIBLE
                } else {
                    icon.visibility = View.GONE
                }
            }

            if (mLast) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }

        }

        override fun getLayoutId(): Int {
            return R.layout.ctrl_car_reason_item
        }
    }

}
