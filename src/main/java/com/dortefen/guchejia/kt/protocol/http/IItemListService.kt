/*
 * Declares the three Retrofit GET endpoints that ItemListPresent calls for recommended dealer
 * cars, reference cars and the around-market list.
 */
package com.dortefen.guchejia.kt.protocol.http

import com.dortefen.guchejia.net.Response.ItemListResponse
import com.dortefen.guchejia.net.Response.RecomCarResponse
import com.dortefen.guchejia.net.Response.ReferenceCarResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface IItemListService {
    @GET("/appapi/getRecomCarDealerList")
    fun getRecomCarDealerList(@Query("cityId") cityId: String, @Query("modelValue") modelValue: String): Observable<RecomCarResponse>

    /**
     * The Kotlin parameter id is sent as modelValue. getData below likewise sends city as cityId
     * and type as pageType.
     */
    @GET("/appapi/referenceCar")
    fun getReferenceCar(@Query("cityId") cityId: String, @Query("modelValue") id: String, @Query("key") key: String): Observable<ReferenceCarResponse>

    @GET("/appapi/aroundMarket")
    fun getData(@Query("cityId") city: String, @Query("modelValue") id: String, @Query("pageType") type: String, @Query("key") key: String): Observable<ItemListResponse>
}
