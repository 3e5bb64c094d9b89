/*
 * Chooses an encryptor, either the default CBC AES one or one picked by a tag byte.
 */
package com.dortefen.xxzl.deviceid.crypto;

public class Encryptors {

    public static Encryptor getDefault() {
        return new DataAesEncryptor();
    }

    /**
     * byte is signed, so values 0x80 to 0xFF arrive negative and choose OffsetEncryptor. For
     * example, a tag of 25 gives DataAesEncryptor and 15 gives IndexEncryptor.
     */
    public static Encryptor getForCode(byte type) {
        if (type < 10) {
            return new OffsetEncryptor();
        } else if (type < 20) {
            return new IndexEncryptor();
        } else if (type < 30) {
            return new DataAesEncryptor();
        } else {
            return getDefault();
        }
    }

    public interface Encryptor {
        byte[] encrypt(byte[] bytes);
    }
}
