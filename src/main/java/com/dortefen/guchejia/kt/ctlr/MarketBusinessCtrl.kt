/*
 * Binds an AllNetPriceModel to the market business section. MarketBusinessView receives the whole
 * model, and the description reports how many same models were analysed. A rank label opens the
 * model's url in HybridWebActivity, and it stays hidden when there is no url.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.hybrid.HybridWebActivity
import com.dortefen.guchejia.kt.widget.MarketBusinessView
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.wmda.autobury.WmdaAgent

class MarketBusinessCtrl(context: Context) : Ctrl<GAppraiseResultResponse.AllNetPriceModel>(context) {

    private lateinit var market_business_view:MarketBusinessView
    private lateinit var tv_market_business_rank:TextView
    private lateinit var tv_market_business_des: TextView
    private lateinit var ll_root_view:LinearLayout

    override fun initView(view: View) {
        market_business_view = view.findViewById(R.id.market_business_view)
        tv_market_business_rank = view.findViewById(R.id.tv_market_business_rank)
        tv_market_business_des = view.findViewById(R.id.tv_market_business_des)
        ll_root_view = view.findViewById(R.id.ll_root_view)
        view.setDrawingCacheEnabled(true)
    }

    override fun onBindView(data: GAppraiseResultResponse.AllNetPriceModel) {
        market_business_view.setData(data)
        // invalidate requests a redraw so the view reflects the model just passed in.
        market_business_view.invalidate()
        // With allNet present, a positive total fills the description, e.g. total 12 places "12"
        // between a fixed prefix and suffix, while zero or less hides it; a null allNet leaves the
        // description untouched.
        if (data.allNet != null) {
            if (data.allNet.total>0) {
                tv_market_business_des.text = "\u57fa\u4e8e"+data.allNet.total.toString()+"\u6b3e\u540c\u6b3e\u8f66\u578b\u5206\u6790"
            } else {
                tv_market_business_des.visibility = View.GONE
            }
        }

        // A null url hides the rank label; otherwise the label is shown and a click passes that
        // url to goToWeb.
        if (null == data.url) tv_market_business_rank.visibility = View.GONE else {
            tv_market_business_rank.visibility = View.VISIBLE
            tv_market_business_rank.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    WmdaAgent.onViewClick(view)
                    goToWeb(data.url)
                }
            })
        }
    }

    /**
     * Starts HybridWebActivity with the page address under the "url" extra, using the controller's
     * context.
     */
    private fun goToWeb(url: String) {
        val i = Intent(mContext, HybridWebActivity::class.java)
        i.putExtra("url", url)
        mContext.startActivity(i)
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_home_market_business_layout
    }
}
