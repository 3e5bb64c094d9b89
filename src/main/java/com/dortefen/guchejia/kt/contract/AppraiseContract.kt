/*
 * Declares both sides of the appraisal result screen. The presenter issues requests for the
 * appraisal detail, recommendations, big data, feedback, a call request and car cost. The view
 * takes the outcomes either as data setters or as loading, success and error switches for the
 * page, the recommendation area and a loading dialog. The presenter also exposes a header tab list
 * that callers fill with addHeadTabData, reset with clearHeaderTabs and read back with
 * getHeadTabList.
 */
package com.dortefen.guchejia.kt.contract

import com.dortefen.guchejia.kt.modle.AppraiseResultModel
import com.dortefen.guchejia.kt.mvp.contract.IPresenterContract
import com.dortefen.guchejia.kt.mvp.contract.IViewContract
import com.dortefen.guchejia.net.Response.CarCostResponse
import com.dortefen.guchejia.net.Response.GAppraiseBigDataResponse
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

import java.util.ArrayList

/**
 * 评估结果页契约类
 */

interface AppraiseContract {

    interface IView: IViewContract {
        fun showPageLoading()
        fun showPageSuccess()
        fun showPageError()
        fun setAppraiseDetailData(data: GAppraiseResultResponse)
        /**
         * Takes the same Int isSetInfoCard type as getAppraiseDetailBigData, so a caller can pass
         * its flag through to this setter.
         */
        fun setAppraiseDetailBigData(data: GAppraiseBigDataResponse, isSetInfoCard: Int)
        fun setAppraiseDetailRecommendData(data: GAppraiseResultResponse)
        fun onFeedBackSuccess(state: Int)
        fun onGoldCall()
        fun showPageRecommendLoading()
        fun showPageRecommendSuccess()
        fun showPageRecommendError()
        fun showCarCostDialog(data: CarCostResponse)
        fun showDialogLoading()
        fun dismissDialogLoading()
    }

    interface IPresenter: IPresenterContract {
        /**
         * The other overload also takes freshLevel and objectType.
         */
        fun getAppraiseDetail(isFull: Boolean, source: Int, modelValue: String, regTime: String, miles: String, cityId: String, index: Int)
        /**
         * freshLevel and objectType are strings and come before index, which stays the last
         * argument in both overloads.
         */
        fun getAppraiseDetail(isFull: Boolean, source: Int, modelValue: String, regTime: String, miles: String, cityId: String, freshLevel: String, objectType: String, index: Int)
        /**
         * Every value but isFull is passed as a string, including miles and the shop bounds.
         */
        fun getAppraiseRecommendDetail(isFull: Boolean, modelValue: String, regTime: String, miles: String, cityId: String, ShopMax: String, ShopMin: String, ShopDisp: String)
        /**
         * traceId is a Long while the view's onFeedBackSuccess receives an Int state.
         */
        fun evalResultFeedBack(traceId: Long, feedBackType: Int)
        fun goldCall(seriesValue: String, userId: String, dataFrom: String)
        fun getCarCost(url: String, modelValue: String)
        fun getAppraiseDetailBigData(resultCode: String, isSetInfoCard: Int)
        fun addHeadTabData(title: String, status: Int)
        fun clearHeaderTabs()
        fun getHeadTabList(): ArrayList<AppraiseResultModel>
    }

}
