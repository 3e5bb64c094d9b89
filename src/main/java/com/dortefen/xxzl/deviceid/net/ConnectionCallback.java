package com.dortefen.xxzl.deviceid.net;

/**
 * http请求回调接口
 */
public interface ConnectionCallback {
    /**
     * 完成某个连接请求
     *
     * @param connection 连接对象
     * @param error      错误信息
     * @param result     返回结果
     */
    void onComplete(HttpConnection connection, HttpError error, Object result);
}
