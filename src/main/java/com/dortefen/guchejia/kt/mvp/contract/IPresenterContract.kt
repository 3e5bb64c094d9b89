package com.dortefen.guchejia.kt.mvp.contract

/**
 * A presenter bound to one view; the view's host hands on its lifecycle.
 */
interface IPresenterContract {
    fun attachView(view: IViewContract)
    fun detachView()
    fun onCreate() {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
}
