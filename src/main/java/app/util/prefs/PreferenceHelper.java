package app.util.prefs;

import android.content.Context;

/** The one string store (DictionaryPrefs) under the name some callers use. */
public final class PreferenceHelper extends DictionaryPrefs {
	private PreferenceHelper(Context cxt) {
		super(cxt);
	}
}
