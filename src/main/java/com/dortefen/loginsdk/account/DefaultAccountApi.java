/*
 * Builds form requests, runs them through LoginApi.execute and turns the outcome into ApiResult
 * values. updateProfile posts a nickname and/or avatar plus security and source fields, returning
 * an error result on missing input or a VolleyError. logout sends a GET with source, callback and
 * PPU and only logs failures.
 */
package com.dortefen.loginsdk.account;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.loginsdk.listener.RequestListener;
import com.dortefen.loginsdk.login.LoginApi;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.login.network.config.NetworkConfig;
import com.dortefen.loginsdk.login.network.toolbox.FormRequest;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.model.ApiResult;
import com.dortefen.uc.RsaCryptService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class DefaultAccountApi implements AccountApi {

    @Override
    public ApiResult updateProfile(@Nullable String nickName, @Nullable File avatar) {
        // Only the case where both are null is rejected here; an empty nickname with no avatar
        // passes and sends a request holding just security and source.
        if (nickName == null && avatar == null) {
            return new ApiResult(-10, "参数不合法");
        }
        HashMap<String, String> urlParams = new HashMap<>(1);
        FormRequest<ApiResult> request = new FormRequest<ApiResult>(FormRequest.POST,
                "https://my.service.example/save/app/userinfo", urlParams, new RequestListener());

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        // The avatar goes as a file part named facebyte, and uploadFaceType is added only when a
        // file is present.
        if (avatar != null) {
            params.put("uploadFaceType", "2");
            request.addFile("facebyte", avatar.getName(),
                    avatar, "application/octet-stream");
        }
        params.put("security", RsaCryptService.encryptString(NetworkConfig.getPublicKey()));
        params.put("source", LoginConstants.SOURCE);
        request.setParams(params);

        // The value from execute is cast to ApiResult; a VolleyError is logged and turned into a
        // -11 result instead of propagating.
        try {
            return (ApiResult) LoginApi.execute(request);
        } catch (VolleyError volleyError) {
            LoginLog.logMessageError("volley request failed", volleyError);
            return new ApiResult(-11, "请求错误");
        }
    }

    @Override
    public void logout(String ppu) {
        Map<String, String> params = new HashMap<>(1);
        params.put("source", LoginConstants.SOURCE);
        params.put("callback", "app");
        // No listener is passed and execute failures are only logged, so callers never learn
        // whether logout succeeded.
        FormRequest<ApiResult> request = new FormRequest<>(FormRequest.GET,
                "https://passport.service.example/logout",
                params,
                null);
        request.addParam("PPU", ppu);
        try {
            LoginApi.execute(request);
        } catch (VolleyError volleyError) {
            LoginLog.logMessageError("volley request failed", volleyError);
        }
    }

}
