/*
 * Declares a single Retrofit GET that loads a gold appraiser's detail data by evalUserId.
 */
package com.dortefen.guchejia.kt.protocol.http

import com.dortefen.guchejia.model.GoldDetailBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface GoldDetailService {
    @GET("/appapi/evalUserCenter")
    fun getGoldDetail(@Query("evalUserId") evalUserId: String): Observable<GoldDetailBean>

}
