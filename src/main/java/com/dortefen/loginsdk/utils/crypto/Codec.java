/*
 * Turns a char array into its UTF-8 bytes by way of a temporary String.
 */
package com.dortefen.loginsdk.utils.crypto;

import java.nio.charset.StandardCharsets;

/**
 * 字符原样转为字节（不解码）
 */
public class Codec {

    public static byte[] fromChars(char[] chars) {
        return new String(chars).getBytes(StandardCharsets.UTF_8);
    }
}
