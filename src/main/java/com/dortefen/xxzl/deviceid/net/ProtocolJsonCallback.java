/*
 * Adapts the generic callback to JSON: onComplete casts the delivered result to a JSONObject and
 * forwards it, together with the connection and error, to the subclass's onJsonResult.
 */
package com.dortefen.xxzl.deviceid.net;

import com.dortefen.deviceid.utils.LogUtil;

import org.json.JSONObject;

/**
 * Json请求回调接口
 */
public abstract class ProtocolJsonCallback implements ConnectionCallback {

    @Override
    public void onComplete(HttpConnection connection, HttpError error, Object result) {
        JSONObject json = null;
        if (result != null) {
            try {
                json = (JSONObject) result;
                LogUtil.d("ProtocolJsonCallback", "connection callback: error = " + error.toString());
            } catch (Exception e) {
                LogUtil.e(e);
            }
        } else {
            LogUtil.d("ProtocolJsonCallback", "ADHttpConnection callback: error = " + error.toString());
        }
        // Called in every case; json is null when the result was null or the cast failed before it
        // was assigned.
        onJsonResult(connection, error, json);
    }

    /**
     * 接收FP请求的 json 结果
     *
     * @param connection http 连接
     * @param error      错误信息
     * @param result     json 结果
     */
    public abstract void onJsonResult(HttpConnection connection, HttpError error, JSONObject result);
}
