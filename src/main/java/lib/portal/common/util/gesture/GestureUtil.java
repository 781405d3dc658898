package lib.portal.common.util.gesture;

/** Gesture-password checks. A stored gesture that is null, "" or "null" counts as not set. */
public class GestureUtil {
	public static boolean isEmpty(String gesture) {
		return gesture == null || gesture.length() == 0 || "null".equals(gesture);
	}

}
