package com.dortefen.guchejia.carlist.http;

/**
 * 请求service回调结果的接口
 */

public interface IHttpListener<T> {

    /**
     * 请求service回调的结果
     */
    void setResult(T result);

    /**
     * 请求失败
     */
    void setResultFail();



}
