package app.shared.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The login name as request 37 sends it: Base64 (no wrap) of its UTF-8 bytes. */
public class LoginNameCipher {
	public static String encrypt(String name) {
		if (name == null) {
			return "";
		}
		return Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
