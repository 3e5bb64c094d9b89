/*
 * Fetches the selling-clue form configuration and submits a new selling clue through
 * IBuyAndSellService, then passes each result to the contract view. Each request runs on an IO
 * thread and its callbacks run on the Android main thread, so every mvpView call happens on the UI
 * thread. Both subscriptions are handed to bindRxLifeEx with RxLife.ON_DESTROY.
 */
package com.dortefen.guchejia.kt.presenter

import com.dortefen.guchejia.kt.contract.FastBuyContract
import com.dortefen.guchejia.kt.mvp.presenter.RxLifePresenter
import com.dortefen.guchejia.kt.protocol.http.IBuyAndSellService
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory
import com.dortefen.guchejia.utils.WuBaLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FastBuyPresenter : RxLifePresenter<FastBuyContract.IView>(), FastBuyContract.IPresenter {
    override fun getSellingClueConfig() {
        val qSellingClueCongfig = HttpFactory.getProtocol(IBuyAndSellService::class.java).getSellingClueConfig()
        qSellingClueCongfig.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).apply {
            bindRxLifeEx(subscribeEx({ t ->
                mvpView.showSellClueConfig(t)
            }, { t ->
                WuBaLog.e(t.message)
                // A failed config load only logs the message and reports a page error; nothing is
                // retried.
                mvpView.showPageError()
            }), RxLife.ON_DESTROY)
        }
    }

    override fun insertSellingClueHttp(map: HashMap<String, String>) {
        // The loading dialog is shown before the request is built, and both callbacks below
        // dismiss it, so it closes whether the insert succeeds or fails.
        mvpView.showDialogLoading()
        val qInsertSellingClue = HttpFactory.getProtocol(IBuyAndSellService::class.java).insertSellingClue(map)
        qInsertSellingClue.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).apply {
            bindRxLifeEx(subscribeEx({ t ->
                mvpView.insertSellingClueResult(t)
                mvpView.dismissDialogLoading()
            }, { t ->
                WuBaLog.e(t.message)
                mvpView.dismissDialogLoading()
            }), RxLife.ON_DESTROY)
        }
    }
}
