/*
 * Wraps one OkHttpRequest with per-call timeouts and a cache strategy, then turns it into an
 * OkHttp Call. buildCall creates the Request and the Call and stores them in fields. getRequest
 * and getCall therefore return null until buildCall, asyncExecute, syncExecute or execute has run.
 * Sending the request is left to the OkHttpUtils singleton, which receives this object.
 */
package com.dortefen.guchejia.network.http.request;

import com.dortefen.guchejia.network.http.CacheStrategy;
import com.dortefen.guchejia.network.http.OkHttpUtils;
import com.dortefen.guchejia.network.http.callback.BaseCallBack;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;

    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    private OkHttpClient clone;

    /**
     * Defaults to FORCE_NETWORK; this class only stores the value and hands it out through
     * getCacheStrategy.
     */
    private CacheStrategy cacheStrategy = CacheStrategy.FORCE_NETWORK;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public RequestCall setCacheStrategy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    public Call buildCall(BaseCallBack callback) {
        request = generateRequest(callback);

        // When all three timeouts are zero, the shared client is used as is. If any timeout is
        // set, the unset ones default to 10000 ms and a derived client is built; for example,
        // readTimeOut(3000) alone gives read 3000, write 10000 and connect 10000.
        if (readTimeOut > 0|| writeTimeOut > 0|| connTimeOut > 0) {
            readTimeOut = readTimeOut > 0 ? readTimeOut : 10000L;
            writeTimeOut = writeTimeOut > 0 ? writeTimeOut : 10000L;
            connTimeOut = connTimeOut > 0 ? connTimeOut : 10000L;

            // newBuilder keeps the shared client's other settings and overrides only the three
            // timeouts.
            clone = OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                    .build();


            call = clone.newCall(request);
        } else {
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        }
        return call;
    }

    private Request generateRequest(BaseCallBack callback) {
        return okHttpRequest.generateRequest(callback);
    }

    public void asyncExecute(BaseCallBack callback) {
        buildCall(callback);

        // onBefore sees the request that was just built, before OkHttpUtils sends it.
        if (callback != null)
            callback.onBefore(request);

        OkHttpUtils.getInstance().asyncExecute(this, callback);
    }

    public  <T> T syncExecute(BaseCallBack<T> callback) {
        buildCall(callback);

        if (callback != null)
            callback.onBefore(request);

        return  OkHttpUtils.getInstance().synExecute(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    /**
     * Blocks and takes no callback, so generateRequest receives null and no onBefore hook runs;
     * any IOException from OkHttp propagates to the caller.
     */
    public Response execute() throws IOException {
        buildCall(null);
        return call.execute();
    }

}
