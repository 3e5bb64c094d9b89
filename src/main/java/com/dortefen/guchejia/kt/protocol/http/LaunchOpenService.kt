/*
 * Declares one parameterless Retrofit GET that fetches the app start image data.
 */
package com.dortefen.guchejia.kt.protocol.http

import com.dortefen.guchejia.model.LaunchBean
import io.reactivex.Observable
import retrofit2.http.GET

interface LaunchOpenService {
    @GET("/appapi/getAppStartImg")
    fun getAppStartImg(): Observable<LaunchBean>
}
