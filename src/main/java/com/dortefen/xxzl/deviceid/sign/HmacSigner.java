/*
 * Computes a keyed MAC of the data with the named JCE algorithm and returns it Base64-encoded; on
 * any failure it logs the error and returns an empty string.
 */
package com.dortefen.xxzl.deviceid.sign;

import android.util.Base64;

import com.dortefen.deviceid.utils.ErrorLogger;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    public static String hmac(byte[] data, byte[] key, String algorithm) {
        SecretKey secretKey = new SecretKeySpec(key, algorithm);

        try {
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] macResult = mac.doFinal(data);

            // Flag 2 is Base64.NO_WRAP, so the encoded result contains no line breaks.
            return Base64.encodeToString(macResult, 2);
        } catch (Exception e) {
            ErrorLogger.logError("SHAUtil", "sig failed", e);
        }

        return "";
    }

}
