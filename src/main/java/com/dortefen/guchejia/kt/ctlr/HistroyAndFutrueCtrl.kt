/*
 * Shows a section with a history price trend, a forecast price trend, or both, under one or two
 * tab labels above a shared container. onCreateView inflates the layout and wires the views
 * through initView. onBindView then picks one of three layouts from which price data is complete,
 * stores the response in mData, and fills the container with a HistoryPriceTrendCtrl or a
 * ForecastPriceTrendCtrl. The click listener reads mData, so a tab click before a successful
 * onBindView throws on the lateinit access. Each switch clears the container and builds a fresh
 * child controller rather than reusing the old one.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.wmda.autobury.WmdaAgent

class HistroyAndFutrueCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {

    private lateinit var tv_history_appraise: TextView

    private lateinit var tv_future_appraise: TextView

    private lateinit var rl_history_appraise: RelativeLayout

    private lateinit var rl_future_appraise: RelativeLayout

    private lateinit var view_index_history_selected: View

    private lateinit var view_index_future_selected: View

    private lateinit var ll_history_and_future: LinearLayout

    private lateinit var rl_root_view: RelativeLayout

    /**
     * Set only when onBindView matches one of its three branches; if none match, it keeps its
     * earlier value or stays uninitialized.
     */
    private lateinit var mData: GAppraiseResultResponse

    /**
     * One LayoutParams instance is given to every child view added; since the container is cleared
     * before each add, only one child holds it at a time.
     */
    private val mLayoutParams by lazy { LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) }

    override fun initView(view: View) {
        tv_history_appraise = view.findViewById(R.id.tv_history_appraise)
        tv_future_appraise = view.findViewById(R.id.tv_future_appraise)
        rl_history_appraise = view.findViewById(R.id.rl_history_appraise)
        rl_future_appraise = view.findViewById(R.id.rl_future_appraise)
        view_index_history_selected = view.findViewById(R.id.view_index_history_selected)
        view_index_future_selected = view.findViewById(R.id.view_index_future_selected)
        ll_history_and_future = view.findViewById(R.id.ll_history_and_future)
        // Only the two text labels get the click listener, not their surrounding RelativeLayouts.
        tv_history_appraise.setOnClickListener(listener)
        tv_future_appraise.setOnClickListener(listener)
        rl_root_view = view.findViewById(R.id.rl_root_view)
    }

    override fun onCreateView(context: Context, group: ViewGroup?): View {
        // Inflated with a null parent, so the caller is expected to set layout params; getLayoutId
        // returns this same layout id.
        val view = View.inflate(context, R.layout.guche_home_history_and_future_layout, null)
        initView(view)
        return view
    }

    /**
     * Branch order matters: both sets complete gives two tabs with history selected, only history
     * gives a lone history label, only forecast gives a lone forecast label. For example, a null
     * hisPriceValueList with complete forecast data falls to the third branch. With neither set
     * complete, the views stay as they were.
     */
    override fun onBindView(data: GAppraiseResultResponse) {
        if (data.hisPriceData != null
                && data.hisPriceData.hisPriceKeyList != null
                && data.hisPriceData.hisPriceValueList != null
                && data.futurePriceData != null
                && data.futurePriceData.timeValue != null
                && data.futurePriceData.timeText != null) {
            // Text sizes are not set in this branch, so they keep whatever the layout or an
            // earlier tab click gave them.
            tv_history_appraise.setTextColor(mContext.getResources().getColor(R.color.color_333))
            tv_future_appraise.setTextColor(mContext.getResources().getColor(R.color.color_666))
            view_index_history_selected.setVisibility(View.VISIBLE)
            view_index_future_selected.setVisibility(View.GONE)
            tv_history_appraise.setVisibility(View.VISIBLE)
            tv_future_appraise.setVisibility(View.VISIBLE)
            rl_history_appraise.setVisibility(View.VISIBLE)
            rl_future_appraise.setVisibility(View.VISIBLE)
            // The forecast label's bold flag is not cleared here, so it can stay bold after a
            // forecast-tab click.
            tv_history_appraise.paint.isFakeBoldText = true
            mData = data
            ll_history_and_future.removeAllViews()
            if (mData.hisPriceData != null) {
                val ctrl = HistoryPriceTrendCtrl(mContext)
                val view = ctrl.createView(ll_history_and_future)
                view.layoutParams = mLayoutParams
                ll_history_and_future.addView(view)
                ctrl.setData(mData.hisPriceData)
                ctrl.bindView()
            }
        } else if (data.hisPriceData != null
                && data.hisPriceData.hisPriceKeyList != null
                && data.hisPriceData.hisPriceValueList != null) {

            tv_history_appraise.setTextColor(mContext.getResources().getColor(R.color.color_333))
            tv_history_appraise.setVisibility(View.VISIBLE)
            // With only one label shown and no selection indicators, the label is enlarged to 16sp
            // as a plain heading.
            tv_history_appraise.setTextSize(16f)
            tv_future_appraise.setVisibility(View.GONE)
            view_index_history_selected.setVisibility(View.GONE)
            view_index_future_selected.setVisibility(View.GONE)
            rl_history_appraise.setVisibility(View.VISIBLE)
            rl_future_appraise.setVisibility(View.GONE)

            mData = data
            ll_history_and_future.removeAllViews()
            tv_history_appraise.paint.isFakeBoldText = true

            if (mData.hisPriceData != null) {
                val ctrl = HistoryPriceTrendCtrl(mContext)
                val view = ctrl.createView(ll_history_and_future)
                view.layoutParams = mLayoutParams
                ll_history_and_future.addView(view)
                ctrl.setData(mData.hisPriceData)
                ctrl.bindView()
            }
        } else if (data.futurePriceData != null
                && data.futurePriceData.timeValue != null
                && data.futurePriceData.timeText != null) {
            tv_future_appraise.setTextColor(mContext.getResources().getColor(R.color.color_333))
            tv_history_appraise.setVisibility(View.GONE)
            tv_future_appraise.setVisibility(View.VISIBLE)
            tv_future_appraise.setTextSize(16f)
            view_index_history_selected.setVisibility(View.GONE)
            view_index_future_selected.setVisibility(View.GONE)
            rl_history_appraise.setVisibility(View.GONE)
            rl_future_appraise.setVisibility(View.VISIBLE)

            mData = data
            ll_history_and_future.removeAllViews()
            tv_future_appraise.paint.isFakeBoldText = true
            // Unlike the first two branches, this one also requires a non-empty timeValue list; an
            // empty list leaves the forecast label visible over an empty container.
            if (mData.futurePriceData != null && mData.futurePriceData.timeValue != null && mData.futurePriceData.timeValue.size > 0) {
                val ctrl = ForecastPriceTrendCtrl(mContext)
                val view = ctrl.createView(ll_history_and_future)
                view.layoutParams = mLayoutParams
                ll_history_and_future.addView(view)
                ctrl.setData(mData.futurePriceData)
                ctrl.bindView()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.guche_home_history_and_future_layout
    }

    val listener = View.OnClickListener {
        // The click is reported to WmdaAgent before the tab is switched.
        WmdaAgent.onViewClick(it)
        when (it.id) {
            R.id.tv_history_appraise -> {
                ll_history_and_future.removeAllViews()
                // Restyling happens only when the forecast tab also exists. Otherwise
                // the history tab is the only tab and keeps its current look.
                if (mData.futurePriceData != null
                        && mData.futurePriceData.timeValue != null
                        && mData.futurePriceData.timeText != null) {
                    tv_history_appraise.setTextColor(context.resources.getColor(R.color.color_333))
                    tv_future_appraise.setTextColor(context.resources.getColor(R.color.color_666))

                    tv_history_appraise.setTextSize(16f)
                    tv_future_appraise.setTextSize(14f)

                    view_index_history_selected.visibility = View.VISIBLE
                    view_index_future_selected.visibility = View.GONE
                    ll_history_and_future.removeAllViews()

                    tv_history_appraise.paint.isFakeBoldText = true
                    tv_future_appraise.paint.isFakeBoldText = false
                }

                // This branch checks only that hisPriceData is non-null, not its key and value
                // lists as onBindView does, so a partial history set can still build a trend view
                // here.
                if (mData.hisPriceData != null) {
                    val ctrl = HistoryPriceTrendCtrl(mContext)
                    val view = ctrl.createView(ll_history_and_future)
                    view.layoutParams = mLayoutParams
                    ll_history_and_future.addView(view)
                    ctrl.setData(mData.hisPriceData)
                    ctrl.bindView()
                }
            }
            R.id.tv_future_appraise -> {
                // As in the history branch, the container is cleared before any checks, so the
                // old trend view is removed even if no forecast view is added.
                ll_history_and_future.removeAllViews()
                // The forecast tab is restyled as selected only when the history tab also exists;
                // with forecast alone, the label keeps the look onBindView gave it.
                if (mData.hisPriceData != null
                        && mData.hisPriceData.hisPriceKeyList != null
                        && mData.hisPriceData.hisPriceValueList != null) {
                    tv_history_appraise.setTextColor(context.resources.getColor(R.color.color_666))
                    tv_future_appraise.setTextColor(context.resources.getColor(R.color.color_333))

                    tv_history_appraise.setTextSize(14f)
                    tv_future_appraise.setTextSize(16f)

                    view_index_history_selected.visibility = View.GONE
                    view_index_future_selected.visibility = View.VISIBLE
                    tv_future_appraise.paint.isFakeBoldText = true
                    tv_history_appraise.paint.isFakeBoldText = false
                }
                // The forecast view needs a non-empty timeValue list; timeText is not checked
                // here, though onBindView checks it when choosing a layout.
                if (mData.futurePriceData != null && mData.futurePriceData.timeValue != null && mData.futurePriceData.timeValue.size > 0) {
                    val ctrl = ForecastPriceTrendCtrl(mContext)
                    val view = ctrl.createView(ll_history_and_future)
                    view.layoutParams = mLayoutParams
                    ll_history_and_future.addView(view)
                    ctrl.setData(mData.futurePriceData)
                    ctrl.bindView()
                }
            }
        }
    }
}
