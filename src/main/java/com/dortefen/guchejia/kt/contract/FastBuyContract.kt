/*
 * Contract for a screen whose presenter loads a selling-clue configuration and submits a clue as a
 * string map; the view shows the configuration or a page error, receives the submission response
 * and toggles a loading dialog.
 */
package com.dortefen.guchejia.kt.contract

import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.contract.IViewContract
import com.dortefen.guchejia.model.BaseResponse
import com.dortefen.guchejia.net.Response.FastBuyResponse

import java.util.HashMap

interface FastBuyContract {

    interface IView: IViewContract {
        fun showSellClueConfig(data: FastBuyResponse)
        fun showDialogLoading()
        fun dismissDialogLoading()
        fun insertSellingClueResult(response : BaseResponse<Any>)
        fun showPageError()
    }

    interface IPresenter: IPresenterContract {
        fun getSellingClueConfig()
        fun insertSellingClueHttp(hashMap: HashMap<String, String>)
    }

}
