/*
 * Presenter for buying and selling cars, with three requests through IBuyAndSellService: clue
 * count, SMS code and selling clue submission. Before the submission goes out, the caller's map is
 * filled with the logged-in user id, a check-code flag and fields from the first stored appraisal
 * history entry. Each request runs on the io scheduler, returns on the main thread and is bound to
 * ON_DESTROY.
 */
package com.dortefen.guchejia.kt.presenter

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.kt.contract.BuyAndSellContract
import com.dortefen.guchejia.kt.mvp.presenter.RxLifePresenter
import com.dortefen.guchejia.kt.protocol.http.IBuyAndSellService
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory
import com.dortefen.guchejia.model.AppraiseHistoryBean
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.utils.SharePreferencesUtils
import com.dortefen.guchejia.utils.WuBaLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 买卖车 presenter
 */
class BuyAndSellPresenter : RxLifePresenter<BuyAndSellContract.IView>(), BuyAndSellContract.IPresenter {


    override fun insertClueCountHttp(map: HashMap<String, String>) {
        val requestObservable = HttpFactory.getProtocol(IBuyAndSellService::class.java)
                .getSellingClueCount(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        subscribeEx(requestObservable, { baseResponse ->
            val data = baseResponse.text
            // Only the response's text field reaches the view.
            mvpView.insertClueCountResult(data)
        }).run {
            bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY)
        }
    }

    override fun insertSendCodeHttp(tel: String) {
        mvpView.showDialogLoading()
        val requestObservable = HttpFactory.getProtocol(IBuyAndSellService::class.java)
                .sendPhoneCode(tel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // state and desc are forwarded unchanged, so the view decides whether sending the code
        // worked.
        subscribeEx(requestObservable, { baseResponse ->
            val state = baseResponse.state
            val desc = baseResponse.desc
            mvpView.insertSendCodeResult(state, desc)
            mvpView.dismissDialogLoading()
        }).run {
            bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY)
        }
    }

    /**
     * Writes into the caller's map in place. Keys it sets replace any values the caller already
     * put there.
     */
    override fun insertSellingClueHttp(map: HashMap<String, String>) {

        //如果登录就添加登陆信息
        if (User.isLogin()) {
            map["userid"] = User.getUserBean().userId
        }
        //手机验证码直接验证
       map["isCheckCode"] = "1"

        // When nothing is stored, the history step is skipped and only the caller's fields plus
        // userid and isCheckCode are sent.
        val string = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW")
        if (string.isNotEmpty()) {
            val history = JSONArray.parseArray(string, AppraiseHistoryBean::class.java)
            if (history.isNotEmpty() && history.size>0) {
                // Only the first entry of the stored array is used.
                val appraiseHistoryBean = history.get(0)
                map["modelValue"] = appraiseHistoryBean.modelValue

                if (!TextUtils.isEmpty(appraiseHistoryBean.truckTypeName)){
                    // type is set only when truckTypeName is non-empty. Otherwise any type the
                    // caller passed stays.
                    map["type"] = "5"
                }

                map["regTime"] = StringUtils.getNumFormString(appraiseHistoryBean.regTime)
                // Removes the unit text, so "3.5万公里" becomes "3.5".
                map["miles"] = appraiseHistoryBean.miles.replace("万公里","")
                map["cityId"] = appraiseHistoryBean.cityId
            }
        }
        mvpView.showDialogLoading()
        val requestObservable = HttpFactory.getProtocol(IBuyAndSellService::class.java)
                .insertSellingClue(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // On error the message is logged and the dialog is closed, but the view is not told that
        // the submission failed.
        subscribeEx(requestObservable, { response ->
            mvpView.insertSellingClueResult(response)
            mvpView.dismissDialogLoading()
        }, { t ->
            WuBaLog.e(t.message)
            mvpView.dismissDialogLoading()
        }).run { bindRxLifeEx(this, RxLifePresenter.RxLife.ON_DESTROY) }
    }

}
