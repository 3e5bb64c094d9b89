/*
 * Loads three kinds of item-list data from IItemListService for a city and a model: recommended
 * dealer cars, reference cars and the surrounding market list. Each result goes to its own view
 * setter. Every request runs on an IO thread with callbacks on the main thread, and any failure
 * calls showPageError. These subscriptions go through subscribeEx directly, without bindRxLifeEx.
 */
package com.dortefen.guchejia.kt.presenter

import com.dortefen.guchejia.kt.contract.ItemListContract
import com.dortefen.guchejia.kt.mvp.presenter.RxLifePresenter
import com.dortefen.guchejia.kt.protocol.http.IItemListService
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory
import com.dortefen.guchejia.utils.MD5Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ItemListPresent : RxLifePresenter<ItemListContract.IView>(), ItemListContract.IPresenter {

    /**
     * This is the only one of the three requests sent without a key parameter.
     */
    override fun getRecomCarDealerList(cityId: String, modelValue: String) {
        val protocol = HttpFactory.getProtocol(IItemListService::class.java)
        val recomCar = protocol.getRecomCarDealerList(cityId, modelValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        recomCar.subscribeEx({
            mvpView.setRecomCarData(it)
        }, {
            mvpView.showPageError()
        })
    }

    override fun getReferenceCar(cityId: String, modelValue: String) {
        val protocol = HttpFactory.getProtocol(IItemListService::class.java)
        // The key is computed from modelValue alone, so two requests for the same model in
        // different cities send the same key.
        val key = MD5Util.MD5_58Guchejia(modelValue)
        val referenceCar = protocol.getReferenceCar(cityId, modelValue, key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        referenceCar.subscribeEx({
            mvpView.setReferenceData(it)
        }, {
            mvpView.showPageError()
        })
    }

    override fun getListData(cityId: String, modelValue: String, type: String) {
        val protocol = HttpFactory.getProtocol(IItemListService::class.java)
        val key = MD5Util.MD5_58Guchejia(modelValue)
        // type is sent as the pageType query parameter, and the key is derived from modelValue
        // just as in getReferenceCar.
        val listData = protocol.getData(cityId, modelValue, type!!, key).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        listData.subscribeEx({
            mvpView.setData(it)
        }, {
            mvpView.showPageError()
        })
    }
}
