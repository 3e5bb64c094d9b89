package com.dortefen.xxzl.vcode.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of what the captcha sends: the key of a request is made from the id it belongs to
 * (the session id for loading a puzzle, the puzzle's response id for checking an answer), so only
 * the verify server that issued the id reads it.
 */
public class CaptchaCrypto {

    /**
     * The first 16 hex digits of the MD5 of the id ("" for none).
     */
    public static String makeKey(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((seed == null ? "" : seed).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.substring(0, 16);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AES (ECB, PKCS5 padding) of the text under the key, URL-safe Base64 without padding, so that
     * it can go in a query; "" when it cannot be encrypted.
     */
    public static String encrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            byte[] out = cipher.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return "";
        }
    }
}
