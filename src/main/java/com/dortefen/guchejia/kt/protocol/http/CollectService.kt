/*
 * Declares Retrofit GET endpoints for the collection feature: listing collected cars and gold
 * appraisers, and collecting by type for a car code or an appraiser user id.
 */
package com.dortefen.guchejia.kt.protocol.http

import com.dortefen.guchejia.model.BaseResponse
import com.dortefen.guchejia.model.CollectDetailBean
import com.dortefen.guchejia.model.CollectListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CollectService {
    @GET("/appapi/queryCollectInfo")
    fun getDetailListCollection(): Observable<CollectListBean.CollectCarListBean>

    @GET("/appapi/collectInfoNew")
    fun getDetailCollection(@Query("type") type: Int,@Query("code") code: String): Observable<CollectDetailBean.CollectCarBean>

    @GET("/appapi/queryEvalUser")
    fun getGoldListCollection(@Query("city") city: Int,@Query("seriesValue") seriesValue: Int): Observable<CollectListBean.CollectGoldListBean>

    /**
     * Only this endpoint wraps its payload in BaseResponse; the others deserialize straight into
     * their bean types.
     */
    @GET("/appapi/collectEvalUser")
    fun getGoldCollection(@Query("type")type:Int,@Query("userid_collect")userid_collect:String):Observable<BaseResponse<CollectDetailBean.CollectGoldBean>>
}
