package app.util.prefs;

import android.content.Context;

/** The one string store (DictionaryPrefs) under the name some callers use. */
public final class CacheStore extends DictionaryPrefs {
	private CacheStore(Context cxt) {
		super(cxt);
	}
}
