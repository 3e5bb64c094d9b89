/*
 * Computes MD5 as 32 lowercase hex characters, its 16-character middle, and a second MD5 over that
 * middle wrapped in a fixed prefix and "app". The string's bytes are hashed in the platform
 * default charset.
 */
package com.dortefen.guchejia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	private final static char[] HEXs = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	public static String MD5(String src) throws NoSuchAlgorithmException{
		MessageDigest md = MessageDigest.getInstance("md5");
		md.update(src.getBytes());

		byte[] bytes = md.digest();
		int j = bytes.length;   
        StringBuilder hex=new StringBuilder(j*2);   
        for (int i = 0; i <j; i++) {   
            byte byte0 = bytes[i];   
            hex.append(HEXs[(byte0 >>> 4) & 0xf]);   
            hex.append(HEXs[byte0 & 0xf]);   
        }   
        
        return hex.toString();
	}
	
	public static String MD5_16(String src) throws NoSuchAlgorithmException{
		// Characters 8 to 23 of the hex, which are digest bytes 4 to 11.
		return MD5(src).substring(8, 24);
	}
	
	public static String MD5_58Guchejia(String str) throws NoSuchAlgorithmException{
		String str_md5 = MD5(str).substring(8, 24);
		// Prints both intermediate values to standard output.
		System.out.println("" + str_md5);
		str_md5 = "<SALT_PREFIX>" + str_md5 + "app";
		System.out.println("" + str_md5);
		
		return MD5(str_md5);
	}
	
	public static void main(String[] args) throws Exception {
		System.out.println("915939:" + MD5_58Guchejia("915939"));
	}
}
