package app.util;

import android.content.Context;

/** dp to px conversion for layout sizes set in code. */
public class DensityUtil {
	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dipToPx(context, dp);
	}
}
