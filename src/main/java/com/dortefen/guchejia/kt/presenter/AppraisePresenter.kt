/*
 * Presenter for the appraisal result screen. It keeps a list of header tab models that the view
 * fills, clears and reads. It also sends requests through IAppraiseDetailHttpService: phone
 * booking, full or precise appraisal detail, recommended cars, big data, result feedback and car
 * cost. Each request runs on the io scheduler and delivers its result on the Android main thread.
 * Its callbacks switch the view's loading state and pass the data back. Every subscription is
 * handed to bindRxLifeEx with ON_DESTROY.
 */
package com.dortefen.guchejia.kt.presenter

import com.dortefen.guchejia.common.ConfigUrl
import com.dortefen.guchejia.kt.contract.AppraiseContract
import com.dortefen.guchejia.kt.modle.AppraiseResultModel
import com.dortefen.guchejia.kt.mvp.presenter.RxLifePresenter
import com.dortefen.guchejia.kt.protocol.http.IAppraiseDetailHttpService
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory
import com.dortefen.guchejia.utils.MD5Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppraisePresenter : RxLifePresenter<AppraiseContract.IView>(), AppraiseContract.IPresenter {

    /**
     * Created on first use. clearHeaderTabs, addHeadTabData and getHeadTabList all share this one
     * instance.
     */
    private val headerTabList by lazy { ArrayList<AppraiseResultModel>() }

    override fun clearHeaderTabs() {
        headerTabList.clear()
    }

    override fun getHeadTabList(): ArrayList<AppraiseResultModel> {
        // Returns the list itself rather than a copy, so any change the caller makes shows up in
        // the presenter's tabs.
        return headerTabList
    }

    override fun addHeadTabData(title: String, status: Int) {
        headerTabList.add(AppraiseResultModel(title, status))
    }

    /**
     * 电话预约
     */
    override fun goldCall(seriesValue: String, userId: String, dataFrom: String) {

        val requestObservable = HttpFactory.getProtocol(IAppraiseDetailHttpService::class.java)
                .goldCall(seriesValue, userId, dataFrom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Only the view callback is supplied here. The response value is ignored, and onGoldCall
        // takes no data.
        subscribeEx(requestObservable) {
            mvpView.onGoldCall()
        }.run { bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY) }
    }

    /**
     * 评估结果 请求 （全量 、 精准）
     */
    override fun getAppraiseDetail(isFull: Boolean, source: Int, modelValue: String, regTime: String, miles: String, cityId: String, index: Int) {
        // Calls the full overload with empty freshLevel and objectType, so both entry points share
        // one request path.
        getAppraiseDetail(isFull,source,modelValue,regTime,miles,cityId,"","",index)
    }

    /**
     * 评估结果 请求 （全量 、 精准）
     */
    override fun getAppraiseDetail(isFull: Boolean, source: Int, modelValue: String, regTime: String, miles: String, cityId: String, freshLevel: String, objectType: String, index: Int) {

        // isFull picks page-level loading for a first load, or a dialog otherwise. The same flag
        // picks the matching success and error calls in the callbacks, so each page state is
        // paired with a page state and each dialog with a dialog dismissal.
        if (isFull) {
            mvpView.showPageLoading()
        }else {
            mvpView.showDialogLoading()
        }

        // Only source 3 uses the precision endpoint. Any other value, for example 1, goes to the
        // general detail URL.
        val url = if (source == 3) ConfigUrl.APPRAISE_PRECISION_DETAIL_NEW else ConfigUrl.APPRAISE_DETAIL_NEW
        // The last argument is derived from modelValue by MD5Util.MD5_58Guchejia, so modelValue is
        // sent both as is and in that derived form.
        val requestObservable = HttpFactory.getProtocol(IAppraiseDetailHttpService::class.java)
                .getAppraiseDetail(url, source, modelValue, regTime, miles, cityId, freshLevel, objectType, MD5Util.MD5_58Guchejia(modelValue))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // On success the loading state ends before the data reaches the view. On error the state
        // ends and the view gets no data.
        subscribeEx(requestObservable, {
            if (isFull) {
                mvpView.showPageSuccess()
            }else {
                mvpView.dismissDialogLoading()
            }
            mvpView.setAppraiseDetailData(it)
        },{

            if (isFull) {
                mvpView.showPageError()
            }else {
                mvpView.dismissDialogLoading()
            }

        }).run { bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY) }
    }


    /**
     * 请求推荐车辆信息
     */
    override fun getAppraiseRecommendDetail(isFull: Boolean, modelValue: String, regTime: String, miles: String, cityId: String, ShopMax: String, ShopMin: String, ShopDisp: String) {

        // Uses the recommend-specific page states, which keep this request apart from the main
        // detail page's loading state.
        if (isFull) {
            mvpView.showPageRecommendLoading()
        }else {
            mvpView.showDialogLoading()
        }

        // This request has no source switch, so it always uses a single URL.
        val url = ConfigUrl.APPRAISE_DETAIL_RECOMMEND
        val requestObservable = HttpFactory.getProtocol(IAppraiseDetailHttpService::class.java)
                .getAppraiseRecommendDetail(url, modelValue, regTime, miles, cityId, ShopMax, ShopMin, ShopDisp, MD5Util.MD5_58Guchejia(modelValue))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        subscribeEx(requestObservable) {

            if (isFull) {
                mvpView.showPageRecommendSuccess()
            }else {
                mvpView.dismissDialogLoading()
            }

            mvpView.setAppraiseDetailRecommendData(it)
        }.run { bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY) }
    }

    /**
     * 评估大数据请求
     */
    override fun getAppraiseDetailBigData(url: String, asc: Int) {
        mvpView.showDialogLoading()

        val requestObservable = HttpFactory.getProtocol(IAppraiseDetailHttpService::class.java)
                .getAppraiseDetailBigData(url, asc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        subscribeEx(requestObservable,{
            mvpView.dismissDialogLoading()
            // asc is passed back with the data so the view can tell which ordering this response
            // answers.
            mvpView.setAppraiseDetailBigData(it, asc)
        },{
            mvpView.dismissDialogLoading()
        }).run { bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY) }
    }

    override fun evalResultFeedBack(traceId: Long, feedBackType: Int) {
        val requestObservable =  HttpFactory.getProtocol(IAppraiseDetailHttpService::class.java)
                .evalResultFeedBack(traceId,feedBackType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Passes only the named onComplete callback. feedBackType is echoed to the view so it
        // knows which feedback was accepted.
        subscribeEx(requestObservable, onComplete = {
            mvpView.onFeedBackSuccess(feedBackType)
        }).run { bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY) }
    }

    override fun getCarCost(url: String, modelValue: String) {
        mvpView.showDialogLoading()

        val requestObservable =  HttpFactory.getProtocol(IAppraiseDetailHttpService::class.java)
                .getCarCost(url, modelValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // The loading dialog is dismissed before the car cost dialog opens, so the two never
        // overlap.
        subscribeEx(requestObservable,{
            mvpView.dismissDialogLoading()
            mvpView.showCarCostDialog(it)
        }).run { bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY) }

    }


}
