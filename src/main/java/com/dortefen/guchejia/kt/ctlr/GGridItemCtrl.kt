/*
 * Binds one recommended new-car entry into a grid cell with its name, price and a rounded image.
 * The price font is loaded once per instance in init. initView converts the image size from 117 by
 * 88 dp to pixels once, so it must run before onBindView.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.res.ResourcesCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.carlist.utils.DisplayUtil
import com.dortefen.guchejia.carlist.utils.GlideUtils
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

class GGridItemCtrl(context: Context) : Ctrl<GAppraiseResultResponse.NewCarRecommend.NewCarData.NewCarInData>(context) {
  private lateinit var tv_new_car_title: TextView
  private lateinit var tv_new_car_price: TextView
  private lateinit var tv_new_car_price_unit: TextView
  private lateinit var iv_new_car_img: ImageView
  /**
   * Pixel size for image loading, filled by initView and 0 until then.
   */
  private var img2Width: Int = 0
  private var img2Height: Int = 0
  val typeface: Typeface?

  override fun getLayoutId(): Int = R.layout.car_grid_item_layout

  init {
    // getFont may return null, so the typeface is nullable and assigning null leaves the default
    // font.
    typeface = ResourcesCompat.getFont(context, R.font.wuba_medium)
  }


  override fun initView(mRootView: View) {
    tv_new_car_title = mRootView.findViewById<View>(R.id.tv_new_car_title) as TextView
    tv_new_car_price = mRootView.findViewById<View>(R.id.tv_new_car_price) as TextView
    tv_new_car_price_unit = mRootView.findViewById<View>(R.id.tv_new_car_price_unit) as TextView
    iv_new_car_img = mRootView.findViewById<View>(R.id.iv_new_car_img) as ImageView
    img2Width = DisplayUtil.dip2px(mContext, 117f)
    img2Height = DisplayUtil.dip2px(mContext, 88f)
  }

  override fun onBindView(data: GAppraiseResultResponse.NewCarRecommend.NewCarData.NewCarInData) {

    tv_new_car_title.setText(data.getName())
    // When the price is empty, the price view's colour, font and text are not touched and keep
    // whatever values they already had.
    if (!TextUtils.isEmpty(data.getPrice())) {
      tv_new_car_price.getContext().resources.getColor(R.color.color_FF552E).also { tv_new_car_price.setTextColor(it) }
      tv_new_car_price.typeface = typeface
      tv_new_car_price.setText(data.getPrice())
    }
    val photoUrl = data.getPic()
    // The image is requested at the precomputed pixel size so every grid cell loads it at the same
    // dimensions.
    GlideUtils.loadImageViewRadius(mContext, photoUrl,img2Width, img2Height, iv_new_car_img, 3)
  }
}
