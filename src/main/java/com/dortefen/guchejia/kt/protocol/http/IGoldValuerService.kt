/*
 * Declares one Retrofit GET that lists adverts, with chexi and city filled in as path segments
 * rather than as query parameters.
 */
package com.dortefen.guchejia.kt.protocol.http

import com.dortefen.guchejia.model.AdvertBean
import com.dortefen.guchejia.model.BaseResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface IGoldValuerService {
    @GET("/carsample/appGjsList/{chexi}/{city}")
    fun getAdvertList(@Path("chexi") chexi: String, @Path("city") city: String): Observable<BaseResponse<AdvertBean>>
}
