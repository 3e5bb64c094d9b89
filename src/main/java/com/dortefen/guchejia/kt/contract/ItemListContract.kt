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
         * The endpoint comes from the caller through url, so one presenter can serve several list
         * sources.
         */
        fun getListData(params: String, url:String, extraParams:String)
        /**
         * Both requests are keyed by brandId and cityId.
         */
        fun getRecomCarDealerList(brandId: String, cityId:String)
        fun getReferenceCar(brandId: String, cityId:String)
    }

}
