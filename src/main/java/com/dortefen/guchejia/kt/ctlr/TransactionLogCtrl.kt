/*
 * Shows the trading records of an appraisal result as a vertical list, plus a link to the full
 * list. onBindView clears the list container, then builds one nested item controller per record,
 * adds its view and binds it. The link starts ItemListActivity with the model value, city id and
 * reference type taken from the same result. TransactionLogItemCtrl fills one row and sets each
 * field only when its source value is present.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.act.ItemListActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.wmda.autobury.WmdaAgent

class TransactionLogCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {
    private var ll_root_view: LinearLayout? = null
    private lateinit var logListLayout: LinearLayout
    private lateinit var tv_show_more: TextView
    override fun initView(mRootView: View) {
        logListLayout = mRootView.findViewById<View>(R.id.ll_log_list) as LinearLayout
        tv_show_more = mRootView.findViewById<View>(R.id.tv_show_more) as TextView
    }

    override fun onBindView(curData: GAppraiseResultResponse) {
        // Clearing first keeps a second bind from stacking a new set of rows under the old ones.
        logListLayout.removeAllViews()
        curData.tradingRecord.data.forEach {
            // Each record gets a new controller, in a fixed order: data is set first, then the
            // view is created and added, and bindView runs last. bindView does nothing until the
            // view exists and data is non-null, so calling it before createView would leave the
            // row empty.
            val headerCtrl = TransactionLogItemCtrl(mContext)
            headerCtrl.data = it
            logListLayout.addView(headerCtrl.createView(logListLayout))
            headerCtrl.bindView()
        }

        // The listener is replaced on every bind, so a click always uses the result from the
        // latest bind.
        tv_show_more.setOnClickListener { view ->
            WmdaAgent.onViewClick(view)
            var intent = Intent(mContext, ItemListActivity::class.java)
            var bundle = Bundle()
            bundle.putString("modelValue", curData.initModelInfo.modelValue)
            bundle.putString("cityId", curData.initModelInfo.cityId)
            // The type extra uses ItemListActivity.TYPE_REFERENCE, so the opened list runs in its
            // reference mode.
            bundle.putInt("type", ItemListActivity.TYPE_REFERENCE)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_transaction_log_layout;
    }

    /**
     * Binds one trading record to a row layout. A null field is skipped rather than cleared, so
     * the row keeps whatever text its layout or an earlier bind left there. The middle line is
     * written only when registration date, mileage and city are all present. For example, regDate
     * R, mileage 5 and city C give "R上牌 5公里 C".
     */
    class TransactionLogItemCtrl(context: Context) : Ctrl<GAppraiseResultResponse.ReferenceCarData>(context) {
        private lateinit var tv_transaction_car_name: TextView
        private lateinit var tv_transaction_car_price: TextView
        private lateinit var tv_transaction_city_date: TextView
        private lateinit var tv_transaction_postdate: TextView
        override fun initView(view: View) {
            tv_transaction_car_name = view.findViewById<View>(R.id.tv_transaction_car_name) as TextView
            tv_transaction_city_date = view.findViewById<View>(R.id.tv_transaction_city_date) as TextView
            tv_transaction_car_price = view.findViewById<View>(R.id.tv_transaction_car_price) as TextView
            tv_transaction_postdate = view.findViewById<View>(R.id.tv_transaction_postdate) as TextView
        }

        override fun onBindView(data: GAppraiseResultResponse.ReferenceCarData) {
            //判空
            if (data.car != null) {
                tv_transaction_car_name.text = data.car
            }
            if (data.escprice != null) {
                tv_transaction_car_price.text = data.escprice
            }
            if (data.regDate != null &&
                    data.cityName != null &&
                    data.mileage != null) {
                tv_transaction_city_date.text = data.regDate + "上牌 " +
                        data.mileage + "公里 " +
                        data.cityName
            }
            if (data.postDate != null) {
                // The post date is followed by the word for "done deal".
                tv_transaction_postdate.text = data.postDate + "成交"
            }
        }

        override fun getLayoutId(): Int {
            return R.layout.item_transaction_log_layout
        }

    }
}
