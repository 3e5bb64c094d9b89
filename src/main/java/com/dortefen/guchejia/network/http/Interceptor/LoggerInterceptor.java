/*
 * Logs each request line before it proceeds and, when showResponse is on, the status and any text
 * or JSON body afterwards, handing the caller a response whose body is still readable.
 */
package com.dortefen.guchejia.network.http.Interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request's method and URL under tag, and with showResponse the response's code and
 * text body.
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        // A null or empty tag falls back to "OkHttpUtils".
        this.tag = tag == null || tag.isEmpty() ? "OkHttpUtils" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.e(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (!showResponse) {
            return response;
        }
        Log.e(tag, "code " + response.code() + " " + response.request().url());
        ResponseBody body = response.body();
        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null && ("text".equals(mediaType.type()) || mediaType.subtype().contains("json"))) {
                String text = body.string();
                Log.e(tag, text);
                // string() consumes the body, so it is rebuilt from the same text for the next
                // reader.
                return response.newBuilder().body(ResponseBody.create(mediaType, text)).build();
            }
        }
        return response;
    }
}
