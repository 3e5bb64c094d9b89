/*
 * Builds the encrypted POST body for the /api/v1/sdk/getfp endpoint. buildParams fills the params
 * map inherited from PostBaseProvider with ids, time, expiry, client id, package name and a random
 * nonce, then signs that map. getBody turns the map into JSON and encrypts it with the AES
 * encryptor keyed in the base constructor.
 */
package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.task.GetDeviceIdTask;
import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.deviceid.utils.SharePrefHelper;

import java.util.Random;
import java.util.TreeMap;

import org.json.JSONObject;

public class FingerprintRequestProvider extends PostBaseProvider {

    public FingerprintRequestProvider() {
        super("<FINGERPRINT_ENCRYPT_KEY>", "<FINGERPRINT_SIGN_KEY>", "/api/v1/sdk/getfp");
    }

    @Override
    public byte[] getBody() {

        JSONObject jsonObject = new JSONObject(buildParams());
        byte[] json = jsonObject.toString().getBytes();

        return encryptor.encrypt(json);
    }

    /**
     * The signature is put last because sign() hashes whatever is in params at that moment and
     * skips only the "signature" key, so any entry added afterwards would not be covered. Calling
     * this again on the same instance overwrites each key, so the map does not grow.
     */
    public TreeMap<String, String> buildParams() {
        params.put("cid", SharePrefHelper.getCid());
        params.put("sessionid", GetDeviceIdTask.getSessionId());
        params.put("appkey", GetDeviceIdTask.getAppKey());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("expire", "180");
        params.put("clientid", "2");
        params.put("packname", PackageUtil.getPackageName());
        // nextInt(999999) gives 0 to 999998, zero-padded to six digits; for example 42 becomes
        // "000042".
        params.put("nonce", String.format("%06d", new Random().nextInt(999999)));
        params.put("signature", sign());

        return params;
    }
}
