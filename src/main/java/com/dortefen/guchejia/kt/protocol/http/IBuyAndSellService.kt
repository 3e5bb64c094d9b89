/*
 * Declares the Retrofit endpoints of the selling-clue flow: form configuration, clue count,
 * sending a phone code and submitting the clue.
 */
package com.dortefen.guchejia.kt.protocol.http

import com.dortefen.guchejia.kt.modle.ClueCountBean
import com.dortefen.guchejia.model.BaseResponse
import com.dortefen.guchejia.net.Response.FastBuyResponse
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IBuyAndSellService {

    @GET("/appapi/sellingClueConfig")
    fun getSellingClueConfig(): Observable<FastBuyResponse>

    @FormUrlEncoded
    @POST("/appapi/getSellingClueCount")
    fun getSellingClueCount(@FieldMap map: Map<String,String>): Observable<ClueCountBean>

    /**
     * tel is substituted into the path, so the number travels in the URL itself.
     */
    @GET("/carsample/sendPhoneCodeNotLogin/{tel}")
    fun sendPhoneCode(@Path("tel")tel:String):Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("/appapi/insertSellingClue")
    fun insertSellingClue(@FieldMap map: Map<String,String>): Observable<BaseResponse<Any>>

}
