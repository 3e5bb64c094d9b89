package com.dortefen.guchejia.network.http.Interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks every response as cacheable for one hour, whatever the server sent. OkHttp's cache sees
 * this rewrite only when registered as a network interceptor.
 */
public class CacheInterceptor implements Interceptor {
    private static final String TAG = "CacheInterceptor";
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Log.d(TAG, "cacheControl: " + request.cacheControl().toString());

        Response response = chain.proceed(request);

        return dealResponse(response) ;
    }

    /**
     * 处理响应
     */
    private Response dealResponse(Response response){
        Response.Builder responseBuilder = response.newBuilder();

        //移除服务端返回数据中的Pragma头
        responseBuilder.removeHeader("Pragma");
        //设置响应为缓存一小时
        responseBuilder.header("Cache-Control", "public,max-age=3600");

        Response response1 = responseBuilder.build();

        Log.d(TAG, "hxin dealResponse()1: " + response1.headers().toString());


        return response1;
    }

}
