/*
 * Shows the advertisement banner of an appraisal result. onBindView loads advInfo's picture into
 * the image view and stores its link, and a tap on the image opens that link in a web page once it
 * is set and non-empty. getDrawBitmap renders the root layout into a bitmap for sharing, using a
 * caller-given width and the root's measured height, which is cached on first use.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.dortefen.guchejia.R
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.guchejia.utils.ShareBitmapUtils
import com.dortefen.wmda.autobury.WmdaAgent

class AdvInfoCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {

    private lateinit var iv_adv: ImageView
    private lateinit var ll_root_view: LinearLayout
    private lateinit var adUrl: String
    /**
     * Measured width and height of ll_root_view, null until the first getDrawBitmap call and
     * reused after that.
     */
    private var shortCutHeight: IntArray? = null

    override fun getLayoutId(): Int {
        return R.layout.guche_home_adv_layout
    }

    override fun initView(mRootView: View) {
        iv_adv = mRootView.findViewById(R.id.iv_adv)
        iv_adv.setOnClickListener {
            WmdaAgent.onViewClick(it)
            // adUrl is lateinit and only set when advInfo.tempUrl is non-null, so the
            // isInitialized check stops an UninitializedPropertyAccessException on taps that come
            // before or without a link.
            if(::adUrl.isInitialized && !TextUtils.isEmpty(adUrl)) {
                BaseWebActivity.intentTo(adUrl, "", mContext)
            }
        }
        ll_root_view = mRootView.findViewById(R.id.ll_root_view)
    }

    override fun onBindView(data: GAppraiseResultResponse) {
        if (data.advInfo.tempPicUrl != null) {
            GlideUtils.loadImage(mContext, data.advInfo.tempPicUrl, iv_adv, GlideUtils.GlideEnum.BigImage)
        }
        if (data.advInfo.tempUrl != null) {
            adUrl = data.advInfo.tempUrl
        }
    }

    /**
     * Enables the drawing cache first, then passes the caller's width, index 1 of the cached
     * measured size as height, and white for both color arguments.
     */
    fun getDrawBitmap(width: Int): Bitmap {
        ll_root_view.isDrawingCacheEnabled = true
        return ShareBitmapUtils().getBitmapFromView(ll_root_view, width, getShortCutHeight()[1], mContext.resources.getColor(R.color.white), mContext.resources.getColor(R.color.white), 0)
    }

    /**
     * The size is read once and not refreshed later, so the first call must come after layout,
     * since measured sizes are 0 before measurement.
     */
    private fun getShortCutHeight(): IntArray {
        if(null == shortCutHeight) {
            if(ll_root_view != null) {
                shortCutHeight = intArrayOf(ll_root_view.measuredWidth, ll_root_view.measuredHeight)
            }
        }
        return shortCutHeight!!
    }
}
