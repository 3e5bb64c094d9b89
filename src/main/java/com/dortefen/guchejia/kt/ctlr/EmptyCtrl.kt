/*
 * Placeholder controller that inflates layout_empty and ignores any data bound to it, leaving its
 * views untouched.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl

class EmptyCtrl(context: Context) : Ctrl<Any>(context) {
    override fun getLayoutId(): Int {
        return R.layout.layout_empty
    }

    override fun initView(view: View) {

    }

    override fun onBindView(data: Any) {

    }
}
