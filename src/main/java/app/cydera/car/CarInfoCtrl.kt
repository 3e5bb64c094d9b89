/*
 * Renders one car listing row. onCreateView inflates the row and computes pixel sizes and shared
 * layout params, and onBindView fills the title, date, description, price and image from the bean,
 * then rebuilds the tag strip as bordered text labels. onBindView reads tagParams and the pixel
 * fields, so onCreateView must run first on the same instance.
 */
package app.cydera.car

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.BaseViewHolder
import com.dortefen.guchejia.controllers.DCtrl
import com.dortefen.guchejia.cydera.bean.InfoListBean
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.guchejia.utils.GlideUtils

class CarInfoCtrl : DCtrl<InfoListBean>() {
    /**
     * Built once and handed to every tag TextView. Weight 1 makes the labels split the strip width
     * equally, and the left margin spaces each label from the one before it.
     */
    private var tagParams: LinearLayout.LayoutParams? = null
    private var spacing = 0
    private var tagPadding = 0
    private var strokeWidth = 0

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        spacing = DisplayUtil.dip2px(context, 5f)
        tagPadding = DisplayUtil.dip2px(context, 2f)
        strokeWidth = DisplayUtil.dip2px(context, 1f)
        tagParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        tagParams!!.setMargins(spacing, 0, 0, 0)
        return View.inflate(context, R.layout.item_car_list_layout, null)
    }

    override fun onBindView(itemView: View, holder: BaseViewHolder) {
        holder.setText(R.id.tv_cat_title, data.title)
                .setText(R.id.tv_time, data.postDate)
                .setText(R.id.tv_desc, data.miaoshu)
                .setText(R.id.tv_car_price, data.price)

        GlideUtils.loadImage(itemView.context, data.picUrl, holder.getView(R.id.iv_car_img) as ImageView, GlideUtils.GlideEnum.SmallImage)
        val llTags = holder.getView(R.id.ll_tags) as LinearLayout
        // Clears the labels from the previous bind, so a reused row does not keep old tags
        // alongside new ones.
        llTags.removeAllViews()

        // add TextView to llTags
        val carTags = data.carTags
        if (carTags != null) {
            for (tag in carTags) {
                val tagText = tag.text
                // Tags whose text contains "会员" are left out of the strip.
                if (tagText.contains("会员", false)) {
                    continue
                }

                val tv = TextView(llTags.context)
                tv.layoutParams = tagParams
                tv.setPadding(tagPadding, tagPadding, tagPadding, tagPadding)

                // One color string sets both the text and the border color; a string
                // Color.parseColor cannot read makes it throw.
                val color = Color.parseColor(tag.color)
                val background = GradientDrawable()
                // The corner radius reuses the 5dp spacing value.
                background.cornerRadius = spacing.toFloat()
                background.setStroke(strokeWidth, color)
                tv.text = tagText
                tv.textSize = 10f
                tv.setTextColor(color)
                tv.background = background

                llTags.addView(tv)
            }
        }
    }
}
