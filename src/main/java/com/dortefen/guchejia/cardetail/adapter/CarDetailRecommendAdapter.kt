/*
 * Binds recommended used-car entries to rows that all use one item layout, looking up views
 * through CommonViewHolder's cache. Each row shows the title, the purchase time, a large image and
 * a price whose number is enlarged and bold while its unit stays plain. Row clicks are reported
 * and then passed to the optional listener with the clicked view and the bound position.
 */
package com.dortefen.guchejia.cardetail.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.ercar.comm.CommonViewHolder
import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailBean
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.wmda.autobury.WmdaAgent

class CarDetailRecommendAdapter(
        private val mContext: Context,
        val mData: MutableList<CarDetailBean.NewRecomPriceAreaBean.InfoListBean> = ArrayList()
) : RecyclerView.Adapter<CommonViewHolder>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Stays null until setOnItemClickListener is called; until then, clicks are only reported.
     */
    private var mOnItemClickListener: ((view: View, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return CommonViewHolder.get(mContext, parent, R.layout.item_home_used_car)
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // The click handler is set again on every bind, so it always holds the position of the
        // most recent bind.
        holder.itemView.setOnClickListener {
            WmdaAgent.onViewClick(it)
            mOnItemClickListener?.invoke(it, position)
        }
        val bean = mData[position]
        holder.getView<TextView>(R.id.tv_used_car_title).text = bean.title
        holder.getView<TextView>(R.id.tv_sub_buy_time).text = bean.buyTime
        GlideUtils.loadImage(mContext,
                bean.picUrl,
                holder.getView<ImageView>(R.id.iv_car_img),
                GlideUtils.GlideEnum.BigImage)

        val priceNum = bean.priceNum
        // When priceNum is empty the price view is cleared.
        if (!TextUtils.isEmpty(priceNum)) {
            // For example, priceNum "12.8" with priceUnit "k" gives "12.8k", and both spans cover
            // indices 0 to 4, so only "12.8" is styled.
            val spannableString = SpannableString("$priceNum" + bean.priceUnit)
            // With SPAN_INCLUSIVE_EXCLUSIVE, the span ends before the first unit character.
            spannableString.setSpan(RelativeSizeSpan(1.5f), 0, priceNum.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, priceNum.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.getView<TextView>(R.id.tv_filter_price).text = spannableString
        } else {
            // Clearing the text matters because a recycled holder may still show the price of an
            // earlier row.
            holder.getView<TextView>(R.id.tv_filter_price).text = ""
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: (view: View, position: Int) -> Unit) {
        this.mOnItemClickListener = listener
    }
}
