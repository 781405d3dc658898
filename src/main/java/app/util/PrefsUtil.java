package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import app.util2.SharedPrefsHelper;

/**
 * Typed preferences of the ixlavik screens (VerifyType, isGrid, isMsg, userName, accounts), kept in
 * SharedPrefsHelper's file.
 */
public class PrefsUtil {
	public static final String FILE = "EPortSharedData";

	public static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** type is "String", "Integer", "Boolean", "Float" or "Long"; an absent String reads null. */
	public static Object getPref(Context context, String type, String key) {
		SharedPreferences sp = prefs(context);
		if ("Integer".equals(type)) return sp.getInt(key, 0);
		if ("Boolean".equals(type)) return sp.getBoolean(key, false);
		if ("Float".equals(type)) return sp.getFloat(key, 0f);
		if ("Long".equals(type)) return sp.getLong(key, 0L);
		return sp.getString(key, null);
	}

	public static void putPref(Context context, String key, Object value) {
		SharedPrefsHelper.getInstance(context).putValue(key, value);
	}

	public static void putValue(Context context, String key, Object value) {
		putPref(context, key, value);
	}

	public static void saveValue(Context context, String key, Object value) {
		putPref(context, key, value);
	}

	public static void setPref(Context context, String key, Object value) {
		putPref(context, key, value);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Shows the on/off image of a "1"/"0" flag; unless init, the flag is toggled first.
	 */
	public static void setViewMessageFlag(Context context, ImageView view, String key, boolean init) {
		String value = (String) getPref(context, "String", key);
		if (!init) {
			value = "1".equals(value) ? "0" : "1";
			putPref(context, key, value);
		}
		view.setBackgroundResource("1".equals(value) ? 2131165447 : 2131165448);
	}
}
