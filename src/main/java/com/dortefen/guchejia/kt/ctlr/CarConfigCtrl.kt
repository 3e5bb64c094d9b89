/*
 * Shows a vehicle's configuration as a grid of title and content cells, with a header link that
 * opens a web page. initView looks up the views and creates the adapter, so it must run before
 * onBindView. Each bind sets the link title and click handler, then copies the items into the
 * adapter's own list, which the adapter reads for its count and rows.
 */
package com.dortefen.guchejia.kt.ctlr

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.widget.DisplayChildGridView
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.wmda.autobury.WmdaAgent

class CarConfigCtrl(context: Context) : Ctrl<GAppraiseResultResponse.VehicleConf>(context) {

    private lateinit var tv_more: TextView
    private lateinit var gv_car_config: DisplayChildGridView
    private lateinit var mAdapter: CarConfigAdapter

    override fun initView(mRootView: View) {
        tv_more = mRootView.findViewById(R.id.tv_more)
        gv_car_config = mRootView.findViewById(R.id.gv_car_config)

        mAdapter = CarConfigAdapter(mRootView.context)

    }

    override fun onBindView(data: GAppraiseResultResponse.VehicleConf) {
        tv_more.text = data.more.title

        // The handler reads data.more from this bind's data, and each bind replaces the previous
        // listener.
        tv_more.setOnClickListener { view ->
            WmdaAgent.onViewClick(view)
            val more = data.more
            BaseWebActivity.intentTo(more.url, "", tv_more.context)
        }

        // An empty adapter list means the grid has no adapter yet, so the items are loaded and the
        // adapter attached. Later binds replace the list contents and notify instead. If a bind
        // brings no items, the list stays empty and the next bind takes this branch again.
        if (mAdapter.mData.isEmpty()) {
            mAdapter.mData.addAll(data.items)
            gv_car_config.adapter = mAdapter
        } else {
            mAdapter.mData.clear()
            mAdapter.mData.addAll(data.items)
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.ctrl_car_config
    }

    class CarConfigAdapter(
        val mContext: Context,
        val mData: MutableList<GAppraiseResultResponse.VehicleConf.Item> = mutableListOf()
    ) : BaseAdapter() {

        /**
         * Every call inflates a new row from item_car_config and ignores convertView, which is why
         * the view holder lint warning is suppressed.
         */
        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            val itemView = View.inflate(mContext, R.layout.item_car_config, null)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_value = itemView.findViewById<TextView>(R.id.tv_value)

            val item = getItem(position)
            tv_name.text = item.title
            tv_value.text = item.content
            return itemView
        }

        override fun getItem(position: Int): GAppraiseResultResponse.VehicleConf.Item {
            return mData[position]
        }

        override fun getCount(): Int {
            return mData.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

}
