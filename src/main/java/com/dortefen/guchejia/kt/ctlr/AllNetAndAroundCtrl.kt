/*
 * Shows an appraisal result as a card with two tabs, all-net prices and around-market prices, and
 * fills a LinearLayout container with a child controller for the active tab. onBindView picks one
 * of three layouts based on which parts of the response are complete: both tabs with all-net
 * selected, the all-net tab only, or the around-market tab only. It stores the response so the
 * click listener, attached in initView, can later restyle the tab headers and rebuild the
 * container from it. getDrawBitmap renders the root view to a bitmap at a width the caller gives,
 * taking the height from getShortCutHeight.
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

class AllNetAndAroundCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {
    private lateinit var tv_all_net_appraise:TextView
    private lateinit var tv_around_appraise:TextView
    private lateinit var view_index_all_net_selected: View
    private lateinit var view_index_around_selected:View
    private lateinit var ll_all_net_and_around:LinearLayout
    private lateinit var rl_all_net_appraise:RelativeLayout
    private lateinit var rl_around_appraise:RelativeLayout
    private lateinit var tv_car_time:TextView
    private lateinit var rl_root_view:RelativeLayout
    /**
     * Response saved by onBindView, but only when one of its three branches matches. The click
     * listener reads it, so a header click relies on a matching bind having happened first.
     */
    private lateinit var mData: GAppraiseResultResponse
    /**
     * One lazily built params object (full width, wrap height) is reused by every child view added
     * to the container. Each view is removed before the next is added.
     */
    private val mLayoutParams: LinearLayout.LayoutParams by lazy {
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
    }
    override fun getLayoutId(): Int =  R.layout.guche_home_allnet_and_around_layout
    override fun initView(view: View) {
        tv_all_net_appraise=view.findViewById(R.id.tv_all_net_appraise)
        tv_around_appraise=view.findViewById(R.id.tv_around_appraise)
        view_index_all_net_selected=view.findViewById(R.id.view_index_all_net_selected)
        view_index_around_selected=view.findViewById(R.id.view_index_around_selected)
        ll_all_net_and_around=view.findViewById(R.id.ll_all_net_and_around)
        rl_all_net_appraise=view.findViewById(R.id.rl_all_net_appraise)
        rl_around_appraise=view.findViewById(R.id.rl_around_appraise)
        tv_car_time=view.findViewById(R.id.tv_car_time)
        rl_all_net_appraise.setOnClickListener(listener)
        rl_around_appraise.setOnClickListener(listener)
        rl_root_view=view.findViewById(R.id.rl_root_view)

    }

    /**
     * Branch choice example: if allNetPriceList has yearList and data but aroundMarket.title is
     * null, the second branch runs and shows only the all-net header, with no indicator. If
     * neither part is complete, no branch runs: the views keep their earlier state and mData is
     * not assigned.
     */
    override fun onBindView(data: GAppraiseResultResponse) {
        if (data.allNetPriceList!=null && data.allNetPriceList.yearList!=null&&data.allNetPriceList.data!=null &&
                data.aroundMarket!=null &&data.aroundMarket.data!=null &&data.aroundMarket.title!=null ){
            // Colors and indicators mark all-net as the selected tab. Header text sizes are left
            // as the layout sets them until a click sets them to 16 and 14.
            tv_all_net_appraise.setTextColor(mContext.resources.getColor(R.color.color_333))
            tv_around_appraise.setTextColor(mContext.resources.getColor(R.color.color_666))
            view_index_all_net_selected.visibility=View.VISIBLE
            view_index_around_selected.visibility=View.GONE
            tv_all_net_appraise.visibility=View.VISIBLE
            tv_around_appraise.visibility=View.VISIBLE
            rl_all_net_appraise.visibility=View.VISIBLE
            rl_around_appraise.visibility=View.VISIBLE
            tv_car_time.visibility=View.VISIBLE
            // The selected header is drawn bold through its Paint, not through a typeface.
            var paint=tv_all_net_appraise.paint
            paint.isFakeBoldText=true
            mData=data
            // Clearing the container first stops a repeated bind from stacking a second price view
            // under the first.
            ll_all_net_and_around.removeAllViews()
            // The outer condition already ensures this is non-null, so this check always passes
            // here.
            if (mData.allNetPriceList!=null){
                val ctrl = AllNetPriceCtrl(mContext)
                // The child view is created with the container as parent, then added, and only
                // after that given data and bound. The same order is used everywhere a child
                // controller is set up.
                val view = ctrl.createView(ll_all_net_and_around)
                view.layoutParams = mLayoutParams
                ll_all_net_and_around.addView(view)
                ctrl.setData(mData.allNetPriceList)
                ctrl.bindView();
            }
        }else if (data.allNetPriceList!=null && data.allNetPriceList.yearList!=null&&data.allNetPriceList.data!=null){
            tv_all_net_appraise.setTextColor(mContext.resources.getColor(R.color.color_333))
            // With only one tab present, its header is enlarged to 16, the size a selected tab
            // gets after a click.
            tv_all_net_appraise.setTextSize(16f)
            tv_all_net_appraise.visibility=View.VISIBLE
            tv_around_appraise.visibility=View.GONE
            view_index_all_net_selected.visibility=View.GONE
            view_index_around_selected.visibility=View.GONE
            rl_all_net_appraise.visibility=View.VISIBLE
            rl_around_appraise.visibility=View.GONE
            tv_car_time.visibility=View.VISIBLE
            mData=data
            ll_all_net_and_around.removeAllViews()
            var paint=tv_all_net_appraise.paint
            paint.isFakeBoldText=true;
            if (mData.allNetPriceList!=null){
                val ctrl = AllNetPriceCtrl(mContext)
                val view = ctrl.createView(ll_all_net_and_around)
                view.layoutParams = mLayoutParams
                ll_all_net_and_around.addView(view)
                ctrl.setData(mData.allNetPriceList)
                ctrl.bindView();
            }
        }else if (data.aroundMarket!=null &&data.aroundMarket.data!=null &&data.aroundMarket.title!=null){
            tv_around_appraise.setTextColor(mContext.resources.getColor(R.color.color_333))
            tv_all_net_appraise.visibility=View.GONE
            tv_around_appraise.visibility=View.VISIBLE
            tv_around_appraise.setTextSize(16f)
            view_index_all_net_selected.visibility=View.GONE
            view_index_around_selected.visibility=View.GONE
            rl_all_net_appraise.visibility=View.GONE
            rl_around_appraise.visibility=View.VISIBLE
            // The car time label belongs to the all-net section, so it is hidden whenever only
            // around-market content is shown.
            tv_car_time.visibility=View.GONE
            mData=data
            ll_all_net_and_around.removeAllViews()
            var paint=tv_around_appraise.paint
            paint.isFakeBoldText=true;
            // This check also needs a non-empty data list. An empty list passes the outer
            // condition and shows the around header, but the container stays empty.
            if (mData.aroundMarket!=null && mData.aroundMarket.data.size>0 && mData.aroundMarket.title!=null){
                val ctrl = AroundMarketPriceCtrl(mContext)
                val view = ctrl.createView(ll_all_net_and_around)
                view.layoutParams = mLayoutParams
                ll_all_net_and_around.addView(view)
                ctrl.setData(mData.aroundMarket)
                ctrl.bindView();
            }
        }
    }
    fun getDrawBitmap(widthOfBitmap: Int): Bitmap {
        // The root's drawing cache is turned on before the view is handed to ShareBitmapUtils.
        rl_root_view.isDrawingCacheEnabled = true
        val shareBitmapUtils = ShareBitmapUtils()
        // The height comes from the root's latest measurement, while the width is taken from the
        // caller.
        return shareBitmapUtils.getBitmapFromView(
            rl_root_view, widthOfBitmap, getShortCutHeight()[1],
            mContext.resources.getColor(R.color.white),
            mContext.getResources().getColor(R.color.white), 0
        )
    }
    /**
     * Stays null until getShortCutHeight is first called, and is refreshed whenever the root has
     * been measured.
     */
    private var shortCutHeight: IntArray? = null
    // Switches the content between the all-net price tab and the around-market tab
    val listener=View.OnClickListener{
        // The clicked view is passed to WmdaAgent before the click is handled.
        WmdaAgent.onViewClick(it)
        when(it.id){
            R.id.rl_all_net_appraise->{
                // Headers are restyled only when the around-market tab also exists, which means
                // the two-tab layout is showing. In all-net-only mode the header keeps its style
                // and only the content is rebuilt.
                if (mData.aroundMarket!=null &&mData.aroundMarket.data!=null &&mData.aroundMarket.title!=null){
                    tv_all_net_appraise.setTextColor(context.resources.getColor(R.color.color_333))
                    tv_around_appraise.setTextColor(context.resources.getColor(R.color.color_666))
                    tv_around_appraise.setTextSize(14f)
                    tv_all_net_appraise.setTextSize(16f)
                    view_index_all_net_selected.visibility=View.VISIBLE
                    view_index_around_selected.visibility=View.GONE
                    tv_car_time.visibility=View.VISIBLE
                    ll_all_net_and_around.removeAllViews()
                    var paint=tv_all_net_appraise.paint
                    paint.isFakeBoldText=true;
                    var paint2=tv_around_appraise.paint
                    paint2.isFakeBoldText=false;
                }
                // The content is rebuilt with a new AllNetPriceCtrl on every click, even when
                // all-net is already the selected tab.
                if (mData.allNetPriceList!=null){
                    ll_all_net_and_around.removeAllViews()
                    val ctrl = AllNetPriceCtrl(mContext)
                    val view = ctrl.createView(ll_all_net_and_around)
                    view.layoutParams = mLayoutParams
                    ll_all_net_and_around.addView(view)
                    ctrl.setData(mData.allNetPriceList)
                    ctrl.bindView();
                }
            }
            R.id.rl_around_appraise->{
                // This mirrors the all-net case. Restyling happens only when complete all-net data
                // exists, so the around header is not restyled when it is the only tab.
                if (mData.allNetPriceList!=null &&mData.allNetPriceList.yearList!=null &&mData.allNetPriceList.data!=null){
                    tv_all_net_appraise.setTextColor(context.resources.getColor(R.color.color_666))
                    tv_around_appraise.setTextColor(context.resources.getColor(R.color.color_333))
                    tv_around_appraise.setTextSize(16f)
                    tv_all_net_appraise.setTextSize(14f)
                    view_index_all_net_selected.visibility=View.GONE
                    view_index_around_selected.visibility=View.VISIBLE
                    // The car time label is hidden together with the all-net content whenever the
                    // around tab is selected.
                    tv_car_time.visibility=View.GONE
                    ll_all_net_and_around.removeAllViews()
                    var paint=tv_all_net_appraise.paint
                    paint.isFakeBoldText=false;
                    var paint2=tv_around_appraise.paint
                    paint2.isFakeBoldText=true;
                }
                // Uses the same non-empty data requirement as onBindView. When aroundMarket.data
                // is empty, the click leaves whatever the container already holds.
                if (mData.aroundMarket!=null && mData.aroundMarket.data.size>0 && mData.aroundMarket.title!=null){
                    ll_all_net_and_around.removeAllViews()
                    val ctrl = AroundMarketPriceCtrl(mContext)
                    val view = ctrl.createView(ll_all_net_and_around)
                    view.layoutParams = mLayoutParams
                    ll_all_net_and_around.addView(view)
                    ctrl.setData(mData.aroundMarket)
                    ctrl.bindView()
                }
            }
        }
    }
    // Measured width and height of the root view, refreshed on each call once the root is measured
    fun getShortCutHeight(): IntArray {
        // If this first runs before the root has been laid out, both measured values are 0, and
        // that result is replaced once the root has a measured height.
        if (shortCutHeight == null || rl_root_view.measuredHeight > 0) {
            if (rl_root_view != null) {
                shortCutHeight = IntArray(2)
                shortCutHeight!![0] = rl_root_view.measuredWidth
                shortCutHeight!![1] = rl_root_view.measuredHeight
            }
        }
        // A new two-element array (width at index 0, height at index 1) replaces the old one
        // whenever the root reports a height above 0. getDrawBitmap uses only index 1.
        return shortCutHeight!!
    }
}
