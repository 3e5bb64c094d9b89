/*
 * Inflates a city row and writes the attached bean's name into it at creation. getItemType defers
 * to DCtrl and onBindView changes nothing, so the name is fixed once the view exists.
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

class CityContentCtrl : DCtrl<CityItemBean>() {

    override fun onCreateView(context: Context, group: ViewGroup?): View {
        // Inflated without a parent, so the root layout params from the layout file are not
        // applied here.
        val content = View.inflate(context, R.layout.item_city_content_layout, null)
        val tvCityName = content.findViewById<View>(R.id.tv_city_name) as TextView
        tvCityName.text = data.getName()
        return content
    }

    override fun getItemType(): Int {
        return super.getItemType()
    }

    override fun onBindView(itemView: View, holder: BaseViewHolder) {

    }
}
