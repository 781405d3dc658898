package app.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key taken from the MD5 of the key text; cipher text is
 * Base64 without line breaks. Encryption is deterministic, so encrypted keys can be looked up.
 */
public class CipherUtil {

	/** Derives a key text from a seed: its MD5 in hex. */
	public static String process(String seed) {
		return Md5Util.md5(seed);
	}

	public static String encrypt(String data, String key) {
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** Returns null when data is empty, not strict Base64 or not cipher text of this key, so callers can use the raw text. */
	public static String decrypt(String data, String key) {
		if (data == null || data.length() % 4 != 0 || !data.matches("[A-Za-z0-9+/]+={0,2}")) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String apply(String data, String key) {
		return decrypt(data, key);
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
		return new SecretKeySpec(digest, "AES");
	}
}
