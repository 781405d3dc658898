package lib.portal.common.util;

import app.util.Md5Util;

/** The ciphertext a tourist login (request 2990) sends: a time-stamped token for this install. */
public class TouristCipher {
	private static final TouristCipher INSTANCE = new TouristCipher();

	public static TouristCipher getInstance() {
		return INSTANCE;
	}

	public String getCiphertext() {
		String time = String.valueOf(System.currentTimeMillis());
		return Md5Util.md5("tourist" + time) + time;
	}
}
