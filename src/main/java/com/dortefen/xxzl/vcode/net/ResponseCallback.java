package com.dortefen.xxzl.vcode.net;

import com.dortefen.xxzl.vcode.result.HttpResult;

import org.json.JSONObject;

/**
 * Result of a CaptchaHttp request, on the main thread; json is null when the reply is not a JSON
 * object (or none came).
 */
public interface ResponseCallback {
    void onResult(HttpResult result, CaptchaResponse response, JSONObject json);
}
