/*
 * Declares the Retrofit calls behind an appraisal detail screen: big-data figures, car cost, the
 * appraisal result, recommended cars, result feedback and a one-tap consultation request. The
 * first four take their address at call time through @Url, so the caller chooses the endpoint and
 * Retrofit only appends the query parameters. The last two use fixed paths.
 */
package com.dortefen.guchejia.kt.protocol.http

import com.dortefen.guchejia.kt.modle.FeedBack
import com.dortefen.guchejia.model.BaseResponse
import com.dortefen.guchejia.net.Response.CarCostResponse
import com.dortefen.guchejia.net.Response.GAppraiseBigDataResponse
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * getAppraiseDetail and getAppraiseRecommendDetail both send the Kotlin parameter km under the
 * query name miles, and both return GAppraiseResultResponse. goldCall's path has no leading slash,
 * so Retrofit resolves it relative to the base URL's path instead of the host root, unlike the
 * other fixed paths here.
 */
interface IAppraiseDetailHttpService {
    @GET
    fun getAppraiseDetailBigData(@Url url: String, @Query("asc") asc: Int): Observable<GAppraiseBigDataResponse>

    //车辆成本
    @GET
    fun getCarCost(@Url url: String, @Query("modelValue") modelValue: String): Observable<CarCostResponse>

    //评估车辆具体信息
    @GET
    fun getAppraiseDetail(@Url url: String,
                          @Query("buytypeValue") buytypeValue: Int,
                          @Query("modelValue") modelValue: String,
                          @Query("regTime") regTime: String,
                          @Query("miles") km: String,
                          @Query("cityId") cityId: String,
                          @Query("freshLevel") freshLevel: String,
                          @Query("objectType") objectType: String,
                          @Query("key") key: String): Observable<GAppraiseResultResponse>

    //评估推荐车信息
    @GET
    fun getAppraiseRecommendDetail(@Url url: String,
                                   @Query("modelValue") modelValue: String,
                                   @Query("regTime") regTime: String,
                                   @Query("miles") km: String,
                                   @Query("cityId") cityId: String,
                                   @Query("ShopMax") ShopMax: String,
                                   @Query("ShopMin") ShopMin: String,
                                   @Query("ShopDisp") ShopDisp: String,
                                   @Query("key") key: String): Observable<GAppraiseResultResponse>

    //意见反馈
    @GET("/appapi/evalResultFeedBack")
    fun evalResultFeedBack(@Query("evalId") evalId: Long, @Query("feedBackValue") feedBackValue: Int): Observable<FeedBack>



    //详情一键咨询
    @GET("carsample/sms/")
    fun goldCall(@Query("seriesValue") series: String,
                 @Query("userId") userId: String,
                 @Query("dataFrom") dataFrom: String):Observable<BaseResponse<Any>>
}
