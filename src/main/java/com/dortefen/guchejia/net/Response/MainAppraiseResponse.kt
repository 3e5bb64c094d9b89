/*
 * Holds the data of a main appraisal response: a status code and description, a list of car
 * models, a gold estimator block and a sales recommendation block. Each sits in a private field
 * behind an explicit getter and setter. The nested classes extend BaseModel and describe the
 * estimator block and its sub-objects.
 */
package com.dortefen.guchejia.net.Response

import com.dortefen.guchejia.kt.modle.BaseModel
import com.dortefen.guchejia.model.CarModelBean

class MainAppraiseResponse {
    private var desc: String = ""
    /**
     * code starts at -1 and desc as an empty string. The three blocks start as null, so readers
     * must null-check them.
     */
    private var code: Int = -1
    private var infoModelInfo: List<CarModelBean>? = null
    private var goldEstimatorInfo: GoldEstimator? = null

    /**
     * Typed as BuyCarResponse, not as the nested CarRecomInfo declared below.
     */
    private var salesCarRecomInfo: BuyCarResponse? = null

    fun getDesc(): String {
        return this.desc
    }

    fun setDesc(desc: String) {
        this.desc = desc
    }

    fun getInfoModelInfo(): List<CarModelBean>? {
        return infoModelInfo
    }

    fun setInfoModelInfo(infoModelInfo: List<CarModelBean>?) {
        this.infoModelInfo = infoModelInfo
    }

    fun getGoldEstimatorInfo(): GoldEstimator? {
        return this.goldEstimatorInfo
    }

    fun setGoldEstimatorInfo(goldEstimatorInfo: GoldEstimator?) {
        this.goldEstimatorInfo = goldEstimatorInfo
    }

    fun getCode(): Int {
        return code
    }

    fun setCode(code: Int) {
        this.code = code
    }

    fun getSalesCarRecomInfo(): BuyCarResponse? {
        return salesCarRecomInfo
    }

    fun setSalesCarRecomInfo(carRecomInfo: BuyCarResponse?) {
        this.salesCarRecomInfo = carRecomInfo
    }

    class GoldEstimator : BaseModel {
        var title: String? = null
        var goldEstimator: List<GAppraiseResultResponse.EstimatorModel>? = null
        var gcjPageType: Int = -1
        var moreurlText: String? = null
        /**
         * This is the nested InfoModelInfo, unlike the outer field of the same name, which is a
         * list of CarModelBean.
         */
        var infoModelInfo: InfoModelInfo? = null
    }

    class InfoModelInfo : BaseModel {
        /**
         * These defaults hold until set; brandValue and seriesValue start at different values, -1
         * and -2.
         */
        var brandValue: Int = -1
        var seriesValue: Int = -2
        var cityId: Int = 1
    }

    class CarRecomInfo : BaseModel {
        /**
         * data holds BuyCarResponse entries, the four counts start at 0, and moreurl starts as
         * null.
         */
        var data: List<BuyCarResponse>? = null
        var title: String? = null

        //另选其他品牌下的车型
        var otherCount: Int = 0
        //品牌
        var brandCount: Int = 0
        //在售车系
        var seriesCount: Int = 0
        //在售车型
        var modelCount: Int = 0
        var moreurl: String? = null
    }
}
