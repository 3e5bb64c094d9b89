/*
 * Turns decrypted response bytes into a JSONObject plus an HttpError built from its code and msg
 * fields. parse decodes UTF-8 JSON and then lets checkCode decide success.
 */
package com.dortefen.xxzl.deviceid.net;

import android.text.TextUtils;

import com.dortefen.deviceid.utils.ErrorLogger;
import com.dortefen.deviceid.utils.LogUtil;
import com.dortefen.deviceid.utils.ResponseUtil;

import org.json.JSONObject;

public class ProtocolResponse {
    /**
     * 错误信息
     */
    public HttpError error = null;
    /**
     * 解析之后的 json 对象
     */
    private JSONObject json = null;

    private JSONObject decodeJson(byte[] data) {
        JSONObject retJson = null;
        try {
            // A decode failure or a result that is not a JSONObject is caught and yields null,
            // which parse reports as -4.
            retJson = (JSONObject) ResponseUtil.parseJson(data, "utf-8");
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return retJson;
    }


    private boolean checkCode() {
        // optString gives the code as text, so both 0 and "0" are accepted; a missing or empty
        // code yields -4.
        String codeStr = json.optString("code", null);
        if (TextUtils.isEmpty(codeStr)) {
            setError(HttpError.create(-4, ""));
            return false;
        }
        try {
            int code = Integer.parseInt(codeStr);
            String message = json.optString("msg", null);
            // The error is set even on success: {"code":0,"msg":"ok"} yields code 0 with
            // description ok and returns true, while {"code":"abc"} ends in the catch with -4.
            setError(HttpError.create(code, message));
            if (code == 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            ErrorLogger.logError("decoder", "pj failed", e);
            setError(HttpError.create(-4, ""));
        }
        return false;
    }

    public HttpError getError() {
        return error;
    }

    public void setError(HttpError error) {
        this.error = error;
    }


    public boolean parse(byte[] data) {
        this.json = decodeJson(data);
        if (this.json == null) {
            setError(HttpError.create(-4, "json decode error"));
            return false;
        }
        return checkCode();
    }

    public JSONObject getJson() {
        return json;
    }
}
