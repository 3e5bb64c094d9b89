/*
 * Shows recommended new cars in a horizontal list built from newCarRecommend.data. onBindView
 * creates one GGridItemCtrl per item, makes each item view open that item's gcj_url, and hands the
 * controls to a CtrlRVAdapter. The "all sources" row opens gcj_moreurl in HybridWebActivity. The
 * RecyclerView gets its layout manager and adapter lazily, on first use while an item view is
 * created, so that happens only once at least one item has been bound.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.MyLinearLayoutManager
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.ctlr.base.CtrlRVAdapter
import com.dortefen.guchejia.kt.hybrid.HybridWebActivity
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

/**
 * desc   :  估二手买新车 ，内部包含若干 GGridItemCtrl
 */

class NewCarRecommendCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {
    private lateinit var tv_recommend_new_car_title: TextView
    private lateinit var ll_all_source: LinearLayout
    private lateinit var rv_new_car_layout: RecyclerView

    /**
     * Created once and kept for later binds; its items are cleared each time.
     */
    private val mRvCtrlAdapter: CtrlRVAdapter by lazy { CtrlRVAdapter(mContext) }

    /**
     * Shared across binds and emptied at the start of each one.
     */
    private val mCtrlList = mutableListOf<Ctrl<*>>()

    override fun getLayoutId(): Int {
        return R.layout.recommend_new_car_area_layout
    }

    override fun initView(rootView: View) {
        tv_recommend_new_car_title = rootView.findViewById(R.id.tv_recommend_new_car_title)
        ll_all_source = rootView.findViewById(R.id.ll_all_source)
        rv_new_car_layout = rootView.findViewById(R.id.rv_new_car_layout)

    }

    override fun onBindView(data: GAppraiseResultResponse) {
        val newCarRecommend = data.newCarRecommend
        val itemData = newCarRecommend.data

        tv_recommend_new_car_title.setText(R.string.buy_recommend_new_car)

        // Replaced on every bind, so the link always comes from the latest data.
        ll_all_source.setOnClickListener {
            //全部车源跳转h5链接
            goToWeb(itemData.gcj_moreurl)
        }

        //每条新车数据对应一个Ctrl
        mCtrlList.clear()
        // Both lists are cleared so a second bind does not append duplicates.
        mRvCtrlAdapter.clear();
        itemData.data.forEach { data ->
            val ctrl = GGridItemCtrl(mContext)
            // Reading mNewCarRecyclerView here triggers its one-time setup on the first item.
            val tempView = ctrl.createView(mNewCarRecyclerView)
            tempView.setOnClickListener {
                //车源跳转h5链接
                BaseWebActivity.intentTo(data.gcj_url, "", tempView.context)
            }
            // The colour is written onto the data item before it is passed to the control.
            data.colorResId = R.color.color_4C6CBB
            ctrl.setData(data)
            mCtrlList.add(ctrl)
        }

        // The adapter receives the full list once, after every control has been built.
        mRvCtrlAdapter.addItemList(mCtrlList)
    }


    /**
     * 跳转HTML5
     */
    private fun goToWeb(url: String) {
        val intent = Intent(mContext, HybridWebActivity::class.java)
        // The target activity reads the link under the key "url".
        intent.putExtra("url", url)
        mContext.startActivity(intent)
    }

    private val mNewCarRecyclerView: RecyclerView by lazy {
        rv_new_car_layout.apply {
            // Keeps up to four off-screen item views and turns off item animations and nested
            // scrolling for this horizontal list.
            setItemViewCacheSize(4)
            layoutManager = MyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            itemAnimator = null
            adapter = mRvCtrlAdapter
            rv_new_car_layout.isNestedScrollingEnabled = false
        }
    }

}
