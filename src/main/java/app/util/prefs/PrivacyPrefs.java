package app.util.prefs;

import android.content.Context;

/** The one string store (DictionaryPrefs) under the name some callers use. */
public final class PrivacyPrefs extends DictionaryPrefs {
	private PrivacyPrefs(Context cxt) {
		super(cxt);
	}
}
