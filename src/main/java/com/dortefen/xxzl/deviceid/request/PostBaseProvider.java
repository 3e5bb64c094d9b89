/*
 * Shared base for signed, encrypted POST requests; each subclass passes an encryption key, a
 * signing key and a URL path to the constructor. Subclasses fill the protected params map, call
 * sign() to get an HMAC-SHA256 over a string built from the sorted params, store it under
 * "signature", and then encrypt a body with the protected encryptor. The params map lives as long
 * as the provider, so repeated builds on one instance overwrite earlier keys rather than starting
 * from an empty map.
 */
package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.crypto.AesEncryptor;
import com.dortefen.xxzl.deviceid.crypto.Encryptors;
import com.dortefen.xxzl.deviceid.sign.HmacSigner;
import com.dortefen.deviceid.utils.ErrorLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public abstract class PostBaseProvider extends RequestProvider {

    private String key;
    private String signKey;
    private String path;
    /**
     * TreeMap iterates keys in ascending string order, which fixes the order of the pairs in the
     * signed string.
     */
    protected TreeMap<String, String> params = new TreeMap<>();
    protected AesEncryptor encryptor = new AesEncryptor();

    public PostBaseProvider(String key, String signKey, String path) {
        this.key = key;
        // The encryptor is keyed once here, and subclasses use it directly in getBody.
        this.encryptor.setKey(key);
        this.signKey = signKey;
        this.path = path;
    }

    @Override
    public String getUrl() {
        return "https://cdata.sdk.example" + this.path;
    }

    @Override
    public String getMethod() {
        return "post";
    }

    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/octet-stream");
        return map;
    }

    public AesEncryptor getEncryptor() {
        return encryptor;
    }


    // HMAC over the sorted params (without the signature itself)
    public String sign() {
        // Joins every pair except "signature" as key=value with '&'; for example {appkey=a,
        // nonce=1, signature=x} gives "appkey=a&nonce=1".
        StringBuilder query = new StringBuilder();
        try {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                if(pair.getKey().equals("signature")) {
                    continue;
                }
                query.append(pair.getKey());
                query.append("=");
                query.append(pair.getValue());
                query.append("&");
            }
            // Drops the trailing '&'. With an empty map, or one holding only "signature", the
            // builder is empty, deleteCharAt(-1) throws, the exception is logged, and the query
            // stays empty.
            query.deleteCharAt(query.length() - 1);
        } catch (Exception e) {
            ErrorLogger.logError("PostBaseProvider", "sp failed", e);
        }
        String url = "";
        try {
            // The signed string is "https" + method + host + path + "?" + query with nothing
            // between the parts, for example
            // "httpspostcdata.sdk.example/api/v1/sdk/getfp?appkey=...".
            url = new StringBuffer("https")
                    .append(getMethod())
                    .append("cdata.sdk.example")
                    .append(path)
                    .append("?").append(query.toString())
                    .toString();
        } catch (Exception e) {
            ErrorLogger.logError("PostBaseProvider", "sp failed 2", e);
        }

        // HmacSigner returns an empty string when the MAC fails, so the signature stored by
        // callers can be empty.
        return HmacSigner.hmac(url.getBytes(), signKey.getBytes(), "HmacSHA256");
    }

    public Encryptors.Encryptor createCipher() {
        // nextInt(30) gives a code from 0 to 29, drawn anew on each call, so successive calls can
        // pick different Encryptors entries.
        byte code = (byte)(new Random()).nextInt(30);
        return Encryptors.getForCode(code);
    }
}
