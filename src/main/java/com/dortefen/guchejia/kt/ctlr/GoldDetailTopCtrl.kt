/*
 * Fills the appraiser header with name, city and company text. It loads the portrait through
 * GlideUtils using the Appraiser option. The name view is found under R.id.tv_adapter_adver_name,
 * not a top-specific id. The text fields are set on every bind.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.model.GoldDetailBean
import com.dortefen.guchejia.utils.GlideUtils

class GoldDetailTopCtrl(mContext: Context) : Ctrl<GoldDetailBean.DataBean.UserData>(mContext) {
    private lateinit var iv_gold_detail_top_portrait: ImageView
    private lateinit var tv_gold_detail_top_name: TextView
    private lateinit var tv_gold_detail_top_company: TextView
    private lateinit var tv_gold_detail_top_location: TextView
    override fun initView(view: View) {
        iv_gold_detail_top_portrait = view.findViewById(R.id.iv_gold_detail_top_portrait)
        tv_gold_detail_top_name = view.findViewById(R.id.tv_adapter_adver_name)
        tv_gold_detail_top_company = view.findViewById(R.id.tv_gold_detail_top_company)
        tv_gold_detail_top_location = view.findViewById(R.id.tv_gold_detail_top_location)
    }

    override fun getLayoutId(): Int {
        return R.layout.ctrl_gold_detail_top
    }

    override fun onBindView(data: GoldDetailBean.DataBean.UserData) {
        tv_gold_detail_top_name.text = data.username
        tv_gold_detail_top_location.text = data.cityName
        tv_gold_detail_top_company.text = data.company
        // An empty userpic skips the load and nothing clears the ImageView. A rebind without a
        // picture therefore keeps whatever image the view already held, such as the portrait from
        // an earlier bind.
        if (!TextUtils.isEmpty(data.userpic)) {
            GlideUtils.loadImage(mContext, data.userpic, iv_gold_detail_top_portrait, GlideUtils.GlideEnum.Appraiser)
        }
    }
}
