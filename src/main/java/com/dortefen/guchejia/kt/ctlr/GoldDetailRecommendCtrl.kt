/*
 * Rebuilds a vertical list of recommended cars from data.recomData. Each bind clears
 * ll_used_car_list and creates one GListItemCtrl per entry. It attaches the entry, inflates the
 * row and appends it in list order. A click on a row reports the view to WmdaAgent. It then opens
 * CarDetailActivity with the entry's detailAction.infoID, or shows a toast when detailAction is
 * null.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailActivity
import com.dortefen.guchejia.controllers.appraisectrl.GListItemCtrl
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.model.CarModelBean
import com.dortefen.guchejia.model.GoldDetailBean
import com.dortefen.loginsdk.utils.ToastUtils
import com.dortefen.wmda.autobury.WmdaAgent

class GoldDetailRecommendCtrl(mContext: Context) : Ctrl<GoldDetailBean.DataBean>(mContext) {
    private lateinit var ll_used_car_list: LinearLayout
    override fun getLayoutId(): Int {
        return R.layout.ctrl_gold_details_recommend
    }

    override fun initView(view: View) {
        ll_used_car_list = view.findViewById(R.id.ll_used_car_list)
    }

    override fun onBindView(data: GoldDetailBean.DataBean) {
        // Clears earlier rows so a second bind does not duplicate the list. An empty recomData
        // leaves the container empty.
        ll_used_car_list.removeAllViews()
        for (i in 0 until data.recomData.size) {
            // The second argument is true only for the final index. Example: with three entries,
            // indices 0 and 1 get false and index 2 gets true.
            val ctrl = if (i == data.recomData.size - 1) {
                GListItemCtrl(2, true)
            } else {
                GListItemCtrl(2, false)
            }
            ctrl.attachBean(data.recomData.get(i))
            val view = ctrl.createView(ll_used_car_list.context, null)
            // The listener captures i and data and reads the entry again when the row is clicked,
            // not when it is built.
            view.setOnClickListener { view1 ->
                WmdaAgent.onViewClick(view1)
                val bean = data.recomData.get(i)
                val carModelBean: CarModelBean? = bean as CarModelBean?
                if (carModelBean!!.detailAction == null) {
                    // A null detailAction ends in a toast message instead of navigation.
                    ToastUtils.showToast(mContext, "该帖子不存在")
                } else {
                    val bean = data.recomData.get(i)
                    val carModelBeans: CarModelBean? = bean as CarModelBean?
                    CarDetailActivity.intentTo(carModelBeans!!.detailAction.infoID, mContext)
                }
            }

            ll_used_car_list.addView(view)
        }
    }
}
