/*
 * Rewrites each outgoing request so it asks for a cached copy that is up to an hour old. The
 * directive may also be up to an hour stale. dealRequest builds the directive with OkHttp's
 * CacheControl builder and puts "public," in front of it. It then replaces the request's
 * Cache-Control header and logs the headers, and intercept passes the result down the chain.
 */
package com.dortefen.guchejia.network.http.Interceptor;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheReqInterceptor implements Interceptor {

    /**
     * Same tag string as CacheInterceptor, so log lines from both interceptors appear under one
     * tag.
     */
    private static final String TAG = "CacheInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(dealRequest(chain.request()));

        return response;
    }

    private Request dealRequest(Request request){
        // max-age 3600 accepts a cached response up to an hour old, and max-stale 3600 accepts it
        // for up to another hour past its expiry; toString turns both directives into one header
        // value.
        String cacheControl = new CacheControl.Builder()
                .maxAge(3600, TimeUnit.SECONDS)
                .maxStale(3600, TimeUnit.SECONDS)
                .build().toString();


        Request.Builder requestBuilder = request.newBuilder();

        //设置请求为缓存一个小时
        requestBuilder.header("Cache-Control", "public," + cacheControl);

        //得到新的Request
        Request newRequest = requestBuilder.build();

        Log.d(TAG, "hxin Request headers: " + newRequest.headers().toString());

        return newRequest;
    }

}
