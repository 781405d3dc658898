package app.util;

import android.util.Base64;

/** Turns Base64 text (such as a gzip payload) back into bytes. */
public class StringDecoder {
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
