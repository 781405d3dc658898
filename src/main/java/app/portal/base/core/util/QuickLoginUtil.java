package app.portal.base.core.util;

import android.content.Context;

import app.util.prefs.DictionaryPrefs;

/** The "quick login" setting, kept in the default DictionaryPrefs store ("1" = on). */
public class QuickLoginUtil {
	public static boolean isQuickLoginEnabled(Context context) {
		return "1".equals(DictionaryPrefs.getInstance(context).getDefault("quickLogin"));
	}

	public static void toggleQuickLogin(Context context) {
		DictionaryPrefs.getInstance(context).saveDefault("quickLogin", isQuickLoginEnabled(context) ? "0" : "1");
	}
}
