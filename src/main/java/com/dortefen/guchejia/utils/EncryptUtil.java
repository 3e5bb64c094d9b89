/*
 * Provides hex conversion, MD5 hashing, several DES string ciphers, URL encode/decode helpers and
 * a character-shift cipher. The hex helpers carry the other methods: each DES method turns cipher
 * bytes into hex with toHexString, and each decrypting one reads them back with fromHexString.
 * desKeyRandomEncrypt and desKeyRandomDecrypt cut their 8-character DES key out of an MD5 hex
 * string. desKeyLengthEncrypt chains getDesKey, desEncrypt and generateCheckCode. md5Encrypt and
 * the four plain DES methods catch their exceptions and return null, while desKeyRandomDecrypt
 * returns an empty string instead.
 */
package com.dortefen.guchejia.utils;

import com.dortefen.guchejia.carlist.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptUtil {
	/**
	 * Plain hex with no separator and no line breaks, because a byte index never reaches
	 * Integer.MAX_VALUE.
	 */
	public static String toHexString(byte[] src) {
		return toHexString(src, null, Integer.MAX_VALUE);
	}

	/**
	 * @param splitStr : 二位十六进制之间的分隔字符串
	 */
	public static String
		toHexString(byte[] src, String splitStr, int splitLen) {
		// A null array gives null, not an empty string.
		if (src == null) {
			return null;
		}

		// 如果每行拆分字符长度非法
		if (splitLen <= 0)
			splitLen = Integer.MAX_VALUE;

		// Two characters per byte, which is the exact size when no separators or newlines are
		// added.
		StringBuilder sb =
				new StringBuilder(src.length * 2);

		for (int i = 0; i < src.length; i++) {
			byte b = src[i];

			// 这里和 0xf 做与运算，确保单个字符的 hex 位不超过4位
			// 例如： [ 0xff | 0xf ]
			sb.append(HEX_DIGITS[(b >> 4) & 0xf]);
			// The output is lowercase. Masking also strips sign extension: byte 0xFF (-1) >> 4 is
			// -1, and masking gives 15, so the pair is "ff".
			sb.append(HEX_DIGITS[b & 0xf]);

			// A newline follows byte i when i is a positive multiple of splitLen. Otherwise
			// splitStr follows only bytes whose index is below splitLen - 1. With splitLen 2 and
			// ":" over three bytes, ':' comes after byte 0 and '\n' after byte 2.
			if (i > 0 && i % splitLen == 0) {
				sb.append('\n');
			} else {
				if (splitStr != null && i < splitLen - 1) {
					sb.append(splitStr);
				}
			}
		}
		return sb.toString();
	}

	public static byte[]
		fromHexString(String s) {
		// Surrounding whitespace is dropped; a null argument fails here with NullPointerException.
		String d = s.trim();

		// Odd length gets a leading zero, so "abc" becomes "0abc" and yields {0x0a, 0xbc}.
		if (d.length() % 2 != 0) {
			d = "0" + d;
		}

		int len = d.length() / 2;
		byte[] deviceHex = new byte[len];

		for (int i = 0; i < len; i++) {
			int rHex = (i << 1); // 下标乘 2

			int valEven = charToNibble(d.charAt(rHex));
			int valOdd = charToNibble(d.charAt(rHex + 1));
			// Any character outside 0-9, a-f and A-F makes the whole result null, not a partial
			// array.
			if (valOdd == -1 || valEven == -1) {
				return null;
			}
			// The even-index character is the high nibble, so "0a" gives 0x0a.
			deviceHex[i] = (byte) (valOdd | (valEven << 4));
		}
		return deviceHex;
	}

	/**
	 * The digest is 16 bytes, giving 32 lowercase hex characters. Any exception, including a null
	 * pwd, is swallowed and yields null.
	 */
	public static String md5Encrypt(String pwd) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] utfBytes = pwd.getBytes("UTF8");
			byte[] md5Bytes = md.digest(utfBytes);
			final String md5Str = toHexString(md5Bytes);
			return md5Str;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Des 加密
	 *
	 * @param datasource
	 *            待加密数据
	 * @param password
	 *            des秘钥
	 * @return String
	 */
	public static String desEncryptNormal(String datasource, String password) {
		try {
			SecureRandom random = new SecureRandom();

			DESKeySpec desKey = new DESKeySpec(password.getBytes());

			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// The bare "DES" transformation takes the provider's default mode and padding, and no
			// IV is passed. DESKeySpec needs at least 8 key bytes and reads the first 8.
			SecretKey securekey = keyFactory.generateSecret(desKey);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");

			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);

			// 现在，获取数据并加密
			// 正式执行加密操作
			return toHexString(cipher.doFinal(datasource.getBytes("UTF-8"))).toUpperCase();
		}catch (Throwable e) {
			// Any failure, such as a key shorter than 8 bytes, is printed and reported as null.
			e.printStackTrace();
		}
		return null;
	}

	public static String desDecryptNormal(String src, String password) {
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(password.getBytes("UTF-8"));

			// Hex may be in either case. Invalid hex gives null, so doFinal then throws and the
			// method returns null.
			byte[] buf = fromHexString(src);

			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);

			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES");

			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, securekey, random);

			// 正式执行解密操作
			return new String(cipher.doFinal(buf));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String desEncrypt(String input_value, String key) {
		try {
			// With PKCS5 padding the input's UTF-8 length is rounded up to the next multiple of 8,
			// adding a full block when it is already aligned. So 10 bytes give 16 bytes, which is
			// 32 hex characters.
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			DESKeySpec k = new DESKeySpec(key.getBytes("UTF-8"));
			SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(k);
			// The key's UTF-8 bytes serve as both the key and the IV. CBC needs an 8-byte IV, so
			// the key must encode to exactly 8 bytes, or init throws and null is returned.
			c.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(key.getBytes("UTF-8")));

			byte[] ret = c.doFinal(input_value.getBytes("UTF-8"));
			return toHexString(ret).toUpperCase();
		} catch(Exception e) {
		}
		return null;
	}

	public static String desDecrypt(String input_hex_string, String key) {
		try {
			// The input is URL-decoded before hex parsing, so %-escapes are resolved and '+'
			// becomes a space.
			byte[] bs = fromHexString(urlDecode(input_hex_string, "utf-8"));
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			DESKeySpec k = new DESKeySpec(key.getBytes("UTF-8"));
			SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(k);
			c.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(key.getBytes("UTF-8")));

			byte[] ret = c.doFinal(bs);
			// The plaintext bytes become text through the platform default charset.
			return new String(ret);
		} catch(Exception e) {
		}

		return null;
	}

	/**
	 * 用随机数从明文密钥的md5值中截取desKey进行加密。
	 *
	 * @param input
	 *            输入字符串
	 * @param key
	 *            明文密钥
	 * @return
	 */
	public static String desKeyRandomEncrypt(String input, String key) {
		/**
		 * 取个随机数0~8，放在最前面
		 */
		Random r = new Random();
		// randomHead is a single digit from 0 to 8, so desKeyRandomDecrypt can read it back from
		// the first character.
		int randomHead = r.nextInt(9);
		/**
		 * 取明文密钥的md5值，从中间截取8个字符
		 */
		String md5Key = md5Encrypt(key).toLowerCase();
		// The MD5 hex is 32 characters, so the 8-character window starts at 5 to 13 and ends by
		// 21. With randomHead 3 the key is characters 8 to 15. Being hex, the key is 8 ASCII
		// bytes, which desEncrypt requires.
		int startpos = 5 + randomHead;
		int endpos = startpos + 8;
		String desKey = md5Key.substring(startpos, endpos);

		input = randomHead + desKey + input;
		/**
		 * 在输入前面加上随机位置+md5key，用于加密
		 */
		input = desEncrypt(input, desKey);
		/**
		 * 最前面的随机头再放到加密后的字符串前面
		 */
		return String.valueOf(randomHead) + input;
	}

	/**
	 * 通过sign 进行解密
	 *
	 * @return String
	 */
	public static String desKeyRandomDecrypt(String ciphertext, String key) {
		try {
			// Empty input returns "" before any parsing.
			if (StringUtils.isEmpty(ciphertext)) {
				return "";
			}
			/**
			 * 解析headkey值，是加密中的随机头
			 */
			String headkey = ciphertext.substring(0, 1);
			// Only a leading digit parses. Anything else throws NumberFormatException, which is
			// caught below, giving "".
			int randomHead = Integer.parseInt(headkey);
			String md5Key = md5Encrypt(key);
			int startpos = randomHead + 5;
			int endpos = startpos + 8;
			// This is the same window as in desKeyRandomEncrypt, so the same DES key is rebuilt.
			String desKey = md5Key.substring(startpos, endpos);
			String content = ciphertext.substring(1, ciphertext.length());
			content = desDecrypt(content, desKey);
			if (content != null) {
				// The prefix holds only a digit and hex characters, so it contains no regex
				// metacharacters, and ^ limits removal to the start.
				return content.replaceAll("^" + headkey + desKey, "");
			}
		} catch (Exception e) {

		}
		// Every failure, including null from desDecrypt, ends here as "".
		return "";
	}

	/**
	 * Lowercase digits; the DES encrypt methods uppercase the hex afterwards.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Maps one hex character to 0 to 15, for example 'C' to 12, and any other character to -1.
	 */
	private static final int charToNibble(char c) {
		if (c >= '0' && c <= '9') {
			return c - '0';
		} else if (c >= 'a' && c <= 'f') {
			return 0xa + (c - 'a');
		} else if (c >= 'A' && c <= 'F') {
			return 0xa + (c - 'A');
		} else {
			return -1;
		}
	}

	/**
	 * Null gives "", and an unsupported charset returns the input unchanged.
	 */
	public static String urlDecode(String inputStr, String charset) {
		String retStrr = "";
		try
		{
			if (inputStr!=null){
				retStrr = URLDecoder.decode(inputStr,charset);
			}
		} catch (java.io.UnsupportedEncodingException e)
		{
			retStrr = inputStr;
		}
		return retStrr;
	}

	/**
	 * An unsupported charset returns the input unchanged.
	 */
	public static String urlEncode(String inputStr, String charset) {
		try
		{
			return URLEncoder.encode(inputStr,charset);
		} catch (java.io.UnsupportedEncodingException e)
		{
			return inputStr;
		}
	}

	/**
	 * Null gives null. Each character is mapped on its own, so the output length equals the input
	 * length.
	 */
	public static String singleEncrypt(String plain, long key) {
		if (plain == null) {
			return null;
		}

		String cipher = "";
		char[] strByte = plain.toCharArray();
		for (int i = 0; i < strByte.length; i++) {
			cipher +=(char)singleEncode(strByte[i], key);
		}
		return cipher;
	}

	public static String singleDecrypt(String cipher, long key) {
		String plain = "";
		// Empty input returns an empty string.
		if (StringUtils.isEmpty(cipher)) {
			return plain;
		}
		char[] strByte = cipher.toCharArray();
		for (int i = 0; i < strByte.length; i++) {
			plain += (char) singleDecode(strByte[i], key);
		}
		return plain;
	}

	private static long singleEncode(long m, long key) {
		// Rotates printable ASCII 32 to 126 around a 95-character ring by ((key+13675)*(key+8735))
		// mod 95. With key 0 the product is 119451125, remainder 25, so 'A' (65) becomes 'Z' (90).
		// Characters outside 32 to 126 do not map back to themselves.
		return (m - 32 + ((key + 13675) * (key + 8735))) % 95 + 32;
	}

	private static long singleDecode(long m, long key) {
		// Reverses singleEncode. 949999905 is 95 × 9999999, so it leaves the residue unchanged,
		// and the +95 then %95 turns a negative remainder into 0 to 94. With key 0, 'Z' (90) gives
		// 58 - 25 = 33, which is 'A' again.
		return ((m - 32 - ((key + 13675) * (key + 8735)) + 949999905) % 95 + 95) % 95 + 32;
	}

	//按照输入的奇偶长度选取一个密钥
	private static String getDesKey(String pwd) {
		// Both keys are 8 ASCII characters, the length desEncrypt needs for its key and IV.
		String[] sDesKey = {"KEY_ODD_", "KEY_EVEN"};
		if (pwd.length() % 2 == 1) {
			return sDesKey[0];
		} else {
			return sDesKey[1];
		}
	}

	//随机生成几位校验码
	private static String generateCheckCode(int len) {
		StringBuilder chekCode = new StringBuilder();
		Random r = new Random();
		for (int i = 0; i < len; i++) {
			//随机取一个数字或大写字母
			final int ii = r.nextInt(100);
			// Even draws give the digit ii % 10, which is itself even. Odd draws give 'A' + ii %
			// 26, an odd offset because 26 is even. So 42 gives '2' and 27 gives 'B'.
			if (ii % 2 == 0) {
				char c = (char)(((int)'0') + (char)(ii % 10));
				chekCode.append(c);
			} else {
				char c = (char)(((int)'A') + (char)(ii % 26));
				chekCode.append(c);
			}
		}
		return chekCode.toString();
	}

	//按原文长度的奇偶选取密钥做des加密，再交换前后两半
	public static String desKeyLengthEncrypt(String encryptionStr) {
		if (StringUtils.isEmpty(encryptionStr)) { //为空则返回空串
			return "";
		}
		String resultStr;

		// The key is chosen by the parity of the character count, the same count tested below.
		String desPwd = desEncrypt(encryptionStr, getDesKey(encryptionStr));

		// desEncrypt yields a multiple of 16 hex characters, so half is a multiple of 8.
		int half = desPwd.length() / 2;
		// For "abc", 8 cipher bytes give 16 hex characters. The result is characters 8 to 15, one
		// random character, then characters 0 to 7, 17 in all. The result length is odd exactly
		// when the input length is odd.
		if (encryptionStr.length() % 2 == 1) { //密码长度为奇数 拼接一个随机字符
			resultStr = desPwd.substring(half) + generateCheckCode(1) + desPwd.substring(0, half);
		} else {
			resultStr = desPwd.substring(half) + desPwd.substring(0, half);
		}
		return resultStr;
	}
	/**
	 * Round-trips a sample through desEncryptNormal and desDecryptNormal, then prints URL-encode
	 * and URL-decode samples.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		String str = "59535047319065_anticollect_38172644001949";
		String key = "12121212";
		String encrypt = desEncryptNormal(str, key);
		System.out.println("加密后："+encrypt);
		System.out.println("解密后："+desDecryptNormal(encrypt, key));
		String rr = URLEncoder.encode("p$+j*./","UTF-8");
		System.out.println(rr);
		String dd = URLDecoder.decode("+>E%DHI","UTF-8");
		System.out.println(dd);
	}

}
