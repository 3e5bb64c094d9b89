/*
 * Builds the report request body in two layers. Device parameters from buildDeviceParams are
 * turned into JSON, encrypted with DataAesEncryptor, encoded by DataEncoder and stored as the
 * "data" param next to appkey, time, expiry, nonce and package name. The whole params map is then
 * signed, turned into JSON, gzip-compressed and encrypted with the inherited AES encryptor.
 */
package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.crypto.DataAesEncryptor;
import com.dortefen.xxzl.deviceid.net.DataEncoder;
import com.dortefen.xxzl.deviceid.net.DeviceParams;
import com.dortefen.xxzl.deviceid.task.GetDeviceIdTask;
import com.dortefen.deviceid.utils.GzipUtil;
import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.deviceid.utils.SharePrefHelper;

import java.util.HashMap;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONObject;

public class ReportRequestProvider extends PostBaseProvider {

    public ReportRequestProvider() {
        super("<REPORT_ENCRYPT_KEY>", "<REPORT_SIGN_KEY>", "/api/v1/sdk/aos/report");
    }

    @Override
    public byte[] getBody() {
        params.put("appkey", GetDeviceIdTask.getAppKey());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("expire", "240");
        params.put("nonce", String.format("%06d", new Random().nextInt(999999)));
        params.put("packname", PackageUtil.getPackageName());
        JSONObject jsonObject = new JSONObject(buildDeviceParams());
        // "data" is added before sign() so the signature covers the encoded device payload.
        params.put("data",  DataEncoder.encode((new DataAesEncryptor()).encrypt(jsonObject.toString().getBytes())));
        params.put("signature", sign());
        // Unlike the fingerprint and token bodies, this one is gzipped before encryption.
        byte[] json = GzipUtil.compress(new JSONObject(params).toString());
        return encryptor.encrypt(json);
    }

    @Override
    public HashMap getHeaders() {
        HashMap map = new HashMap();
        map.put("Content-Type", "application/octet-stream");
        return map;
    }

    public TreeMap<String, String> buildDeviceParams() {
        // This local map hides the inherited params field, so device values never enter the signed
        // outer map directly and reach it only inside "data".
        TreeMap<String, String> params = DeviceParams.getDeviceParams(PackageUtil.getContext());
        // These puts overwrite any keys of the same name returned by DeviceParams.
        params.put("xxzl_deviceid", SharePrefHelper.getDeviceId());
        params.put("xxzl_cid", SharePrefHelper.getCid());
        params.put("sessionid", GetDeviceIdTask.getSessionId());
        params.put("xxzl_sid", SharePrefHelper.getSid());
        params.put("xxzl_smartid", SharePrefHelper.getSmartId());
        params.put("uid", GetDeviceIdTask.getAppId());
        params.put("packname", PackageUtil.getPackageName());

        return params;
    }

}
