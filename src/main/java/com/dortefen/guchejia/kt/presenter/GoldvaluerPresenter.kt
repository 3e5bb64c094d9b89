/*
 * Declares a presenter for the GoldvaluerContract view that adds no behaviour beyond
 * RxLifePresenter.
 */
package com.dortefen.guchejia.kt.presenter

import com.dortefen.guchejia.kt.contract.GoldvaluerContract
import com.dortefen.guchejia.kt.mvp.presenter.RxLifePresenter

class GoldvaluerPresenter : RxLifePresenter<GoldvaluerContract.IView>(), GoldvaluerContract.IPresenter {
}
