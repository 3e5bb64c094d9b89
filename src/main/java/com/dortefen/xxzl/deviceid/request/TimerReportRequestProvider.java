/*
 * Builds the periodic timer report body. buildParams gathers device ids, the session, the SDK
 * version, the app id, the package name and any caller-supplied extra params into a fresh map.
 * getBody encrypts that JSON with a randomly chosen cipher, encodes it as "data", adds request
 * metadata to the inherited params, signs them, and then gzips and AES-encrypts the signed JSON.
 * setExtraParams must be called before getBody.
 */
package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.net.DataEncoder;
import com.dortefen.xxzl.deviceid.task.GetDeviceIdTask;
import com.dortefen.deviceid.utils.GzipUtil;
import com.dortefen.deviceid.utils.LogUtil;
import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.deviceid.utils.SharePrefHelper;

import java.util.Random;
import java.util.TreeMap;

import org.json.JSONObject;

public class TimerReportRequestProvider extends PostBaseProvider {

    /**
     * Must be set before getBody, because buildParams passes it to TreeMap.putAll, which throws
     * NullPointerException on null.
     */
    private TreeMap<String, String> extraParams;

    public TimerReportRequestProvider() {
        super("<TIMER_ENCRYPT_KEY>", "<TIMER_SIGN_KEY>", "/api/v1/sdk/aos/timer");
    }

    public void setExtraParams(TreeMap<String, String> params) {
        extraParams = params;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject(buildParams());

        LogUtil.d("TimerReportRequest", "getRequestBody: data json " + jsonObject.toString());
        byte[] jsonBytes = jsonObject.toString().getBytes();
        // createCipher draws a cipher at random on each call, so the encoded data can differ
        // between calls even for identical JSON.
        params.put("data",  DataEncoder.encode(createCipher().encrypt(jsonBytes)));

        params.put("appkey", GetDeviceIdTask.getAppKey());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("expire", "180");
        params.put("nonce", String.format("%06d", new Random().nextInt(999999)));
        params.put("packname", PackageUtil.getPackageName());
        // Signed only after "data" and all metadata are in place, so the signature covers both.
        params.put("signature", sign());

        JSONObject argsJson = new JSONObject(params);

        LogUtil.d("TimerReportRequest", "getRequestBody: json args " + argsJson.toString());
        byte[] argsJsonBytes = GzipUtil.compress(argsJson.toString());
        return encryptor.encrypt(argsJsonBytes);
    }

    public TreeMap<String, String> buildParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("xxzl_deviceid", SharePrefHelper.getDeviceId());
        params.put("xxzl_cid", SharePrefHelper.getCid());
        params.put("sessionid", GetDeviceIdTask.getSessionId());
        params.put("xxzl_sid", SharePrefHelper.getSid());
        params.put("xxzl_smartid", SharePrefHelper.getSmartId());
        params.put("sdkv", "2.2.36");
        params.put("uid", GetDeviceIdTask.getAppId());
        params.put("packname", PackageUtil.getPackageName());

        // Extra entries go in last and replace any built-in key of the same name; for example an
        // extra "sdkv" overrides the fixed value.
        params.putAll(extraParams);

        return params;
    }

}
