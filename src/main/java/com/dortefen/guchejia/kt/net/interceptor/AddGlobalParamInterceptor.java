package com.dortefen.guchejia.kt.net.interceptor;

import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.utils.DeviceInfoUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the parameters every app API request carries, platform and the device's imei, to the
 * query of requests that do not set them.
 */
public class AddGlobalParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl.Builder builder = url.newBuilder();
        if (url.queryParameter("platform") == null) {
            builder.addQueryParameter("platform", "APP_ANDROID");
        }
        if (url.queryParameter("imei") == null) {
            builder.addQueryParameter("imei", DeviceInfoUtils.getImei(GApplication.getInstance()));
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
