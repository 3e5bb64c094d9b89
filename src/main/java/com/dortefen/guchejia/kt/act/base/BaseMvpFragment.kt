/*
 * Base fragment for MVP screens that spreads setup over the lifecycle: init in onCreate, initView
 * once the view exists and initData when the host activity is created. The inflated root is cached
 * in mRootView, and later onCreateView calls return that same view tree instead of inflating
 * again.
 */
package com.dortefen.guchejia.kt.act.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.view.MvpFragment

abstract class BaseMvpFragment<P : IPresenterContract> : MvpFragment<P>() {

    var mRootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the framework adds the returned view to container itself.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            // Reuse the cached root view after detaching it from its old parent
            val parent = mRootView!!.parent
            // A view that still has a parent throws IllegalStateException when added elsewhere, so
            // this removal lets the cached view be attached again.
            if (parent != null && parent is ViewGroup) {
                parent.removeView(mRootView)
            }
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    open fun init(savedInstanceState: Bundle?) { }
    open fun initView() { }
    open fun initData() { }
    abstract fun getLayoutId() : Int
}
