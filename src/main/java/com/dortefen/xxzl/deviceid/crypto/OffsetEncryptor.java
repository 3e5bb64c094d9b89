/*
 * Scrambles data by subtracting one key byte chosen from its own random prefix, so the prefix is
 * needed to reverse it. Byte 0 names which prefix byte, counted after the two header bytes, was
 * used.
 */
package com.dortefen.xxzl.deviceid.crypto;

import java.util.Random;

public class OffsetEncryptor implements Encryptors.Encryptor {

    @Override
    public byte[] encrypt(byte[] bytes) {
        Random random = new Random();

        int garbageLength = random.nextInt(20) + 3;

        byte[] result = new byte[garbageLength];
        random.nextBytes(result);

        // cutIndex is below min(9, prefix length - 2), so cutIndex + 2 always falls inside the
        // prefix. For example, a 3-byte prefix forces cutIndex 0 and key index 2. Values 0 to 8
        // are also below 10, which getForCode routes to this class.
        int cutIndex = random.nextInt(Math.min(9, garbageLength - 2));
        result[0] = (byte) (cutIndex);// 首位存放偏移字节的位置
        result[1] = (byte) (garbageLength - 2);

        byte validByte = result[cutIndex + 2];
        byte[] crc8 = new byte[1];

        crc8[0] = (byte) (result[0] + result[1]);//把首部的标志位相加，作为校验位

        byte[] finalResult = new byte[result.length + bytes.length + crc8.length];
        System.arraycopy(result, 0, finalResult, 0, garbageLength);

        for (int i = 0; i < bytes.length; i++) {
            finalResult[garbageLength + i] = (byte) (bytes[i] - validByte);// 把数据添加到随机的后面
        }

        finalResult[finalResult.length - 1] = crc8[0];
        return finalResult;
    }
}
