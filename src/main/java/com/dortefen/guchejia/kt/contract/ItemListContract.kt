/*
 * Contract for a list screen: the presenter fetches list data, recommended dealers and reference
 * cars, and the view gets each response through its own setter, along with a page error state and
 * a loading dialog it can show and dismiss.
 */
package com.dortefen.guchejia.kt.contract

import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.contract.IViewContract
import com.dortefen.guchejia.net.Response.ItemListResponse
import com.dortefen.guchejia.net.Response.RecomCarResponse
import com.dortefen.guchejia.net.Response.ReferenceCarResponse

interface ItemListContract {

    interface IView: IViewContract {
        fun showPageError()
        fun setReferenceData(data :ReferenceCarResponse)
        fun setData(data: ItemListResponse)
        fun setRecomCarData(data: RecomCarResponse)
        fun showDialogLoading()
        fun dismissDialogLoading()
    }

    interface IPresenter: IPresenterContract {
        /**
         * The around-market ranking of the given page type.
         */
        fun getListData(cityId: String, modelValue:String, type:String)
        /**
         * Both requests are keyed by cityId and modelValue.
         */
        fun getRecomCarDealerList(cityId: String, modelValue:String)
        /**
         * Unlike getListData it takes no type argument.
         */
        fun getReferenceCar(cityId: String, modelValue:String)
    }

}
