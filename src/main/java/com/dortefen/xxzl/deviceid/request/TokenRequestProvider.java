/*
 * Builds the token request. buildParams fills the inherited params with app and device ids, a
 * nonce, time, expiry, SDK version, device model, OS API level, the local config checksum, client
 * id, package name and install time, then signs them. getBody serializes the map to JSON and
 * encrypts it without compression.
 */
package com.dortefen.xxzl.deviceid.request;

import android.os.Build;

import com.dortefen.xxzl.deviceid.config.LocalConfigStore;
import com.dortefen.xxzl.deviceid.task.GetDeviceIdTask;
import com.dortefen.deviceid.utils.LogUtil;
import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.deviceid.utils.SharePrefHelper;

import java.util.Random;
import java.util.TreeMap;

import org.json.JSONObject;

public class TokenRequestProvider extends PostBaseProvider {

    /**
     * Sent as "clientid"; the fingerprint request sends the same literal.
     */
    private String clientId = "2";

    public TokenRequestProvider() {
        super("<TOKEN_ENCRYPT_KEY>", "<TOKEN_SIGN_KEY>", "/api/v1/sdk/gettoken");
    }

    @Override
    public byte[] getBody() {
        LogUtil.d("TokenRequestProvider", "getRequestBody: start");
        JSONObject jsonObject = new JSONObject(buildParams());

        return encryptor.encrypt(jsonObject.toString().getBytes());
    }

    public TreeMap<String, String> buildParams() {
        LogUtil.d("TokenRequestProvider", "getRequestParams: start");
        params.put("appkey", GetDeviceIdTask.getAppKey());
        params.put("userid", GetDeviceIdTask.getAppId());
        params.put("cid", SharePrefHelper.getCid());
        params.put("deviceid", SharePrefHelper.getDeviceId());
        params.put("nonce", String.format("%06d", new Random().nextInt(999999)));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("expire", "180");
        params.put("sdkv", "2.2.36");
        params.put("devmodel", Build.MODEL);
        // Build.VERSION.SDK is the API level as a string, for example "30".
        params.put("osversion", Build.VERSION.SDK);
        params.put("configmd5", LocalConfigStore.getInstance().getChecksum());
        params.put("clientid", clientId);
        params.put("packname", PackageUtil.getPackageName());
        params.put("installtime", PackageUtil.getFirstInstallTime());
        // Computed last so the HMAC covers every entry put above; the resulting value is then
        // logged.
        params.put("signature", sign());

        LogUtil.d("TokenRequestProvider", "getRequestParams: signature is " + params.get("signature"));

        return params;
    }
}
