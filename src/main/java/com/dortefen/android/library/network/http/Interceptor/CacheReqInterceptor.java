/*
 * OkHttp interceptor that rewrites each outgoing request's Cache-Control header before proceeding.
 * The new header asks for a response no older than an hour and accepts one up to an hour stale.
 */
package com.dortefen.android.library.network.http.Interceptor;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求加上 max-age 与 max-stale 均为 3600 秒的缓存头
 */

public class CacheReqInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request clone_request= dealRequest(request);
        return chain.proceed(clone_request);
    }
    /**
     * OkHttp renders this CacheControl as "max-age=3600, max-stale=3600", so the final header is
     * "public,max-age=3600, max-stale=3600".
     */
    private Request dealRequest(Request request){
        CacheControl.Builder builder1=new CacheControl.Builder();
        builder1.maxAge(3600, TimeUnit.SECONDS);
        builder1.maxStale(3600, TimeUnit.SECONDS);
        CacheControl cacheControl = builder1.build();
        String s = cacheControl.toString();
        Request.Builder builder = request.newBuilder();
        // header() replaces any Cache-Control the caller had set on the request.
        builder.header("Cache-Control", "public,"+s);
        Request clone = builder.build();
        // This logs under the same "CacheInterceptor" tag as the response interceptor, so one log
        // filter shows both.
        Log.d("CacheInterceptor", "dbg Request headers: "+clone.headers().names().toString());
        return clone;
    }
}
