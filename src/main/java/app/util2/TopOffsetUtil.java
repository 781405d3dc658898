package app.util2;

import android.content.Context;

/** Top margin that keeps content below a transparent status bar. */
public class TopOffsetUtil {
	public static int getTopOffset(Context context) {
		return StatusBarUtil.getStatusBarHeight(context);
	}
}
