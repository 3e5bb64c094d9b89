/*
 * Base activity for MVP screens: onCreate sets the layout from getLayoutId, registers with the
 * event bus when isHasBus is true, then runs init, initView and initData in that order. onDestroy
 * runs the input-method leak cleanup before the superclass teardown, then unregisters from the bus
 * under the same isHasBus check.
 */
package com.dortefen.guchejia.kt.act.base

import android.os.Bundle

import com.dortefen.guchejia.event.EventBusUtils
import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.view.MvpActivity
import com.dortefen.guchejia.utils.CleanLeakUtils

abstract class BaseMvpActivity<P : IPresenterContract> : MvpActivity<P>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setHasBus()
        init(savedInstanceState)
        initView()
        initData()
    }

    fun setHasBus() {
        if (isHasBus()) {
            EventBusUtils.register(this)
        }
    }

    override fun onDestroy() {
        CleanLeakUtils.fixInputMethodManagerLeak(this)
        super.onDestroy()
        if (isHasBus()) {
            EventBusUtils.unregister(this)
        }
    }

    /**
     * Registration and unregistration both read this, so an override must return the same value
     * for the whole lifetime or the bus calls go unpaired.
     */
    open fun isHasBus(): Boolean {
        return false
    }

    fun isStatusBar(): Boolean {
        return true
    }

    open fun init(savedInstanceState: Bundle?) { }
    open fun initView() { }
    open fun initData() { }
    abstract fun getLayoutId() : Int
}
