/*
 * Keeps string pairs in three SharedPreferences files: config, per-version user data, and default.
 * Writes encrypt both key and value with LocalFileCrypto. Reads encrypt the key the same way to
 * find the entry, then decrypt the stored value. A lazily created singleton keeps the Context from
 * its first call, and the aliases at the end all use the default file.
 */
package app.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;

import app.util2.LocalFileCrypto;

public class DictionaryPrefs {
	public Context context;
	/**
	 * Created without synchronization; once it is set, the Context passed to later getInstance
	 * calls is ignored.
	 */
	public static DictionaryPrefs instance;
	public DictionaryPrefs(Context cxt){
		context = cxt;
	}
	
	public static DictionaryPrefs getInstance(Context cxt){
		if(instance == null){
			instance = new DictionaryPrefs(cxt);
		}
		return instance;
	}
	
	//--------专门用于存放，config相关键值对
	public void saveConfig(String key,String value) {
		System.out.println("-------ZjsyDataDictionary-------saveDataDictionaryConfig-----");
		// The key is encrypted too, so getConfig must encrypt its lookup key the same way to reach
		// this entry.
		key = LocalFileCrypto.encryptText(key);
		value = LocalFileCrypto.encryptText(value);
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences storePrefs = context.getSharedPreferences("ZjsyDataDictionary_CONFIG", 0);
		SharedPreferences.Editor edit = storePrefs.edit();
		edit.putString(key, value);
		// commit writes synchronously on the calling thread and its boolean result is dropped.
		edit.commit();
	}
	
	//--------专门用于存放，用户相关键值对
	public void saveUserConfig(String key,String value) {
		System.out.println("--dict----saveDataDictionaryUser------"+ZjsyApplication.getInstance().getHour24()+"||"+IpApplication.versionCode);
		key = LocalFileCrypto.encryptText(key);
		value = LocalFileCrypto.encryptText(value);
		// The file name includes versionCode, so user values start afresh with a new version.
		SharedPreferences storePrefs = context.getSharedPreferences(
				"ZjsyDataDictionary"+IpApplication.versionCode, 0);
		SharedPreferences.Editor edit = storePrefs.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public void saveDefault(String key,String value) {
		key = LocalFileCrypto.encryptText(key);
		value = LocalFileCrypto.encryptText(value);
		SharedPreferences storePrefs = context.getSharedPreferences(
				"ZjsyDataDictionary", 0);
		SharedPreferences.Editor edit = storePrefs.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	
	//--------专门用于取得，config相关键值对
	public String getConfig(String key) {
		System.out.println("--dict----getDataDictionaryConfig------"+ZjsyApplication.getInstance().getHour24()+"||"+IpApplication.versionCode+" key:"+key);
		key = LocalFileCrypto.encryptText(key);
		SharedPreferences storePrefs = context.getSharedPreferences(
				"ZjsyDataDictionary_CONFIG", 0);
		// A missing key gives the default "", which is still passed through decryptText.
		String value =storePrefs.getString(key, "");
		value = LocalFileCrypto.decryptText(value);
		return value;
	}
	
	//--------专门用于取得，用户相关键值对
	public String getUserConfig(String key) {
		System.out.println("--dict----getDataDictionaryUser----"+key);
		key = LocalFileCrypto.encryptText(key);
		SharedPreferences storePrefs = context.getSharedPreferences(
				"ZjsyDataDictionary"+IpApplication.versionCode, 0);
		String value =storePrefs.getString(key, "");
		value = LocalFileCrypto.decryptText(value);
		return value;
	}
	
	public String getDefault(String key) {
		key = LocalFileCrypto.encryptText(key);
		SharedPreferences storePrefs = context.getSharedPreferences(
				"ZjsyDataDictionary", 0);
		// Reads the same unversioned file that saveDefault and every alias below write to.
		String value =storePrefs.getString(key, "");
		value = LocalFileCrypto.decryptText(value);
		return value;
	}
	
	/**
	 * Clears only the config file; the user and default files are left as they are.
	 */
	public void clearConfig(){
		SharedPreferences sprfs = context.getSharedPreferences(
				"ZjsyDataDictionary_CONFIG", 0);
		SharedPreferences.Editor edit = sprfs.edit();
		edit.clear();
		edit.commit();
	}

	// The key/value store of the default file under the names its callers use
	// (PreferenceHelper, CacheStore, PrivacyPrefs are this class).
	public static DictionaryPrefs getCacheStore(Context cxt){
		return getInstance(cxt);
	}

	public String getString(String key) { return getDefault(key); }

	public String get(String key) { return getDefault(key); }

	public String getValue(String key) { return getDefault(key); }

	public String getCache(String key) { return getDefault(key); }

	public String getCached(String key) { return getDefault(key); }

	public void putString(String key, String value) { saveDefault(key, value); }

	/**
	 * Always returns true, whatever commit did inside saveDefault.
	 */
	public boolean put(String key, String value) {
		saveDefault(key, value);
		return true;
	}

	public void putValue(String key, String value) { saveDefault(key, value); }

	public void setString(String key, String value) { saveDefault(key, value); }
}
