/*
 * Holds one shared OkHttp client, set up once in a static initializer with cookie and body-logging
 * interceptors, a TLS socket factory and a 20-second connect timeout, and hands that client to
 * OkHttpUtils. The request methods build a RequestCall through GetBuilder or PostFormBuilder.
 * asyncExecute enqueues it and routes the outcome to a BaseCallBack, while synExecute runs it on
 * the calling thread and returns the parsed value or null. postImg skips RequestCall and posts
 * directly on the shared client. The two sendSyn helpers fire onError or onResponse, then onAfter.
 */
package com.dortefen.guchejia.net.utils;

import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.network.http.OkHttpUtils;
import com.dortefen.guchejia.network.http.callback.JsonCallback;
import com.dortefen.guchejia.network.http.builder.GetBuilder;
import com.dortefen.guchejia.network.http.builder.PostFormBuilder;
import com.dortefen.guchejia.network.http.request.RequestCall;
import com.dortefen.guchejia.utils.WuBaLog;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpIMHolder {

    /**
     * Built once by the static block and shared by every instance; OkHttpUtils receives the same
     * object when the static block registers it.
     */
    public static final OkHttpClient mHttpClient;

    /**
     * Holder idiom: INSTANCE is created only when getInstance first touches Singleton, and JVM
     * class initialization makes that happen exactly once.
     */
    private static class Singleton {
        private static OkHttpIMHolder INSTANCE = new OkHttpIMHolder();
    }

    public static OkHttpIMHolder getInstance() {
        return Singleton.INSTANCE;
    }



    static {
        // Runs once when the class loads, so the client exists before any instance or request
        // method can use it.
        final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {
                WuBaLog.d(message);
            }
        });
        // BODY level writes the headers and full bodies of every request and response to
        // WuBaLog.d.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the request after both cookie interceptors have handled it.
        mHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ReceivedCookiesInterceptor(GApplication.getInstance()))
                .addInterceptor(new AddCookiesInterceptor(GApplication.getInstance()))
                .addInterceptor(httpLoggingInterceptor)
                .sslSocketFactory(createSSLSocketFactory())
                .connectTimeout(20L, TimeUnit.SECONDS)
                .build();
        // Passes this client to the OkHttpUtils singleton, the same object whose
        // send*ResultCallback methods deliver asyncExecute results.
        OkHttpUtils.getInstance().setmOkHttpClient(mHttpClient);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public void get(String url, Map<String, String> param, BaseCallBack callback) {
        RequestCall requestCall = get().url(url).params(param).build();
        // buildCall receives the callback before asyncExecute enqueues requestCall.getCall(), and
        // the same callback is passed to both.
        requestCall.connTimeOut(0)
                .readTimeOut(0)
                .connTimeOut(0)
                .buildCall(callback);
        asyncExecute(requestCall, callback);
    }

    public static PostFormBuilder postFormBuilder(){
        return new PostFormBuilder();
    }

    public void postForm(String url, File file, BaseCallBack callback) {
        // Sends the file as a multipart part named image that carries the file's own name; getName
        // is called on file, so file must be non-null.
        RequestCall requestCall = postFormBuilder().url(url).addFile("image", file.getName(), file).build();
        requestCall.buildCall(callback);
        asyncExecute(requestCall, callback);
    }

    public void postImg(String ur, File file, Callback callback) {
        // The part is always labelled image/png, whatever the file holds.
        RequestBody fileBody =RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("image", file.getName(), fileBody);

        Request request = new Request.Builder()
                .url(ur)
                .post(multipartBuilder.build())
                .build();
        // The call goes straight to OkHttp with a plain Callback, so onBefore,
        // parseNetworkResponse and onAfter never run for this upload.
        mHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * onBefore fires on the calling thread before enqueue, and the handlers below run on OkHttp's
     * background thread. A network failure is reported with code 0. An exception from
     * parseNetworkResponse or sendSuccessResultCallback is reported with code -1.
     */
    public void asyncExecute(final RequestCall requestCall, final BaseCallBack callback) {
        // A null callback is replaced by JsonCallback.CALLBACK_DEFAULT so the handlers below still
        // have a target.
        final BaseCallBack finalCallback = callback == null ? JsonCallback.CALLBACK_DEFAULT : callback;
        if (finalCallback != null) {
            finalCallback.onBefore(requestCall.getRequest());
        }
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.getInstance().sendFailResultCallback(call, 0, e, finalCallback);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // No status check happens before parsing, so a 500 body reaches
                    // parseNetworkResponse just as a 200 body does.
                    Object object = finalCallback.parseNetworkResponse(response);
                    OkHttpUtils.getInstance().sendSuccessResultCallback(object, finalCallback);
                } catch (Exception e){
                    OkHttpUtils.getInstance().sendFailResultCallback(call, -1, e, finalCallback);
                }
            }
        });
    }

    /**
     * Runs the call on the calling thread and returns the parsed value on success, or null on any
     * failure; a non-null callback also gets onResponse or onError, then onAfter. Example: a 404
     * whose body is "not found" calls onError(404, RuntimeException("not found")) and returns
     * null.
     */
    public <T> T synExecute(RequestCall requestCall, BaseCallBack<T> callback) {
        Call call = null;
        Response response = null;
        try {
            call = requestCall.getCall();
            response = call.execute();
            int code = response.code();
            T t;

            //请求报错的情况处理
            if (code >= 400 && code <= 599) {
                t = null;
                try {
                    t = sendSynFailResultCallback(null, call, code, new RuntimeException(response.body().string()), callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    t = sendSynFailResultCallback(null, call, code, e, callback);
                }
            } else {
                try {
                    t = sendSynSuccessResultCallback(callback.parseNetworkResponse(response), callback);
                } catch (Exception e) {
                    t = sendSynFailResultCallback(null, call, code, e, callback);
                }
            }
            return t;
        } catch (IOException e) {
            // execute threw, so response is normally still null and the reported code is 0.
            return sendSynFailResultCallback(null, call, response != null ? response.code() : 0, e, callback);
        } finally {
            // Closes the body on every path out of the try, including the returns inside it.
            if (response != null) {
                response.body().close();
            }
        }
    }

    /**
     * Returns defaultValue unchanged whether or not a callback is present, which is why
     * synExecute's failure paths yield null.
     */
    public <T> T sendSynFailResultCallback(T defaultValue, final Call call, final int code, final Exception e, final BaseCallBack callback) {
        if (callback == null) return defaultValue;
        callback.onError(code, e);
        callback.onAfter();
        return defaultValue;
    }


    public <T> T sendSynSuccessResultCallback(T object, final BaseCallBack callback) {
        if (callback == null) return object;
        callback.onResponse(object);
        callback.onAfter();
        return object;
    }

    /**
     * Uses no client key managers and the default trust managers. If any step throws, the stack
     * trace is printed and null is returned; the log line below shows either outcome.
     */
    public static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Certificates are checked against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // A null KeyManager array means no client certificate is presented during the
            // handshake.
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WuBaLog.i("ssfFactory :" + ssfFactory);
        return ssfFactory;
    }

}
