/*
 * Shows a fixed footer section that ignores its bound data. Its only setting is the background of
 * ll_used_car_more, chosen once in initView from the isbackground constructor flag.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import java.util.Objects

class GoldDetailOverCtrl(mContext: Context, private val isbackground: Boolean) : Ctrl<Objects>(mContext) {
    private lateinit var ll_used_car_more: LinearLayout

    override fun getLayoutId(): Int {
        return R.layout.ctrl_gold_detail_over
    }

    override fun initView(view: View) {
        ll_used_car_more = view.findViewById(R.id.ll_used_car_more)
        if (isbackground) {
            // With "#00000000" the alpha is zero, so the view is fully transparent and whatever
            // lies behind it shows through.
            ll_used_car_more.setBackgroundColor(Color.parseColor("#00000000"))
        } else {
            ll_used_car_more.setBackgroundColor(Color.parseColor("#f2f3f6"))
        }
    }

    /**
     * Nothing is bound, so the view stays exactly as initView left it.
     */
    override fun onBindView(data: Objects) {

    }
}
