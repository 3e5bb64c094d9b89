/*
 * Encrypts and decrypts short strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as single-line Base64 text. Both directions derive the same 128-bit key from the key
 * string through keySpec, so decrypt restores only text that was encrypted with an identical key
 * string.
 */
package com.dortefen.loginsdk.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码/帐号用的 AES 加密：密钥取 key 的 SHA-256 前16字节，结果为 Base64 文本。
 */
public class Encryptor {

    public String encrypt(String key, String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String key, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        // With a wrong key or altered text, doFinal may fail the padding check and throw, or may
        // return unreadable bytes.
        byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * A SHA-256 digest is 32 bytes and copyOf keeps the first 16, so a key string of any length
     * maps to a fixed AES-128 key.
     */
    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
