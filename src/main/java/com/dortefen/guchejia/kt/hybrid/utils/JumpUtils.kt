/*
 * Routes hybrid-page requests to native screens: car selection, city selection, a web page in
 * HybridWebActivity, or appraisal-result actions. jumpToH5 puts login first when the bean requires
 * it and the user is logged out, and it continues through goToH5 in the success callback. goToH5
 * may also finish the calling screen, which then requires context to be a BaseActivity.
 */
package com.dortefen.guchejia.kt.hybrid.utils

import android.content.Context
import android.content.Intent
import com.dortefen.guchejia.activity.AllCarActivity
import com.dortefen.guchejia.activity.CarListActivity
import com.dortefen.guchejia.activity.SelectCityActivity
import com.dortefen.guchejia.common.activity.BaseActivity
import com.dortefen.guchejia.common.application.GApplication
import com.dortefen.guchejia.event.SelectBrandEvent
import com.dortefen.guchejia.kt.act.BuynowActivity
import com.dortefen.guchejia.kt.act.SellCarActivity
import com.dortefen.guchejia.kt.hybrid.HybridWebActivity
import com.dortefen.guchejia.kt.hybrid.bean.JumpCarBean
import com.dortefen.guchejia.kt.hybrid.bean.JumpCityBean
import com.dortefen.guchejia.kt.hybrid.bean.WebBean
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.login.LoginUtil

object JumpUtils {
    val CHEXI = "car"
    val CITY = "city"

    /**
     * 带参数去选择车
     */
    fun jumpToCarNative(jumpBean: JumpCarBean, context: Context) {
        AllCarActivity.intentTo(jumpBean, SelectBrandEvent.FLAG_HYBRID, context)
    }

    /**
     * 带参数去选择城市
     */
    fun jumpToCityNative(jumpBean: JumpCityBean, context: Context) {
        SelectCityActivity.intentTo(SelectCityActivity.FLAG_HYBRID, context, jumpBean)
    }

    /**
     * 跳转H5页面，需要登录且未登录时先登录
     */
    fun jumpToH5(webBean: WebBean, context: Context) {
        if (webBean.elements.needlogin && !User.isLogin()) {
            // Login runs with the application instance, not the passed context. The jump only
            // continues inside onSuccess, so if login never reports success, no page opens.
            LoginUtil.getInstance(GApplication.getInstance())
                .login(object : LoginUtil.LoginSuccessCallBack {
                    override fun onSuccess() {
                        goToH5(webBean, context)
                    }
                })
        } else {
            goToH5(webBean, context)
        }
    }

    fun goToH5(bean: WebBean, context: Context) {
        val intent = Intent(context, HybridWebActivity::class.java)
        intent.putExtra("url", bean.data.url)
        context.startActivity(intent)
        // The cast throws ClassCastException when context is not a BaseActivity. Finishing only
        // after startActivity keeps the new page's launch in place.
        if (bean.elements.isfinish) {
            (context as BaseActivity).finish()
        }
    }


    fun jumpToNativeApprise(
        params: GAppraiseResultResponse.Footer.DataBean,
        context: Context,
        withParam: Boolean
    ) {
        // substringAfter returns the whole action when the marker is absent. For example,
        // "x/nativepage/buycarlist" gives "buycarlist".
        val actionName = params.action.substringAfter("nativepage/")
        // Names that match no branch cause no navigation at all.
        when (actionName) {
            "buycarlist" -> {
                if (withParam) {
                    // When withParam is false, the list opens with null and params.param is
                    // ignored.
                    CarListActivity.intentTo(context, params.param)
                } else {
                    CarListActivity.intentTo(context, null)
                }
            }
            "commitSellApply" -> {
                val param = params.param
                // A buytype of "1" opens BuynowActivity; any other value opens SellCarActivity.
                if (param.buytype.equals("1")) { //买车
                    context.startActivity(Intent(context, BuynowActivity::class.java))
                } else {
                    context.startActivity(
                        Intent(
                            context,
                            SellCarActivity::class.java
                        )
                    )
                }
            }
        }
    }
}
