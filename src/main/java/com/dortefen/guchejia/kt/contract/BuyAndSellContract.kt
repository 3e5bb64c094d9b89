/*
 * Pairs a presenter that sends a verification code to a phone number and submits selling-clue and
 * clue-count requests as string maps with a view that receives each result and shows or hides a
 * loading dialog.
 */
package com.dortefen.guchejia.kt.contract

import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.contract.IViewContract
import com.dortefen.guchejia.model.BaseResponse

import java.util.HashMap

/**
 * 卖车契约类
 */

interface BuyAndSellContract {

    interface IView: IViewContract {
        fun insertSendCodeResult(code: Int, message: String)
        fun insertSellingClueResult(response : BaseResponse<Any>)
        /**
         * Overloads the response-typed method above with a plain string result.
         */
        fun insertSellingClueResult(result:String)
        fun insertClueCountResult(result:String)
        fun showDialogLoading()
        fun dismissDialogLoading()
    }

    interface IPresenter: IPresenterContract {
        fun insertSendCodeHttp(phoneNumber:String)
        fun insertSellingClueHttp(hashMap: HashMap<String, String>)
        fun insertClueCountHttp(hashMap:HashMap<String,String>)
    }

}
