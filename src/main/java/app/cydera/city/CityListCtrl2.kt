/*
 * Renders one lettered section of a city list. Binding sets the section letter and fills a
 * LinearLayout with one child view per city. Each view comes from a ControllerFactory controller
 * and reports clicks to the listener passed to setListener.
 */
package app.cydera.city

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.BaseViewHolder
import com.dortefen.guchejia.controllers.DCtrl
import com.dortefen.guchejia.cydera.OnCityItemClickListener
import com.dortefen.guchejia.cydera.bean.CityIndexBean
import com.dortefen.guchejia.cydera.ctrl.ControllerFactory
import com.dortefen.wmda.autobury.WmdaAgent

class CityListCtrl2 : DCtrl<CityIndexBean>() {
    private var itemClickListener: OnCityItemClickListener? = null

    fun setListener(listener: OnCityItemClickListener?) {
        itemClickListener = listener
    }

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        return View.inflate(context, R.layout.truck_item_city_list_layout, null)
    }

    override fun onBindView(itemView: View, holder: BaseViewHolder) {
        holder.setText(R.id.tv_letter_name, data.listName)
        val mGridView = holder.getView(R.id.mgv_city_list) as LinearLayout
        // Cleared on every bind, so a reused section holds only the current bean's cities.
        mGridView.removeAllViews()
        data.cityList.let {
            for (cityItem in it) {
                val ctrl = ControllerFactory.createCtrl("cityItem")
                // When the factory returns no controller, that city gets no view.
                if (ctrl != null) {
                    ctrl.attachBean(cityItem)
                    val view = ctrl.createView(mGridView.context, mGridView)
                    // The listener field is read at click time, so a listener set after binding
                    // still gets clicks; the analytics call runs first.
                    view.setOnClickListener {
                        WmdaAgent.onViewClick(it)
                        itemClickListener?.onChildClick(cityItem)
                    }
                    mGridView.addView(view)
                }
            }
        }
    }
}
