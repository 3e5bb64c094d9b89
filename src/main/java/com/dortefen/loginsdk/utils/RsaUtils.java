/*
 * RSA helpers built on the standard JCA classes, with keys and data passed as lowercase hex
 * strings. Keys travel as the hex of their encoded forms, X.509 for public keys and PKCS#8 for
 * private keys. Every key-taking helper hex-decodes the key and rebuilds it through KeyFactory
 * before using Cipher or Signature. The public entry points are encryptWithFixedKey, which
 * encrypts a string with the embedded public key, and runDemo, which generates a key pair and
 * round-trips a sample through encryption and decryption.
 */
package com.dortefen.loginsdk.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtils {

    private static final String KEY_ALGORITHM = "RSA";

    /**
     * Digest-and-sign algorithm used by both sign and verify, so signatures made by one are
     * checked by the other.
     */
    private static final String SIGN_ALGORITHM = "MD5withRSA";
    private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";
    /**
     * Hex of an X.509-encoded public key, parsed by encryptWithPublicKey each time
     * encryptWithFixedKey runs.
     */
    private static final String PUBLIC_KEY_HEX = "30819f300d06092a864886f70d010101050003818d0030818902818100ad8a0b5e18d8cb90f39878e35c5e74cde91c6d0911bdbcdac1bf3e45da71f50a37839486073c9576e65bf5fb44f44b49b6a8f4781e3181fd7b77a929cb512a11afb4744461ee186ec5eead18693645dd9c383d0cac278ae75865df358f8bc71e3c13c5e3217f33bf4749116e44d9e87eba38308bd053835e2fb401d1e95ca58b0203010001";


    /**
     * Returns null for malformed hex. The KeySpec constructors then throw NullPointerException,
     * which reaches the caller as the declared Exception.
     */
    private static byte[] decodeHex(String hex) throws Exception {
        return hexToBytes(hex);
    }

    private static String toHex(byte[] bytes) throws Exception {
        return bytesToHex(bytes);
    }

    private static String sign(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = decodeHex(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(priKey);
        signature.update(data);
        return toHex(signature.sign());
    }

    private static boolean verify(byte[] data, String publicKey, String sign)
            throws Exception {
        byte[] keyBytes = decodeHex(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initVerify(pubKey);
        signature.update(data);
        return signature.verify(decodeHex(sign));
    }

    /**
     * PKCS#1 v1.5 padding limits input to the modulus length in bytes minus 11, which is 117 bytes
     * for the 1024-bit keys made here. Longer data makes doFinal throw.
     */
    private static byte[] decryptWithPrivateKey(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = decodeHex(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        return cipher.doFinal(data);
    }

    /**
     * Output length equals the modulus length: 128 bytes, or 256 hex characters, for a 1024-bit
     * key. The padding is random, so the same input encrypts differently on each call.
     */
    private static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = decodeHex(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        return cipher.doFinal(data);
    }

    private static String encodePrivateKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
        return toHex(key.getEncoded());
    }

    private static String encodePublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
        return toHex(key.getEncoded());
    }

    /**
     * Returns a two-entry map keyed by the public and private key-name constants, which
     * encodePublicKey and encodePrivateKey read back.
     */
    private static Map<String, Object> generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGen.initialize(1024);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY_NAME, publicKey);
        keyMap.put(PRIVATE_KEY_NAME, privateKey);
        return keyMap;
    }

    /**
     * Returns null for null, empty or odd-length input and for any non-hex pair, since
     * Integer.decode throws and the catch returns null. Example: "0aff" decodes to 10 and 255, and
     * the byte cast turns 255 into -1.
     */
    private static byte[] hexToBytes(String hexValue) {
        if (hexValue == null)
            return null;
        hexValue = hexValue.trim();
        int hexValueLength = hexValue.length();
        if (hexValueLength == 0 || hexValueLength % 2 == 1) {
            return null;
        }
        byte[] byteValue = new byte[hexValueLength / 2];
        try {
            for (int i = 0; i < hexValue.length(); i += 2) {
                byteValue[i / 2] = (byte) (int) Integer.decode("0x"
                        + hexValue.substring(i, i + 2));
            }
            return byteValue;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Masking with 0xff keeps negative bytes to two digits: -1 becomes "ff", and 10 becomes "a",
     * padded to "0a". An empty array gives "", and a null array throws NullPointerException.
     */
    private static String bytesToHex(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            String tmp = Integer.toHexString(bytes[i] & 0xff);
            if (tmp.length() == 1) {
                hex += "0" + tmp;
            } else {
                hex += tmp;
            }
        }
        return hex;
    }

    /**
     * Any failure, including a null ppu or input longer than the padding allows, returns null
     * instead of throwing. The text is encoded as UTF-8 before encryption.
     */
    public static String encryptWithFixedKey(String ppu) {
        try {
            return bytesToHex(encryptWithPublicKey(ppu.getBytes("UTF-8"), PUBLIC_KEY_HEX));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The args parameter is ignored. It prints the public key hex, the ciphertext hex and the
     * decrypted text; getBytes() and new String() both use the platform default charset, so the
     * round trip matches.
     */
    public static void runDemo(String args[]) {
        try {
            Map<String, Object> keys = generateKeyPair();
            String publicKey = encodePublicKey(keys);
            System.out.println(publicKey);
            String privateKey = encodePrivateKey(keys);

            // RSA
            byte[] enSign = encryptWithPublicKey("654321".getBytes(), publicKey);
            System.out.println(bytesToHex(enSign));
            byte[] deSign = decryptWithPrivateKey(enSign, privateKey);
            System.out.println(new String(deSign));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
