package app.util;

import android.content.Context;

import app.util2.StatusBarUtil;

/** Top inset (the status bar) for screens drawn beneath it. */
public class DisplayUtil {
	public static int getTopInset(Context context) {
		return StatusBarUtil.getStatusBarHeight(context);
	}
}
