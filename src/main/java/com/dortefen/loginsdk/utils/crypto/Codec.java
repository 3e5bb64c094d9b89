package com.dortefen.loginsdk.utils.crypto;

import android.util.Base64;

/**
 * Base64 解码
 */
public class Codec {

    public static byte[] fromChars(char[] chars) {
        return Base64.decode(new String(chars), Base64.DEFAULT);
    }
}
