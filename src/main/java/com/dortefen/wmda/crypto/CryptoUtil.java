package com.dortefen.wmda.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for what the SDK keeps in its preferences: the AES key is the MD5 of the given key string,
 * the text is UTF-8 and the cipher text Base64. Empty text stays empty.
 */
public class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The key the SDK's stored values are kept under on this device. */
    public static String key = "com.dortefen.wmda.base_info";

    public static String encrypt(String key, String text) throws Exception {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
