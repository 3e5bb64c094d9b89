/*
 * Builds a single city cell from a grid layout and sets its name from the attached bean during
 * creation. A bean must therefore be attached before createView, which is the order the city list
 * controllers use; binding changes nothing afterwards.
 */
package app.cydera.city

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.BaseViewHolder
import com.dortefen.guchejia.controllers.DCtrl
import com.dortefen.guchejia.cydera.bean.CityItemBean

class CityItemCtrl : DCtrl<CityItemBean>() {
    override fun onCreateView(context: Context, parent: ViewGroup): View? {
        val view = View.inflate(context, R.layout.item_city_grid_content_layout, null)
        val tvCityName = view.findViewById<View>(R.id.tv_city_name) as TextView
        tvCityName.text = data.name
        return view
    }

    override fun onBindView(itemView: View, holder: BaseViewHolder) {
    }
}
