/*
 * Shows a recommendation's content in a single text view. The text is written once, while the view
 * is created, and onBindView leaves the view unchanged, so the view keeps the content of the bean
 * attached at creation.
 */
package app.cydera.car

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.BaseViewHolder
import com.dortefen.guchejia.controllers.DCtrl
import com.dortefen.guchejia.cydera.bean.CarListRecommendInfo

class RecommendTextCtrl : DCtrl<CarListRecommendInfo>() {

    override fun getItemType(): Int {
        return super.getItemType()
    }

    override fun onCreateView(context: Context, group: ViewGroup?): View {
        val content = LayoutInflater.from(context).inflate(R.layout.item_text_content_layout, group, false)
        val tvContent = content.findViewById<View>(R.id.tv_text) as TextView
        tvContent.text = data.content
        return content
    }

    override fun onBindView(itemView: View, holder: BaseViewHolder) {
    }
}
