/*
 * Produces 32-character lowercase hex MD5 digests of strings, optionally with fixed prefix and
 * suffix text added before hashing; null input gives null.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5加密工具
 */
public final class Md5Util {
	/**
	 * 使用Md5加密字符串
	 * 
	 * @param str
	 *            原字符串
	 * @return 加密后的字符串
	 */
	public static String md5(String str) {

		if (str != null) {
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on that charset.
			return md5Hex(str.getBytes());
		}
		return null;
	}

	/**
	 * 使用带盐的md5
	 * 
	 * @param str
	 * @return
	 */
	public static String md5WithSalt(String str) {
		if (str != null) {
			return md5Hex(("yixing" + str + "sc").getBytes());
		}
		return null;
	}

	public static String md5Hex(byte[] bytes) {

		String returnCode = null;

		final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };

		try {

			MessageDigest md5 = MessageDigest.getInstance("MD5");

			md5.update(bytes);
			byte[] encode = md5.digest();

			char[] chars = new char[32];

			int i = 0;
			for (int k = 0; k < 16; k++) {
				// Each digest byte becomes two hex digits, high nibble first; the & 0xF drops sign
				// extension, so byte 0xA3 gives 'a' then '3'.
				chars[i++] = HEX[(encode[k] >>> 4) & 0xF];
				chars[i++] = HEX[encode[k] & 0xF];
			}

			returnCode = new String(chars);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return returnCode;
	}

}
