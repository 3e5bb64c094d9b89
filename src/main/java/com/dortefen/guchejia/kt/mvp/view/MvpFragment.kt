/*
 * Creates the presenter from registerPresenter's class in onCreate, before the fragment's view
 * exists. It attaches the fragment as the presenter's view and forwards each lifecycle callback
 * after super.
 */
package com.dortefen.guchejia.kt.mvp.view

import android.os.Bundle
import android.support.v4.app.Fragment
import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.contract.IViewContract

/**
 * Fragment that makes the presenter named by registerPresenter, attaches itself to it and hands on
 * its lifecycle.
 */
abstract class MvpFragment<P : IPresenterContract> : Fragment(), IViewContract {

    lateinit var presenter: P

    abstract fun registerPresenter(): Class<out P>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerPresenter()?.let {
            // Needs a public no-argument constructor in the presenter class; a null class skips
            // all the presenter calls below.
            presenter = it.newInstance()
            presenter.attachView(this)
            presenter.onCreate()
        }
    }

    override fun onStart() {
        super.onStart()
        // presenter is unset when registerPresenter returned null, hence the check.
        if (::presenter.isInitialized) presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        if (::presenter.isInitialized) presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (::presenter.isInitialized) presenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        if (::presenter.isInitialized) presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) {
            // Teardown waits for the fragment's onDestroy, and detachView comes last.
            presenter.onDestroy()
            presenter.detachView()
        }
    }
}
