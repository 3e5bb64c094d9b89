/*
 * Shows the predicted price-trend chart and a line of text whose price value is coloured; tapping
 * that text opens a car-cost dialog. The cost data comes from carCostData when it already holds
 * data. Otherwise the host AppraiseActivity is asked to fetch it, and showDialog is the entry
 * point for displaying the result. The dialog is built on first use and is not reopened while it
 * is already showing.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.act.AppraiseActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.widget.ForecastPriceTrendView
import com.dortefen.guchejia.kt.widget.dialog.CarCostDialog
import com.dortefen.guchejia.net.Response.CarCostResponse
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.wmda.autobury.WmdaAgent

class ForecastPriceTrendCtrl(context: Context) : Ctrl<GAppraiseResultResponse.FuturePriceTrendModel>(context) {
  override fun getLayoutId(): Int = R.layout.guche_forecast_price_trend_layout

  private lateinit var trendView: ForecastPriceTrendView
  private lateinit var carCostView: TextView
  var carCostData: CarCostResponse = CarCostResponse()

  /**
   * Lazy, so the dialog is only constructed the first time it is needed.
   */
  private val mDialog: CarCostDialog by lazy {
    CarCostDialog(context, R.style.dialog_style)
  }

  override fun initView(mRootView: View) {
    trendView = mRootView.findViewById<View>(R.id.forecast_price_trend_view) as ForecastPriceTrendView;
    carCostView = mRootView.findViewById<View>(R.id.tv_show_car_cost) as TextView
  }

  override fun onBindView(data: GAppraiseResultResponse.FuturePriceTrendModel) {
    trendView.setData(data);
    // 高亮价格数值部分
    var result: SpannableString = SpannableString(data.getMonthPriceText() + data.getMonthPriceValue() + data.getMonthPriceUnit())
    val span: ForegroundColorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.color_4c6cbb))
    // Returns when the value is empty; the text and click listener below are then left unset.
    if (data.getMonthPriceText().length + data.getMonthPriceValue().length <= data.getMonthPriceText().length) {
      return
    }
    // Returns when the unit is empty, so a line without a unit is never shown or made clickable.
    if (result.length <= data.getMonthPriceText().length + data.getMonthPriceValue().length) {
      return
    }
    result.setSpan(span,
        data.getMonthPriceText().length,
        data.getMonthPriceText().length + data.getMonthPriceValue().length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    carCostView.text = result;
    carCostView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        WmdaAgent.onViewClick(view)
        requestToShowDialog()
      }

    })

  }

  private fun requestToShowDialog() {
    // Repeated taps while the dialog is open are ignored.
    if (mDialog.isShowing) {
      return
    }
    if (carCostData != null && carCostData.data != null) {
      showDialog(carCostData)
    } else {
      (mContext as AppraiseActivity).getCarCost()
    }
  }

  fun showDialog(data: CarCostResponse) {
    if (carCostData == null) {
      carCostData = data
    }
    if (!mDialog.isShowing) {
      mDialog.setData(data.data)
      mDialog.show()
    }
  }
}
