/*
 * Keeps one CompositeDisposable per lifecycle event. bindRxLifeEx files a subscription under an
 * event, and when the host forwards that event (onPause, onStop and so on) the whole group is
 * disposed and dropped, so the next bind for that event starts a new group. detachView disposes
 * every group still held. The subscribeEx helpers subscribe an Observable and use no-op handlers
 * for any that are not given.
 */
package com.dortefen.guchejia.kt.mvp.presenter

import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.contract.IViewContract
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Presenter whose subscriptions are disposed when the view reaches the lifecycle event they are
 * bound to.
 */
abstract class RxLifePresenter<V : IViewContract> : IPresenterContract {

    enum class RxLife { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY }

    lateinit var mvpView: V

    /**
     * Groups are made lazily by bindRxLifeEx, so an event with nothing bound has no entry and
     * disposing it does nothing.
     */
    private val disposables = HashMap<RxLife, CompositeDisposable>()

    @Suppress("UNCHECKED_CAST")
    override fun attachView(view: IViewContract) {
        mvpView = view as V
    }

    override fun detachView() {
        disposables.values.forEach { it.dispose() }
        disposables.clear()
    }

    fun bindRxLifeEx(disposable: Disposable, event: RxLife) {
        disposables.getOrPut(event) { CompositeDisposable() }.add(disposable)
    }

    private fun dispose(event: RxLife) {
        // The group is removed before it is disposed. A later bind for the same event then gets a
        // fresh composite instead of a disposed one, which would dispose each new item as soon as
        // it was added.
        disposables.remove(event)?.dispose()
    }

    override fun onCreate() = dispose(RxLife.ON_CREATE)
    override fun onStart() = dispose(RxLife.ON_START)
    override fun onResume() = dispose(RxLife.ON_RESUME)
    override fun onPause() = dispose(RxLife.ON_PAUSE)
    override fun onStop() = dispose(RxLife.ON_STOP)
    override fun onDestroy() = dispose(RxLife.ON_DESTROY)

    fun <T> subscribeEx(observable: Observable<T>, onNext: (T) -> Unit): Disposable =
            observable.subscribeEx(onNext)

    /**
     * The last parameter is not a function, so a lambda written after the parentheses always means
     * onNext (the overload above) and never onComplete.
     */
    fun <T> subscribeEx(observable: Observable<T>, onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = {},
                        onComplete: () -> Unit = {}, @Suppress("UNUSED_PARAMETER") end: Unit = Unit): Disposable =
            observable.subscribeEx(onNext, onError, onComplete)

    @JvmName("subscribeOn")
    fun <T> Observable<T>.subscribeEx(onNext: (T) -> Unit = {}, onError: (Throwable) -> Unit = {},
                                      onComplete: () -> Unit = {}): Disposable =
            subscribe({ onNext(it) }, { onError(it) }, { onComplete() })
}
