/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and returns Base64 text, and reverses
 * this by Base64-decoding and then decrypting. encrypt and decode(String) use the class's built-in
 * key, while decode(String, byte[]) and decodeValue take the key as an argument. Both directions
 * use the same fixed initial vector, so text only round-trips when the key and vector match.
 */
package cn.velrivik.zuqiuke.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtil {

	public final static String ALGORITHM_DES = "DES/CBC/PKCS5Padding"; // 定义 加密算法,可用

	private static String DESKey = "DES_KEY_PLACEHOLDER"; // 自定义密钥

	/**
	 * Eight bytes, one DES block, as CBC needs; the same vector is reused for every call.
	 */
	private static byte[] initVector = {
			// 用来初始化向量的64位向量
			(byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78, (byte) 0x90,
			(byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

	/**
	 * des加密
	 * 
	 * @param datasource
	 * @return
	 * @throws Exception
	 */
	public static byte[] desEncrypt(byte[] datasource) throws Exception {
		IvParameterSpec zeroIv = new IvParameterSpec(initVector);
		// DESKeySpec takes the first 8 bytes of the key string in the platform default charset and
		// throws if fewer are available.
		DESKeySpec desKeySpec = new DESKeySpec(DESKey.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
		return cipher.doFinal(datasource);
	}

	/***
	 * des加密
	 * 
	 * @param self
	 * @return
	 */
	public static String encrypt(String self) {
		String result = "";
		try {
			// Plaintext bytes use the default charset; decodeValue rebuilds the text with the same
			// default, so both sides must agree.
			result =base64Encode(desEncrypt(self.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the literal text "input" is returned instead of throwing.
			result = "input";
		}
		return result;
	}

	/**
	 * BASE64转码
	 * 
	 * @param self
	 * @return
	 */
	private static String base64Encode(byte[] self) {
		if (self == null)
			return null;

		// DEFAULT inserts line breaks into long output; Base64.decode in decodeValue accepts them.
		return Base64.encodeToString(self, Base64.DEFAULT);
	}

	/***
	 * 解码过程
	 * 
	 * @param k
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] decode(String k, byte[] data) throws Exception {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(k.getBytes());

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			SecretKey key = keyFactory.generateSecret(dks);
			Cipher c = Cipher.getInstance(ALGORITHM_DES);
			IvParameterSpec param = new IvParameterSpec(initVector);
			c.init(Cipher.DECRYPT_MODE, key, param);
			byte[] plaintext = c.doFinal(data);
			return plaintext;
		} catch (Exception e) {
			// Wraps the cause so callers see a plain Exception.
			throw new Exception(e);
		}
	}

	/***
	 * 解码过程
	 * 
	 * @param k
	 * @param encryptedData
	 * @return
	 */
	public static String decodeValue(String k, String encryptedData) {
		byte[] datasource;
		try {

			if (System.getProperty("os.name") != null
					&& (System.getProperty("os.name").equalsIgnoreCase("sunos")
							|| System.getProperty("os.name").equalsIgnoreCase(
									"linux"))) {
				// "SunOS" "Linux"
				datasource = decode(k, Base64.decode(encryptedData,
						Base64.DEFAULT));
			} else {
				datasource = decode(k,
						Base64.decode(encryptedData, Base64.DEFAULT));

			}

			// Any bad Base64, wrong key or padding error lands in the catch and yields "", the
			// same result as empty plaintext.
			return new String(datasource);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Inverse of encrypt: decode(encrypt(s)) gives s back when encryption succeeded.
	 */
	public static String decode(String self) {
		return decodeValue(DESKey,self);
	}
}
