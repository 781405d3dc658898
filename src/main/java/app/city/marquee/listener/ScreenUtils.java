/*
 * Reads the screen size from the resources' display metrics and converts between dp, sp and
 * pixels. Every dp alias forwards to dpToPx, so they all round the same way.
 */
package app.city.marquee.listener;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and dp/sp to pixel conversion (the one helper behind the DensityUtil, DisplayUtil
 * and ScreenUtils names).
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 10 dp at density 2.75 is 27.5, which gives 28 px. Negative values truncate toward zero
        // instead.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm) + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // Divides by density and rounds the same way; for example, 100 px at density 3 is 33.33,
        // plus 0.5 gives 33 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
