/*
 * A static sell-car screen: it keeps the soft keyboard hidden on entry, makes the back arrow
 * finish the screen and sets the bar title. initData ignores the controller list it is given.
 */
package com.dortefen.guchejia.kt.act

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.common.activity.BaseActivity
import com.dortefen.guchejia.controllers.DCtrl

class SellCarActivity : BaseActivity() {
    override fun init() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_bar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_bar_title).text = "卖车"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sell_car
    }

    override fun initData(list: List<DCtrl<Any>>?) {

    }
}
