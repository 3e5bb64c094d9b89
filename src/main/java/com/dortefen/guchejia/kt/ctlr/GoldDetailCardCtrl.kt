/*
 * Binds one appraiser's four numbers into stat text views and turns each likeSeries entry into a
 * two-part flow tag, with the brand in front and the liked items behind. The Ctrl framework must
 * call initView before onBindView. initView looks up the lateinit views and keeps the original
 * background of ll_gold_detail. onBindView rebuilds mtagList, counts the non-empty like items into
 * mAmount, and then gives the list to a new FlowTagAdapter through initContentTags. When no tag is
 * produced, the card drops its background and hides the "good at" section.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.GoldTagAdapter
import com.dortefen.guchejia.common.view.flowlayout.FlowLayout
import com.dortefen.guchejia.common.view.flowlayout.FlowTagAdapter
import com.dortefen.guchejia.common.view.flowlayout.TagFlowLayout
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.model.GoldDetailBean

/**
 * Appraiser stats card plus a "good at" tag row built from data.likeSeries. The tag list and the
 * count are fields that onBindView resets at the start of each bind and then fills.
 */
class GoldDetailCardCtrl(mContext: Context) : Ctrl<GoldDetailBean.DataBean.UserData>(mContext) {

    private val mtagBrandList = ArrayList<String>()
    private val mtagSystemList = ArrayList<StringBuffer>()
    private val mtagList = ArrayList<GoldTagAdapter.Tag>()
    /**
     * Counts the non-empty likeList strings across all series, not the number of tags. One series
     * can add several to this count but only one tag.
     */
    private var mAmount: Int = 0
    /**
     * Holds the layout background from the inflated view, so a bind with tags can restore it after
     * an earlier bind with no tags set it to null.
     */
    private var mDetailBackground: Drawable? = null

    private lateinit var tv_gold_detail_precision: TextView
    private lateinit var tv_gold_detail_valuation: TextView
    private lateinit var tv_gold_detail_serviced: TextView
    private lateinit var tv_gold_detail_year: TextView
    private lateinit var tv_gold_desc_good_at: TextView
    private lateinit var tl_gold_desc_tags: TagFlowLayout
    private lateinit var ll_gold_desc: LinearLayout
    private lateinit var ll_gold_detail: LinearLayout

    override fun initView(view: View) {
        tv_gold_detail_precision = view.findViewById(R.id.tv_gold_detail_precision)
        tv_gold_detail_valuation = view.findViewById(R.id.tv_gold_detail_valuation)
        tv_gold_detail_serviced = view.findViewById(R.id.tv_gold_detail_serviced)
        tv_gold_detail_year = view.findViewById(R.id.tv_gold_detail_year)
        tv_gold_desc_good_at = view.findViewById(R.id.tv_gold_desc_good_at)
        ll_gold_desc = view.findViewById(R.id.ll_gold_desc)
        tl_gold_desc_tags = view.findViewById(R.id.tl_gold_desc_tags)
        ll_gold_detail = view.findViewById(R.id.ll_gold_detail)
        // Read only once, here. onBindView may clear the live background, so it could not be taken
        // from the view again later.
        mDetailBackground = ll_gold_detail.background
    }

    override fun getLayoutId(): Int {
        return R.layout.ctrl_gold_detail_cardview
    }

    override fun onBindView(data: GoldDetailBean.DataBean.UserData) {
        tv_gold_detail_precision.text = data.evalRate.toString()
        tv_gold_detail_valuation.text = data.evalCarCount.toString()
        tv_gold_detail_serviced.text = data.evalPersonCount.toString()
        tv_gold_detail_year.text = data.workyear.toString()
        // Both are reset because the same controller can be bound again. Without the reset, tags
        // and counts from earlier binds would add up.
        mtagList.clear()
        mAmount = 0

        // Example: brandName "A" with likeList ["x", "", "y"] gives textFront "A ", textBack "x y
        // " and adds 2 to mAmount. The empty item is skipped, and each kept part ends with a
        // trailing space.
        for (likeSeries in data.likeSeries) {
            val textFront = StringBuffer()
            val textBack = StringBuffer()
            if (likeSeries.brandName.isNotEmpty()) {
                textFront.append(likeSeries.brandName)
                textFront.append(" ")
            }
            for (likeList in likeSeries.likeList) {
                if (likeList.isNotEmpty()) {
                    textBack.append(likeList)
                    textBack.append(" ")
                    mAmount++
                }
            }
            val tag = GoldTagAdapter.Tag()
            // A series with an empty brand and no non-empty like items makes no tag. It also added
            // nothing to mAmount, so the count stays in step.
            if (textFront.isEmpty() && textBack.isEmpty()) {
                continue
            }
            tag.textFront = textFront.toString()
            tag.textBack = textBack.toString()
            // These strings are later passed to Color.parseColor in getView, so each must be a
            // colour string that parseColor accepts.
            tag.strokeColor = "#F7F8FA"
            tag.textColorFront = "#333333"
            tag.textColorBack = "#808080"
            mtagList.add(tag)
        }

        if (mtagList.isEmpty()) {
            ll_gold_detail.background = null
        } else {
            ll_gold_detail.background = mDetailBackground
        }
        // A new adapter wraps mtagList itself on every bind. The same list object is cleared and
        // refilled each time.
        initContentTags(mtagList)
        // Shows the item count from mAmount. Example: two series with 3 and 1 non-empty items show
        // "4" beside two tags.
        tv_gold_desc_good_at.text = mAmount.toString()
        if(mtagList.size == 0){
            ll_gold_desc.visibility = View.GONE
        } else {
            ll_gold_desc.visibility = View.VISIBLE
        }
    }

    /**
     * Builds one tag row per list entry. Each colour and text is applied only when it is
     * non-empty, so empty fields keep the defaults from the layout.
     */
    private fun initContentTags(merchantTags: List<GoldTagAdapter.Tag>) {
        tl_gold_desc_tags.adapter = object : FlowTagAdapter<GoldTagAdapter.Tag>(merchantTags) {
            override fun getView(parent: FlowLayout, position: Int, tag: GoldTagAdapter.Tag): View {
                val inflater = LayoutInflater.from(mContext)
                val view = inflater.inflate(R.layout.car_detail_title_tag_item, parent, false)
                val tagLayout = view.findViewById<LinearLayout>(R.id.tag)
                val tagFront = view.findViewById<TextView>(R.id.tv_tag_front)
                val tagBack = view.findViewById<TextView>(R.id.tv_tag_back)
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which would fail while the tag row is inflated.
                if (!TextUtils.isEmpty(tag.textColorFront)) {
                    tagFront.setTextColor(Color.parseColor(tag.textColorFront))
                }
                if (!TextUtils.isEmpty(tag.textFront)) {
                    tagFront.text = tag.textFront
                }
                if (!TextUtils.isEmpty(tag.textColorBack)) {
                    tagBack.setTextColor(Color.parseColor(tag.textColorBack))
                }
                if (!TextUtils.isEmpty(tag.textBack)) {
                    tagBack.text = tag.textBack
                }
                return view
            }
        }
    }

}
