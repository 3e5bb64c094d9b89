/*
 * Base MVP fragment activity that sets the content view from getLayoutId and then calls init,
 * initView and initData in that order during onCreate, with no event-bus or leak-cleanup handling.
 */
package com.dortefen.guchejia.kt.act.base

import android.os.Bundle

import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.view.MvpFragmentActivity

abstract class BaseMvpFragmentActivity<P : IPresenterContract> : MvpFragmentActivity<P>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
    }

    open fun init(savedInstanceState: Bundle?) { }
    open fun initView() { }
    open fun initData() { }
    abstract fun getLayoutId() : Int
}
