/*
 * Builds the hot-city section entirely in onCreateView. It sets the section title, then lays the
 * cities out in rows of three: each row is a horizontal LinearLayout with weightSum 3, and its
 * cells come from ControllerFactory. onBindView does nothing, so the grid shows the bean attached
 * at creation. Clicks go to the listener from setListener, which is read when the click happens.
 */
package app.cydera.city

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.BaseViewHolder
import com.dortefen.guchejia.controllers.DCtrl
import com.dortefen.guchejia.cydera.OnCityItemClickListener
import com.dortefen.guchejia.cydera.bean.CityIndexBean
import com.dortefen.guchejia.cydera.ctrl.ControllerFactory
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.wmda.autobury.WmdaAgent

class HotCityListCtrl : DCtrl<CityIndexBean>() {
    private val columnCount: Float = 3.0f
    private var edgePadding = 0
    private var itemMargin = 0
    private var itemClickListener: OnCityItemClickListener? = null

    fun setListener(listener: OnCityItemClickListener?) {
        itemClickListener = listener
    }

    override fun onCreateView(context: Context?, group: ViewGroup?): View {
        edgePadding = DisplayUtil.dip2px(context, 15f)
        itemMargin = DisplayUtil.dip2px(context, 5f)
        val view = View.inflate(context, R.layout.truck_item_city_list_hot_layout, null)
        val tvLetter = view.findViewById<View>(R.id.tv_letter_name) as TextView
        tvLetter.text = data.getListName()
        val mHotLL = view.findViewById<View>(R.id.ll_content_hot) as LinearLayout?
        // 热门城市列表
        var horizontalLayout: LinearLayout? = null
        for (i in 0..data.getCityList().size - 1) {
            // A new row starts at every index divisible by three. With seven cities, rows begin at
            // 0, 3 and 6, giving rows of 3, 3 and 1.
            if (i % columnCount == 0f) {
                horizontalLayout = LinearLayout(context)
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                horizontalLayout.layoutParams = lp
                // The weightSum stays 3 even in a short last row, so a lone city there takes one
                // third of the width rather than the whole row.
                horizontalLayout.weightSum = columnCount
                mHotLL?.addView(horizontalLayout)
            }
            val ctrl = ControllerFactory.createCtrl("cityGridItem")
            val cityItem = data.getCityList().get(i)
            ctrl.attachBean(cityItem)
            val itemView = ctrl.createView(context, horizontalLayout)

            // Zero width with weight 1 lets the row split its width among the cells by weight
            // alone; the margin applies on all four sides.
            val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin)
            itemView.layoutParams = lp

            // listener
            itemView.setOnClickListener {
                WmdaAgent.onViewClick(it)
                itemClickListener?.onChildClick(cityItem)
            }

            // addView
            horizontalLayout?.addView(itemView)
        }
        return view
    }

    override fun onBindView(view: View?, holder: BaseViewHolder?) {

    }
}
