/*
 * Stores and reads three theme flags as booleans in the private "data" SharedPreferences file;
 * each getter returns false until its setter has run.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePrefs {

    /**
     * commit() writes to disk before returning, blocking the calling thread, and its boolean
     * result is ignored.
     */
    public static void setHasTheme(Context mContext, boolean theme) {
        SharedPreferences prefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasTheme", theme);
        editor.commit();
    }

    public static void setIsGray(Context mContext, boolean isGray) {
        SharedPreferences prefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isGray", isGray);
        editor.commit();
    }

    /**
     * isSpGray is a separate key from isGray; setting one leaves the other as it was.
     */
    public static void setIsSpGray(Context mContext, boolean isGray) {
        SharedPreferences prefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isSpGray", isGray);
        editor.commit();
    }

    /**
     * Each getter's key must match its setter's exactly, as the pair shares only the string
     * literal.
     */
    public static boolean getHasTheme(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return prefs.getBoolean("hasTheme", false);
    }

    public static boolean getIsGray(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return prefs.getBoolean("isGray", false);
    }

    public static boolean getIsSpGray(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return prefs.getBoolean("isSpGray", false);
    }
}
