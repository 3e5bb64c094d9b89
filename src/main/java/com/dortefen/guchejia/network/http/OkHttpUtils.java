/*
 * Holds one shared OkHttpClient and runs the RequestCall objects built through the static builder
 * factories, handing results to BaseCallBack handlers. Each configuration method (debug, the
 * interceptor methods, the certificate methods, setHostNameVerifier and the timeout setters)
 * rebuilds the client from the current one with newBuilder. Settings therefore build up, and only
 * clients fetched after a change carry it. asyncExecute enqueues a call and posts onError or
 * onResponse, each followed by onAfter, to a main-thread Handler. synExecute blocks the caller and
 * runs the callbacks directly. cancelTag cancels queued and running calls by request tag.
 */
package com.dortefen.guchejia.network.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.network.http.Interceptor.LoggerInterceptor;
import com.dortefen.guchejia.network.http.builder.GetBuilder;
import com.dortefen.guchejia.network.http.builder.HeadBuilder;
import com.dortefen.guchejia.network.http.builder.OtherRequestBuilder;
import com.dortefen.guchejia.network.http.builder.PostFileBuilder;
import com.dortefen.guchejia.network.http.builder.PostFormBuilder;
import com.dortefen.guchejia.network.http.builder.PostStringBuilder;
import com.dortefen.guchejia.network.http.callback.BaseCallBack;
import com.dortefen.guchejia.network.http.callback.JsonCallback;
import com.dortefen.guchejia.network.http.cookie.SimpleCookieJar;
import com.dortefen.guchejia.network.http.https.HttpsUtils;
import com.dortefen.guchejia.network.http.request.RequestCall;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    public static final long DEFAULT_MILLISECONDS = 10000;
    /**
     * One hour in seconds (60 * 60 = 3600), the same lifetime the cache interceptors write.
     */
    public static final int CACHE_TIME = 60 * 60;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; the int product is cast to long and boxed into a Long.
     */
    public static final Long SIZE_OF_CACHE = (long)( 10 * 1024 * 1024);
    public static final String UTF_8 = "UTF-8";


    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Main-thread Handler through which asynchronous results are posted; it is assigned only in
     * the constructor's null-client branch.
     */
    private Handler mDelivery;


    /**
     * This class only stores cache and cacheDirectory and hands them back; nothing here attaches
     * them to mOkHttpClient.
     */
    private Cache cache;
    private File cacheDirectory;    //缓存目录

    /**
     * A null client makes it build a default one with a SimpleCookieJar and create the main-looper
     * Handler; a given client is adopted as is and no Handler is created.
     */
    public OkHttpUtils(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //cookie enabled
            builder.cookieJar(new SimpleCookieJar());
            mDelivery = new Handler(Looper.getMainLooper());
            mOkHttpClient = builder.build();
        } else {
            mOkHttpClient = okHttpClient;
        }
    }

    /**
     * Swaps in a copy of the client with a LoggerInterceptor (showResponse false) appended; each
     * call appends another, because newBuilder keeps the existing interceptors.
     */
    public OkHttpUtils debug(String tag) {
        mOkHttpClient = getOkHttpClient().newBuilder().addInterceptor(new LoggerInterceptor(tag, false)).build();
        return this;
    }

    public OkHttpUtils debug(String tag, boolean showResponse) {
        mOkHttpClient = getOkHttpClient().newBuilder().addInterceptor(new LoggerInterceptor(tag, showResponse)).build();
        return this;
    }

    /**
     * 初始化通用的请求拦截器（所有请求都会经过）；是okHttpClient的拦截器
     */
    public OkHttpUtils initCommonReqInterceptor(Interceptor interceptor){
        mOkHttpClient = getOkHttpClient().newBuilder().addInterceptor(interceptor).build();

        return this;
    }

    /**
     * 初始化通用的响应拦截器（所有请求都会经过）；是okHttpClient的拦截器
     */
    public OkHttpUtils initCommonResInterceptor(Interceptor interceptor){
        mOkHttpClient = getOkHttpClient().newBuilder().addInterceptor(interceptor).build();

        return this;
    }




    public static OkHttpUtils getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance call and only
     * once, so a single instance with the default client is created without explicit locking.
     */
    private static class Singleton {
        private static OkHttpUtils INSTANCE = new OkHttpUtils(null);
    }


    public Handler getDelivery() {
        return mDelivery;
    }



    /**
     * Replaces the client outright, so settings added by the configuration methods are dropped
     * unless the new client already has them.
     */
    public void setmOkHttpClient(OkHttpClient mOkHttpClient) {
        this.mOkHttpClient = mOkHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }


    /**
     * get请求
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }


    /**
     * Builds a GET from the URL and query parameters, adds three device-identity headers read from
     * DeviceIdSDK, and enqueues it.
     */
    public void get(String url, Map<String, String> paramsMap, BaseCallBack callback){
        RequestCall call = get().url(url).params(paramsMap)
                .addHeader("imei", DeviceIdSDK.getDeviceId(GApplication.getInstance()))
                .addHeader("xxzlsid", DeviceIdSDK.getXxxzlSId(GApplication.getInstance()))
                .addHeader("xxzl_deviceid", DeviceIdSDK.getDeviceId(GApplication.getInstance()))
                .build();
        // buildCall runs first so that requestCall.getCall() inside asyncExecute has a Call to
        // enqueue.
        call.connTimeOut(0).readTimeOut(0).writeTimeOut(0).buildCall(callback);
        this.asyncExecute(call, callback);
    }


    /**
     * post请求
     */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder(METHOD.PUT);
    }

    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder(METHOD.DELETE);
    }

    public static OtherRequestBuilder patch() {
        return new OtherRequestBuilder(METHOD.PATCH);
    }

    /**
     * The Callback runs on an OkHttp worker thread; every outcome is handed to the main thread
     * through sendFailResultCallback or sendSuccessResultCallback.
     */
    public void asyncExecute(RequestCall requestCall, BaseCallBack callback) {

        final BaseCallBack finalCallback = callback;
        Call call = requestCall.getCall();

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport failures carry no HTTP status, so they are reported with code 0.
                sendFailResultCallback(call, 0, e, finalCallback);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final int code = response.code();
                // Statuses 400 to 599 count as failures and skip parsing; for example, a 404 gives
                // onError(404, RuntimeException whose message is the body text).
                if (code >= 400 && code <= 599) {
                    try {
                        // string() reads and closes the body. If reading it throws, the read error
                        // is delivered instead.
                        sendFailResultCallback(call, code, new RuntimeException(response.body().string()), finalCallback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendFailResultCallback(call, code, e, finalCallback);
                    }
                    return;
                }

                try {
                    // Any exception thrown while parsing becomes onError with the real status; for
                    // example, a 200 response with a malformed body gives onError(200, e).
                    final Object o = finalCallback.parseNetworkResponse(response);
                    sendSuccessResultCallback(o, finalCallback);
                } catch (Exception e) {
                    sendFailResultCallback(call, code, e, finalCallback);
                }

            }
        });
    }

    /**
     * Blocking version of asyncExecute; callbacks run on the calling thread. It returns the parsed
     * value on success and null when the request or parsing fails.
     */
    public <T> T synExecute(RequestCall requestCall, BaseCallBack<T> callback) {


        // A null callback is replaced by JsonCallback.CALLBACK_DEFAULT, so a response is still
        // parsed and the hooks still run.
        if (callback == null) callback = JsonCallback.CALLBACK_DEFAULT;
        Call call = null;
        Response response = null;
        try {
            call = requestCall.getCall();
            response = call.execute();
            int code = response.code();

            // Same 400 to 599 failure rule as the asynchronous path; the body text becomes the
            // exception message and null is returned.
            if (code >= 400 && code <= 599) {
                try {
                    return sendSynFailResultCallback(null, call, code, new RuntimeException(response.body().string()), callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    return sendSynFailResultCallback(null, call, code, e, callback);
                }
            }

            T t = null;
            try {
                t = callback.parseNetworkResponse(response);
            } catch (Exception e) {
                return sendSynFailResultCallback(null, call, code, e, callback);
            }

            // If onResponse or onAfter throws, onError and onAfter then run as well, yet the
            // parsed t is still returned. One call can therefore get both onResponse and onError.
            try {
                return sendSynSuccessResultCallback(t, callback);
            } catch (Exception e) {
                return sendSynFailResultCallback(t, call, code, e, callback);
            }
        } catch (IOException e) {
            // Only obtaining or executing the call can throw here, and that happens before
            // response is assigned, so the reported code is 0.
            return sendSynFailResultCallback(null, call, response != null ? response.code() : 0, e, callback);
        }
    }

    /**
     * Runs onError then onAfter on the current thread and returns object unchanged; with a null
     * callback no hook runs.
     */
    public <T> T sendSynFailResultCallback(T object, final Call call, final int errorCode, final Exception e, final BaseCallBack callback) {
        if (callback == null) return object;
        callback.onError(errorCode, e);
        callback.onAfter();
        return object;
    }

    /**
     * Runs onResponse then onAfter on the current thread and returns object, so synExecute can
     * return what it reports.
     */
    public <T> T sendSynSuccessResultCallback(final T object, final BaseCallBack callback) {
        if (callback == null) return object;
        callback.onResponse(object);
        callback.onAfter();
        return object;
    }

    /**
     * Posts onError and onAfter as one Runnable to the main-thread Handler, so they run in that
     * order on the UI thread; with a null callback the result is dropped.
     */
    public void sendFailResultCallback(final Call call, final int errorCode, final Exception e, final BaseCallBack callback) {
        if (callback == null) return;

        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode, e);
                callback.onAfter();
            }
        });
    }

    /**
     * Same as sendFailResultCallback, but posts onResponse with the parsed object before onAfter.
     */
    public void sendSuccessResultCallback(final Object object, final BaseCallBack callback) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }


    /**
     * Walks the dispatcher's queued calls and then its running calls, cancelling each whose
     * request tag equals tag. tag must be non-null because equals is called on it. Calls created
     * after this returns are not affected.
     */
    public void cancelTag(Object tag) {

        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

    }

    /**
     * Method names passed to OtherRequestBuilder by put, delete and patch; HEAD is listed too,
     * though head() uses HeadBuilder.
     */
    public static class METHOD {
        public static final String HEAD = "HEAD";
        public static final String DELETE = "DELETE";
        public static final String PUT = "PUT";
        public static final String PATCH = "PATCH";
    }

    /**
     * for https
     */
    public void setCertificates(InputStream... certificates) {
        // Passes null for the key-store stream and its password, so only the given certificates go
        // into the factory. The factory is then logged at error level and installed on a rebuilt
        // client.
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        Log.e("TAG", sslSocketFactory + "");
        mOkHttpClient = getOkHttpClient().newBuilder()
                .sslSocketFactory(sslSocketFactory)
                .build();
    }

    public void setCertificates(InputStream[] certificates,
                                InputStream bksFile, String password) {
        // Same as the single-argument version, but bksFile and password are passed on to
        // HttpsUtils.getSslSocketFactory.
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, bksFile, password);
        mOkHttpClient = getOkHttpClient().newBuilder()
                .sslSocketFactory(sslSocketFactory)
                .build();
    }


    /**
     * Rebuilds the client with the given hostname verifier in place of the current one.
     */
    public void setHostNameVerifier(HostnameVerifier hostnameVerifier) {

        mOkHttpClient = getOkHttpClient().newBuilder()
                .hostnameVerifier(hostnameVerifier)
                .build();
    }


    /**
     * Each timeout setter rebuilds the client with one timeout changed and leaves the others as
     * they were.
     */
    public void setConnectTimeout(int timeout, TimeUnit units) {
        mOkHttpClient = getOkHttpClient().newBuilder()
                .connectTimeout(timeout, units)
                .build();

    }


    public void setReadTimeout(int timeout, TimeUnit units) {
        mOkHttpClient = getOkHttpClient().newBuilder()
                .readTimeout(timeout, units)
                .build();
    }


    public void setWriteTimeout(int timeout, TimeUnit units) {
        mOkHttpClient = getOkHttpClient().newBuilder()
                .writeTimeout(timeout, units)
                .build();
    }

    public File getCacheDirectory(){
        return cacheDirectory;
    }

    /**
     * 设置缓存路径
     */
    public void setCacheDirectory(File cacheDir){
        cacheDirectory = cacheDir;
    }

    public Cache getCache() {
        return cache;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }


}
