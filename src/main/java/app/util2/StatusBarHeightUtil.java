package app.util2;

import android.content.Context;

/** The status bar height in pixels. */
public class StatusBarHeightUtil {
	public static int getStatusBarHeight(Context context) {
		return StatusBarUtil.getStatusBarHeight(context);
	}
}
