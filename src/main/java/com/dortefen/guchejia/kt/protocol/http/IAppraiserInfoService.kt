/*
 * Declares one Retrofit GET that fetches an appraiser's card information for the given evalUserId.
 */
package com.dortefen.guchejia.kt.protocol.http

import com.dortefen.guchejia.model.AppraiserInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface IAppraiserInfoService {
    @GET("/appapi/wCard")
    fun getAppraiserInfo(@Query("evalUserId") evalUserId: String): Observable<AppraiserInfo>
}
