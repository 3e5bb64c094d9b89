/*
 * Declares the asynchronous request operations a client offers: get and post, each with or without
 * a cache strategy, plus three upload forms, with results going to a BaseCallBack.
 */
package com.dortefen.guchejia.network.http;

import com.dortefen.guchejia.network.http.callback.BaseCallBack;

import java.io.File;
import java.util.Map;

public interface CarAsyncHttpClinetInterface {
    void get(String url, Map<String, String> params, BaseCallBack callBack);
    void get(String url, Map<String, String> params, CacheStrategy strategy, BaseCallBack callBack);
    void post(String url, Map<String, String> params, BaseCallBack callBack);
    void post(String url, Map<String, String> params, CacheStrategy strategy, BaseCallBack callBack);
    void upload(String url, File file, BaseCallBack callBack);
    void upload(String url, File file, Map<String, String> headers, BaseCallBack callBack);
    /**
     * Only this upload form accepts form params and a cancel tag.
     */
    void upload(String url, File file, Object tag, Map<String, String> params, Map<String, String> headers, BaseCallBack callBack);
}
