package com.dortefen.guchejia.kt.protocol.http.factory

import com.dortefen.guchejia.kt.net.WBHttpClient

/**
 * Builds the Retrofit services of kt.protocol.http: getProtocol on the app API (Gson beans, or raw
 * strings when isStr), getCarProtocol on the car-list client (raw strings).
 */
object HttpFactory {

    fun <T> getProtocol(clazz: Class<T>, isStr: Boolean = false): T {
        val retrofit = if (isStr) WBHttpClient.getStrRetrofit() else WBHttpClient.getRetrofit()
        return retrofit.create(clazz)
    }

    fun <T> getCarProtocol(clazz: Class<T>): T {
        return WBHttpClient.getCarStrRetrofit().create(clazz)
    }
}
