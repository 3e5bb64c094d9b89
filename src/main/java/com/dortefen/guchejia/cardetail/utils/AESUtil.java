/*
 * Wraps Exec calls that encrypt and decrypt byte arrays, and adds helpers that pad a key to a
 * multiple of 16 bytes and cut an array to a given length.
 */
package com.dortefen.guchejia.cardetail.utils;

import com.dortefen.uc.Exec;

public class AESUtil {

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception{
        return Exec.encryptData(data, data.length, key);
    }

    public static byte[] decrypt(byte[] key, byte[] content) throws Exception{
        return Exec.decryptData(content, content.length, key);
    }
    public static byte[] decrypt(byte[] content, int length) throws Exception{
        return Exec.decryptPhoneData(content, length);
    }

    /**
     * Example: a 20-byte key gives left = 16 - 4 = 12 and returns a new 32-byte array with 12
     * trailing zero bytes; a 16-byte or empty key is returned as the same array.
     */
    public static byte[] fill(byte[] key){
        if(key.length % 16 == 0){
            return key;
        }else{
            int left = 16 - key.length % 16;
            byte[] b = new byte[key.length + left];
            for(int i=0; i< key.length; i++){
                b[i] = key[i];
            }
            return b;
        }
    }

    /**
     * An equal length returns the same array; a length above orig.length throws
     * ArrayIndexOutOfBoundsException in the copy loop.
     */
    public static byte[] trip(byte[] orig, int length){
        if(orig.length == length){
            return orig;
        }else{
            byte[] b = new byte[length];
            for(int i=0; i<length; i++){
                b[i]=orig[i];
            }
            return b;
        }
    }
}
