/*
 * Builds the app's HTTP access: one shared OkHttp client reached through a JSON Retrofit, a string
 * Retrofit and direct execute/enqueue calls, plus a separate client with cookie and logging
 * interceptors behind a third Retrofit. All clients and Retrofits are lazy, so each is created on
 * first use and then reused. getRequest turns a URL, a method and a string map into an OkHttp
 * Request, sending parameters in the query string for GET and as a multipart form body for POST,
 * PUT and non-empty DELETE.
 */
package com.dortefen.guchejia.kt.net

import com.dortefen.guchejia.common.ConfigUrl
import com.dortefen.guchejia.common.application.GApplication
import com.dortefen.guchejia.net.utils.AddCookiesInterceptor
import com.dortefen.guchejia.net.utils.OkHttpHolder
import com.dortefen.guchejia.net.utils.ReceivedCookiesInterceptor
import com.dortefen.guchejia.utils.WuBaLog
import java.io.IOException
import java.security.SecureRandom
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.tls.OkHostnameVerifier
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object WBHttpClient {
    /**
     * In milliseconds; it sets only the connect timeout of carhttpClient, so the other clients
     * keep OkHttpHolder's settings.
     */
    private const val DEFAULT_TIME_OUT = 5000L

    private val mHttpClient: OkHttpClient by lazy {OkHttpHolder.mHttpClient}
    /**
     * Application interceptors run in the order added, so the logger sees the request after both
     * cookie interceptors have handled it.
     */
    private val carhttpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor(object :HttpLoggingInterceptor.Logger{
            override fun log(message: String?) {
                WuBaLog.d(message)
            }
        })
        // BODY logs headers and full request and response bodies through WuBaLog.d.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        OkHttpClient.Builder()
                .sslSocketFactory(createSSLSocketFactory())
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .addInterceptor(ReceivedCookiesInterceptor(GApplication.getInstance()))
                .addInterceptor(AddCookiesInterceptor(GApplication.getInstance()))
                .addInterceptor(loggingInterceptor)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS).build()
    }
    /**
     * All three Retrofits share BASE_URL; this one decodes responses with Gson, while the next two
     * use StringConverterFactory.
     */
    private val mRetrofit: Retrofit by lazy {
        Retrofit
                .Builder()
                .client(mHttpClient)
                .baseUrl(ConfigUrl.BASE_URL).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
    }
    private val mStrRetrofit: Retrofit by lazy {
        Retrofit
                .Builder()
                .client(mHttpClient)
                .baseUrl(ConfigUrl.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(StringConverterFactory())
                .build()
    }
    /**
     * Same setup as mStrRetrofit but on carhttpClient, so its calls get the cookie, logging and
     * timeout settings.
     */
    private val mCarListStrRetrofit: Retrofit by lazy {
        Retrofit
                .Builder()
                .client(carhttpClient)
                .baseUrl(ConfigUrl.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(StringConverterFactory())
                .build()
    }

    /**
     * SSL socket factory that checks certificates against the platform's default trust, used by the car list client
     */
    private fun createSSLSocketFactory(): SSLSocketFactory {
        val sc = SSLContext.getInstance("SSL")
        // Null key and trust managers make the context fall back to the platform defaults.
        sc.init(null, null, SecureRandom())
        return sc.socketFactory
    }

    fun getCarStrRetrofit(): Retrofit {
        return mCarListStrRetrofit
    }

    fun getRetrofit(): Retrofit {
        return mRetrofit
    }

    fun getStrRetrofit(): Retrofit {
        return mStrRetrofit
    }
    @Throws(IOException::class)
    fun execute(request: Request): Response {
        return mHttpClient.newCall(request).execute()
    }

    fun enqueue(request: Request, responseCallback: Callback) {
        // Returns at once; OkHttp delivers the result to the callback on its dispatcher thread.
        mHttpClient.newCall(request).enqueue(responseCallback)
    }

    fun getRequest(url: String , method: WBHttpMethod, params: Map<String, String>?): Request{
        var builder : Request.Builder = Request.Builder()
        if (WBHttpMethod.GET == method){
            builder.url(initGetRequest(url, params?: HashMap())).get()
        }else if (WBHttpMethod.POST == method){
            builder.url(url).post(initRequestBody(params?: HashMap()))
        }else if (WBHttpMethod.PUT == method){
            builder.url(url).put(initRequestBody(params?: HashMap()))
        }else if (WBHttpMethod.DELETE == method ){
            // DELETE carries a form body only when there are parameters; otherwise it is sent
            // without a body.
            if (params != null && !params.isEmpty()){
                builder.url(url).delete(initRequestBody(params))
            }else {
                builder.url(url).delete()
            }
        }
        // If no branch matched, no URL was set and OkHttp's build() throws.
        return builder.build()
    }

    /**
     * 初始化请求体
     *
     * @param params 参数集合
     * @return 请求体
     */
    private fun initRequestBody(params: Map<String, String>) : RequestBody {
        // With an empty map no part is added, and OkHttp refuses to build a multipart body with no
        // parts.
        val build : MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ( key : Map.Entry<String, String > in  params.entries ){
            build.addFormDataPart(key.key, key.value)
        }
        return build.build()
    }

    /**
     * 返回带参数的get 请求
     */
    private fun initGetRequest(url : String, params: Map<String, String>): String {
        val GET_SEPARATOR = "&"
        val builder : StringBuilder= StringBuilder(url)
        // Keys and values are appended without URL encoding, in map iteration order.
        if (params.isNotEmpty()){
            builder.append("?")
            for (strs: Map.Entry<String, String> in params.entries){
                builder.append(strs.key).append("=")
                        .append(strs.value).append(GET_SEPARATOR)
            }
            // Drops the trailing separator: "u" with {a=1, b=2} becomes "u?a=1&b=2&" and then
            // "u?a=1&b=2".
            builder.delete(builder.length - GET_SEPARATOR.length,builder.length);
        }
        return builder.toString()
    }
}
