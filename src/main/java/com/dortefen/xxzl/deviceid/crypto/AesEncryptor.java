/*
 * Encrypts and decrypts byte arrays with AES, using a string key set through setKey. The key's
 * UTF-8 bytes must be 16, 24 or 32 long. The plain "AES" transformation uses the provider's
 * default mode and padding. Any failure, including a key that was never set, is logged and returns
 * null instead of throwing, so callers must check for null.
 */
package com.dortefen.xxzl.deviceid.crypto;

import com.dortefen.deviceid.utils.ErrorLogger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor implements Encryptors.Encryptor
{
	private String key;
	
	public void setKey(String key)
	{
		this.key = key;
	}
	
	@Override
	public byte[] encrypt(byte[] bytes)
	{
		try 
		{
	        final SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	        final Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	        return cipher.doFinal(bytes);
		} 
		catch (Exception e) 
		{
			ErrorLogger.log("AesEncryptor", "enc failed", e);
			return null;
		}
	}

	public byte[] decrypt(byte[] bytes)
	{
		try 
		{
	        final SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	        final Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	        return cipher.doFinal(bytes);
		} 
		catch (Exception e) 
		{
			ErrorLogger.log("AesEncryptor", "dec failed", e);
			return null;
		}
	}
}
