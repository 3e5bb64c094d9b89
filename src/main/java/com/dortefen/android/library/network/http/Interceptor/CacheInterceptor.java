/*
 * OkHttp interceptor that forwards the request unchanged and then rewrites the response headers,
 * so the response is marked cacheable for an hour. It logs the request's cache control and the
 * names of the resulting response headers.
 */
package com.dortefen.android.library.network.http.Interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 将响应改写为可缓存一小时
 */

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d("CacheInterceptor", "cacheControl: "+request.cacheControl().toString());
        Response response = chain.proceed(request);
        return dealResponse(response);
    }

    private Response dealResponse(Response response){
        Response.Builder builder = response.newBuilder();
        builder.removeHeader("Pragma");
        // header() replaces any Cache-Control values the server sent; it does not add another one.
        builder.header("Cache-Control", "public,max-age=3600");
        Response clone = builder.build();
        Log.d("CacheInterceptor", "dbg dealResponse()1: "+clone.headers().names().toString());
        return clone;
    }
}
