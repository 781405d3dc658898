/*
 * Writes typed values to a private SharedPreferences file. The constructor overwrites the static
 * prefs, editor, appContext and prefsName, so the most recently built instance decides which file
 * every instance writes to. getInstance rebuilds the default EPortSharedData helper whenever a
 * helper with another name has been constructed since.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import androidx.core.content.SharedPreferencesCompat;

@SuppressWarnings("unused")
public class SharedPrefsHelper {
    public static SharedPrefsHelper instance;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public static Context appContext;
    public static SharedPreferencesCompat.EditorCompat committer = SharedPreferencesCompat.EditorCompat.getInstance();
    public static String prefsName;

    static {
        new HashSet<>(0);
        prefsName = "EPortSharedData";
    }

    public SharedPrefsHelper(Context context) {
        this(context, "EPortSharedData");
    }

    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null || !prefsName.equals("EPortSharedData")) {
            instance = new SharedPrefsHelper(context);
        }
        return instance;
    }

    public SharedPrefsHelper(Context context, String prefsName) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        SharedPrefsHelper.prefsName = prefsName;

        String logMessage = "MySP: " + SharedPrefsHelper.prefsName;
    }

    /**
     * Picks the typed put from the value's runtime class; any other type is stored as its toString
     * text, and a null value throws NullPointerException there.
     */
    public SharedPrefsHelper putValue(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes in the background and returns at once; each call applies the one shared
        // editor.
        committer.apply(editor);
        // Returns this object, so calls can be chained.
        return this;
    }

}
