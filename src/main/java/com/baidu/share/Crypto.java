/*
 * Both directions use AES in CBC mode with PKCS5 padding and the key from getKey, so sender and
 * receiver agree only when they derive it from the same permission name. A fresh IV per call makes
 * equal texts encrypt differently, and decrypt splits its input at IV_LENGTH to get the IV back.
 */
package com.baidu.share;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the share extras with AES. The key is made from the share permission name, so every
 * app holding the share library reads them. The text is Base64 of a random IV followed by the
 * cipher text. Null stays null both ways.
 */
public class Crypto
{
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private static SecretKeySpec getKey() throws Exception
	{
		// The MD5 digest is 16 bytes, which makes an AES-128 key.
		byte[] key = MessageDigest.getInstance("MD5").digest(
				ShareConstants.getPermission().getBytes("UTF-8"));
		return new SecretKeySpec(key, "AES");
	}

	static String encrypt(Context context, String text) throws Exception
	{
		if (text == null)
		{
			return null;
		}
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
		// Example: 5 bytes of text pad to 16 bytes of cipher text, giving 32 bytes with the IV and
		// 44 Base64 characters.
		byte[] out = new byte[IV_LENGTH + data.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(data, 0, out, IV_LENGTH, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * The inverse of encrypt, for the receiving side.
	 */
	static String decrypt(Context context, String text) throws Exception
	{
		if (text == null)
		{
			return null;
		}
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Input shorter than the IV, a different key or broken padding makes these calls throw to
		// the caller.
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}
}
