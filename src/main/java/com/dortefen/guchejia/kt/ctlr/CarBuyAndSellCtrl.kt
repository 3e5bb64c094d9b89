/*
 * Hosts a two-tab panel that shows either a sell-side or a buy-side price view for one appraisal
 * response. initView wires the tab labels and containers, and onBindView stores the response and
 * always opens on the sell tab. A tab click restyles both labels and their indicators, then swaps
 * a fresh SellAndBuyPriceCarCtrl into ll_sell_and_buy, reusing the stored response. getDrawBitmap
 * renders the root layout to a bitmap, using a measured height that it re-reads on each call.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.ShareBitmapUtils
import com.dortefen.wmda.autobury.WmdaAgent

class CarBuyAndSellCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context){

    companion object {
        /**
         * Passed as the second constructor argument of SellAndBuyPriceCarCtrl to choose its mode:
         * 1 when the buy tab is active, 0 when the sell tab is active.
         */
        private const val STATUS_CAR_BUY = 1
        private const val STATUS_CAR_SELL = 0
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each child fills the container's width and
     * sizes its own height. One instance is shared by every child this class adds.
     */
    private val mLayoutParams by lazy { LinearLayout.LayoutParams(-1,-2) }
    /**
     * Assigned only in onBindView. The listener reads it, so a tab click before the first bind
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mData:GAppraiseResultResponse
    /**
     * Holds [width, height] of rl_root_view. It is null until first measured and is reset by
     * getDrawBitmap.
     */
    private var shortCutHeight: IntArray? = null
    private lateinit var tv_sell_appraise:TextView
    private lateinit var tv_buy_appraise:TextView
    private lateinit var rl_sell_appraise:RelativeLayout
    private lateinit var rl_buy_appraise:RelativeLayout
    private lateinit var view_index_sell_selected:View
    private lateinit var view_index_buy_selected:View
    private lateinit var ll_sell_and_buy:LinearLayout
    private lateinit var rl_root_view:RelativeLayout
    override fun getLayoutId(): Int  = R.layout.guche_appraise_bug_and_sell_layout

    override fun initView(view: View) {
        tv_sell_appraise = view.findViewById(R.id.tv_sell_appraise)
        tv_buy_appraise = view.findViewById(R.id.tv_buy_appraise)
        rl_sell_appraise = view.findViewById(R.id.rl_sell_appraise)
        rl_buy_appraise = view.findViewById(R.id.rl_buy_appraise)
        view_index_sell_selected = view.findViewById(R.id.view_index_sell_selected)
        view_index_buy_selected = view.findViewById(R.id.view_index_buy_selected)
        ll_sell_and_buy = view.findViewById(R.id.ll_sell_and_buy)

        // Only the two text labels get the listener, so taps on the surrounding RelativeLayouts do
        // not switch tabs.
        tv_sell_appraise.setOnClickListener(listener)
        tv_buy_appraise.setOnClickListener(listener)
        rl_root_view = view.findViewById(R.id.rl_root_view)
        view.isDrawingCacheEnabled=true

    }

    /**
     * Resets the panel to its default sell tab on every bind, even if the user had the buy tab
     * open. The style values match the sell branch of the listener.
     */
    override fun onBindView(data: GAppraiseResultResponse) {
        ll_sell_and_buy.removeAllViews()
        tv_sell_appraise.setTextColor(mContext.resources.getColor(R.color.color_333))
        tv_buy_appraise.setTextColor(mContext.resources.getColor(R.color.color_666))
        tv_sell_appraise.textSize = 16f
        tv_buy_appraise.textSize = 14f
        view_index_sell_selected.visibility = View.VISIBLE
        view_index_buy_selected.visibility = View.GONE
        //默认显示卖车
        ll_sell_and_buy.removeAllViews()
        mData = data
        tv_sell_appraise.paint.isFakeBoldText = true
        tv_buy_appraise.paint.isFakeBoldText = false

        // The steps run in this order: create, inflate into ll_sell_and_buy, apply the shared
        // params, attach, then setData before bindView so the child binds with the response.
        val ctrl = SellAndBuyPriceCarCtrl(mContext,STATUS_CAR_SELL)
        val view = ctrl.createView(ll_sell_and_buy)
        view.layoutParams = mLayoutParams
        ll_sell_and_buy.addView(view)
        ctrl.setData(data)
        ctrl.bindView()
    }

    /**
     * Each click builds a new child controller rather than reusing the previous one, so the
     * child's state does not survive a tab switch.
     */
    val listener = View.OnClickListener { view ->
        WmdaAgent.onViewClick(view)
        when (view.id) {

            // This branch mirrors the sell branch with the colors, sizes, bold flag and indicator
            // visibility swapped, and STATUS_CAR_BUY passed to the child.
            R.id.tv_buy_appraise -> {

                ll_sell_and_buy.removeAllViews()

                tv_sell_appraise.setTextColor(mContext.resources.getColor(R.color.color_666))
                tv_buy_appraise.setTextColor(mContext.resources.getColor(R.color.color_333))
                tv_sell_appraise.textSize = 14f
                tv_buy_appraise.textSize = 16f
                view_index_sell_selected.visibility = View.GONE
                view_index_buy_selected.visibility = View.VISIBLE

                tv_buy_appraise.paint.isFakeBoldText = true
                tv_sell_appraise.paint.isFakeBoldText =false

                val ctrl = SellAndBuyPriceCarCtrl(mContext,STATUS_CAR_BUY)
                val view = ctrl.createView(ll_sell_and_buy)
                view.layoutParams = mLayoutParams
                ll_sell_and_buy.addView(view)
                ctrl.setData(mData)
                ctrl.bindView()
            }

            // This branch restores the same state that onBindView sets, rebuilding the child with
            // STATUS_CAR_SELL from the stored mData.
            R.id.tv_sell_appraise -> {
                ll_sell_and_buy.removeAllViews()

                tv_sell_appraise.setTextColor(mContext!!.resources.getColor(R.color.color_333))
                tv_buy_appraise.setTextColor(mContext!!.resources.getColor(R.color.color_666))
                tv_sell_appraise!!.textSize = 16f
                tv_buy_appraise.textSize = 14f
                view_index_sell_selected.visibility = View.VISIBLE
                view_index_buy_selected.visibility = View.GONE

                ll_sell_and_buy.removeAllViews()


                tv_sell_appraise.paint.isFakeBoldText = true
                tv_buy_appraise.paint.isFakeBoldText = false
                val ctrl = SellAndBuyPriceCarCtrl(mContext,STATUS_CAR_SELL)
                val view = ctrl.createView(ll_sell_and_buy)
                view.layoutParams = mLayoutParams
                ll_sell_and_buy.addView(view)
                ctrl.setData(mData)
                ctrl.bindView()
            }

        }
    }

    /**
     * Uses the caller's width but the current measured height (index 1 of getShortCutHeight), with
     * white for both color arguments.
     */
    fun getDrawBitmap( width: Int): Bitmap {
        rl_root_view.isDrawingCacheEnabled = true
        // Clearing the cache forces getShortCutHeight to measure again. Without this, a height
        // cached before a tab switch would be reused even if the content's height changed.
        shortCutHeight = null
        val shareBitmapUtils = ShareBitmapUtils()
        return shareBitmapUtils.getBitmapFromView(rl_root_view, width,
                getShortCutHeight()[1], mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.white), 0)
    }

    /**
     * Measures rl_root_view and caches [measuredWidth, measuredHeight]; getDrawBitmap clears the
     * cache so each capture reads the current size. If called before layout, the height is 0.
     */
    private fun getShortCutHeight():IntArray {
        if (shortCutHeight == null) {
            if (rl_root_view != null) {

                // The values are read from the last measure pass and are not re-measured here. For
                // example, a view measured at 1080×2400 yields [1080, 2400], and only index 1 is
                // used by getDrawBitmap.
                shortCutHeight = intArrayOf(rl_root_view.measuredWidth, rl_root_view.measuredHeight)
            }
        }
        return shortCutHeight!!
    }
}
