package app.net.http;

/** The request timestamp (the signed "t" parameter): milliseconds since the epoch, as text. */
public class TimeUtils {
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String currentTimestamp() {
		return getTimestamp();
	}

	public static String currentTime() {
		return getTimestamp();
	}

	public static String now() {
		return getTimestamp();
	}

	public static String timestamp() {
		return getTimestamp();
	}
}
