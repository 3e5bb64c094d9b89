/*
 * Shows a class-name header by putting its String data in a single text view.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl

class AppraiseClassCtrl(context: Context) : Ctrl<String>(context) {

    lateinit var classNameView: TextView

    override fun initView(mRootView: View) {
        classNameView = mRootView.findViewById<View>(R.id.tv_class_name) as TextView
    }

    override fun onBindView(data: String) {
        classNameView.text = data
    }

    override fun getLayoutId(): Int {
        return R.layout.item_appraise_class_layout
    }

    /**
     * The string's hash serves as the item type, so equal names share a type; data must be bound
     * first or the !! throws.
     */
    override val itemType: Int
        get() = data!!.hashCode()

}
