/*
 * Shows recommended cars in a two-column grid under a title. initView creates the adapter once,
 * and each onBindView replaces the adapter's data with infolist and refreshes it. Tapping an item
 * opens the car detail screen for that car's infoID.
 */
package com.dortefen.guchejia.cardetail.ctrl

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailActivity
import com.dortefen.guchejia.cardetail.CarDetailBean
import com.dortefen.guchejia.cardetail.adapter.CarDetailRecommendAdapter
import com.dortefen.guchejia.kt.ctlr.base.Ctrl

class CarDetailRecommendCtrl(c: Context) : Ctrl<CarDetailBean.NewRecomPriceAreaBean>(c) {
    private lateinit var rv_used_car: RecyclerView
    private lateinit var mAdapter: CarDetailRecommendAdapter
    private lateinit var tv_title: TextView

    override fun getLayoutId(): Int {
        return R.layout.ctrl_car_details_recommend
    }

    override fun initView(view: View) {
        rv_used_car = view.findViewById(R.id.rv_used_car) as RecyclerView
        rv_used_car.layoutManager = GridLayoutManager(mContext, 2)
        // With no item animator, the full refresh in onBindView redraws without change animations.
        rv_used_car.itemAnimator = null
        mAdapter = CarDetailRecommendAdapter(rv_used_car.context)
        // The click looks up mAdapter.mData by position, so it depends on mData holding exactly
        // the displayed items.
        mAdapter.setOnItemClickListener { _: View, i: Int ->
            goCarDetailPage(mAdapter.mData[i])
        }
        rv_used_car.adapter = mAdapter

        tv_title = view.findViewById(R.id.tv_title) as TextView
    }

    override fun onBindView(data: CarDetailBean.NewRecomPriceAreaBean) {
        tv_title.text = data.title
        mAdapter.mData.clear()
        // A null infolist leaves the data empty, so the grid shows nothing.
        data.infolist?.apply { mAdapter.mData.addAll(this) }
        mAdapter.notifyDataSetChanged()
    }

    private fun goCarDetailPage(bean: CarDetailBean.NewRecomPriceAreaBean.InfoListBean) {
        val intent = Intent(mContext, CarDetailActivity::class.java)
        // The new detail screen receives the recommended car's infoID under the "id" extra.
        intent.putExtra("id", bean.infoID)
        mContext.startActivity(intent)
    }

}
