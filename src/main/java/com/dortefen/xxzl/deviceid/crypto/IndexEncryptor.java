/*
 * Scrambles data by subtracting each byte's position from it. The data goes after a random prefix
 * of 3 to 22 bytes and is followed by one check byte.
 */
package com.dortefen.xxzl.deviceid.crypto;

import android.util.Log;

import java.util.Random;

public class IndexEncryptor implements Encryptors.Encryptor {

    @Override
    public byte[] encrypt(byte[] bytes) {
        Log.i("IndexEncryptor", "encrypt: ");
        Random random = new Random();
        // The minimum of 3 leaves room for the two header bytes.
        int garbageLength = random.nextInt(20) + 3;
        byte[] result = new byte[garbageLength];
        random.nextBytes(result);
        // The tag is 10 to 19, which getForCode maps back to this class.
        result[0] = (byte) (10 + random.nextInt(10));

        // For example, a 7-byte prefix stores 5 here.
        result[1] = (byte) (garbageLength - 2);

        byte[] crc8 = new byte[1];
        crc8[0] = (byte) (result[0] + result[1]);//把首部的标志位相加，作为校验位

        byte[] finalResult = new byte[result.length + bytes.length + crc8.length];
        System.arraycopy(result, 0, finalResult, 0, garbageLength);

        //正式进行加密
        for (int i = 0; i < bytes.length; i++) {
            finalResult[garbageLength + i] = (byte) (bytes[i] - i);// 把数据添加到随机的后面
        }
        //最后把校验值添加到末尾
        finalResult[finalResult.length - 1] = crc8[0];
        return finalResult;
    }
}
