/*
 * Encrypts data with AES in CBC mode with PKCS5 padding, using a fixed key and IV, and puts one
 * tag byte in front of the ciphertext. Encryptors.getForCode maps tag values 20 to 29 back to this
 * class.
 */
package com.dortefen.xxzl.deviceid.crypto;

import com.dortefen.deviceid.utils.ErrorLogger;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataAesEncryptor implements Encryptors.Encryptor {

    private SecretKeySpec key = null;
    private IvParameterSpec iv = null;

    /**
     * If building the key fails, the fields stay null, so every encrypt call then fails in
     * cipher.init, logs the error and returns null.
     */
    public DataAesEncryptor() {
        try {
            key = new SecretKeySpec("DATA_AES_KEY_16B".getBytes("UTF-8"), "AES");
            iv = new IvParameterSpec("8446F3D82537ED61".getBytes());
        } catch (Exception e) {
            ErrorLogger.log("DataAesEncryptor", "DataAesEncryptor: init err", e);
        }
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encryptedBytes = cipher.doFinal(bytes);
            // The extra byte holds the tag. For example, 5 input bytes pad to 16 bytes of
            // ciphertext, giving a 17-byte result.
            byte[] result = new byte[encryptedBytes.length + 1];

            // 首字节 20-29 标记加密方式
            result[0] = (byte) (new Random().nextInt(10) + 20);
            System.arraycopy(encryptedBytes, 0, result, 1, encryptedBytes.length);

            return result;
        } catch (Exception e) {
            ErrorLogger.log("DataAesEncryptor", "aes encrypt: fail", e);
            return null;
        }
    }

}
