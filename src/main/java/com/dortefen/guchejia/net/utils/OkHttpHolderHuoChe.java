/*
 * A second holder with the same request paths as OkHttpHolder but its own shared client. That
 * client has the cookie and logging interceptors without the global-parameter one, plus a
 * 20-second connect timeout. The class takes BaseCallBack from the network.http.callback package.
 * Loading it also passes its client to the same OkHttpUtils instance that OkHttpHolder sets.
 */
package com.dortefen.guchejia.net.utils;

import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.network.http.OkHttpUtils;
import com.dortefen.guchejia.network.http.callback.JsonCallback;
import com.dortefen.guchejia.network.http.builder.GetBuilder;
import com.dortefen.guchejia.network.http.builder.PostFormBuilder;
import com.dortefen.guchejia.network.http.callback.BaseCallBack;
import com.dortefen.guchejia.network.http.request.RequestCall;
import com.dortefen.guchejia.utils.WuBaLog;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpHolderHuoChe {
    public final static OkHttpClient mHttpClient;

    static {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                WuBaLog.d(message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // No AddGlobalParamInterceptor here, so requests through this client carry only what the
        // caller and the cookie interceptors add.
        mHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ReceivedCookiesInterceptor(GApplication.getInstance()))
                .addInterceptor(new AddCookiesInterceptor(GApplication.getInstance()))
                .addInterceptor(logInterceptor)
                .sslSocketFactory(createSSLSocketFactory())
                .connectTimeout(20L, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.getInstance().setmOkHttpClient(mHttpClient);
    }

    /**
     * The holder class defers creating INSTANCE until the first getInstance call, and class
     * initialization runs that creation once.
     */
    private static class Singleton {
        private static OkHttpHolderHuoChe INSTANCE = new OkHttpHolderHuoChe();
    }

    public static OkHttpHolderHuoChe getInstance() {
        return Singleton.INSTANCE;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Builds the GET with the caller's map, attaches the callback, then enqueues through
     * asyncExecute below.
     */
    public void get(String midUrl, Map<String, String> map, BaseCallBack sessionIdCallBack) {
        RequestCall requestCall = get().url(midUrl)
                .params(map)
                .build();
        requestCall.connTimeOut(0).readTimeOut(0).connTimeOut(0).buildCall(sessionIdCallBack);
        asyncExecute(requestCall, sessionIdCallBack);
    }


    public static PostFormBuilder postFormBuilder() {
        return new PostFormBuilder();
    }

    public void postForm(String midUrl, File file, BaseCallBack callback) {
        RequestCall requestCall = postFormBuilder().url(midUrl).addFile("image", file.getName(), file).build();
        requestCall.buildCall(callback);
        asyncExecute(requestCall, callback);
    }

    /**
     * Direct multipart upload on this class's client, declared as image/png, with a raw OkHttp
     * Callback and none of the onBefore or onAfter steps.
     */
    public void postImg(String midUrl, File file, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        Request request = new Request.Builder().url(midUrl)
                .post(builder.build())
                .build();
        mHttpClient.newCall(request).enqueue(callback);
    }

    //对外访问
    public void asyncExecute(RequestCall requestCall, BaseCallBack baseCallBack) {
        // CALLBACK_DEFAULT stands in for a missing callback, which keeps finalCallback non-null
        // inside the enqueued callbacks.
        final BaseCallBack finalCallback = null == baseCallBack ? JsonCallback.CALLBACK_DEFAULT : baseCallBack;
        if (finalCallback != null)
            finalCallback.onBefore(requestCall.getRequest());

        // The outcome arrives on OkHttp's thread, with code 0 for network failures and -1 when
        // parsing or the success callback throws.
        requestCall.getCall().enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, final IOException ex) {
                OkHttpUtils.getInstance().sendFailResultCallback(call, 0, ex, finalCallback);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    Object o = finalCallback.parseNetworkResponse(response);
                    //返回结果集的解析
                    OkHttpUtils.getInstance().sendSuccessResultCallback(o, finalCallback);
                } catch (Exception e) {
                    OkHttpUtils.getInstance().sendFailResultCallback(call, -1, e, finalCallback);
                }
            }
        });
    }

    /**
     * 同步执行请求，并通过回调通知结果
     */
    public <T> T synExecute(RequestCall requestCall, BaseCallBack<T> callback) {
        // A blocking call: a 4xx or 5xx status such as 503 becomes onError(503, ...) with the body
        // text as the message, then onAfter, and null is returned.
        Response response = null;
        Call call = null;
        try {
            call = requestCall.getCall();
            response = call.execute();
            final int errorCode = response.code();
            if (errorCode >= 400 && errorCode <= 599) {
                try {
                    return sendSynFailResultCallback(null, call, errorCode, new RuntimeException(response.body().string()), callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendSynFailResultCallback(null, call, errorCode, e, callback);
                }
                return null;
            }
            // With a null callback the parse call throws, and the catch below goes to
            // sendSynFailResultCallback, which returns null without notifying anyone.
            try {
                // The body is parsed by the callback; onResponse receives the result, which is returned.
                T o = callback.parseNetworkResponse(response);
                return sendSynSuccessResultCallback(o, callback);
            } catch (Exception e) {
                return sendSynFailResultCallback(null, call, errorCode, e, callback);
            }
        } catch (IOException e) {
            // Reached only when execute throws, so response is null and 0 is sent as the code.
            return sendSynFailResultCallback(null, call, response != null ? response.code() : 0, e, callback);
        } finally {
            // Closing the body releases the connection just as closing the whole response would.
            if (response != null) response.body().close();
        }
    }

    /**
     * Notifies onError then onAfter and returns o, which every call in synExecute passes as null.
     */
    public <T> T sendSynFailResultCallback(final T o, final Call call, final int errorCode, final Exception ex, final BaseCallBack callback) {
        if (callback == null) return o;
        callback.onError(errorCode, ex);
        callback.onAfter();
        return o;
    }

    /**
     * Notifies onResponse then onAfter and returns the parsed value for synExecute to hand back.
     */
    public <T> T sendSynSuccessResultCallback(final T o, final BaseCallBack callback) {
        if (callback == null) return o;
        callback.onResponse(o);
        callback.onAfter();
        return o;
    }

    /**
     * Uses the default key and trust managers. If setup throws, the trace is printed and null is
     * logged and returned.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WuBaLog.i("ssfFactory :" + ssfFactory);
        return ssfFactory;
    }
}
