/*
 * Saves one config pair, then re-derives three theme flags in ThemePrefs from the whole config
 * store, so each call refreshes every flag, not only the one just written. "is_gray" and
 * "is_sp_gray" are on only for the exact text "true". "theme_configure" is on only for "1", and in
 * that case code message 0 is also sent to the application.
 */
package app.util.prefs;

import android.content.Context;

import com.zj.smartcity.zhijiang.ZjsyApplication;

import app.util2.ThemePrefs;

public class ThemeSettings {

	
	public static void applyThemeSettings(Context cxt, String key, String value){
		DictionaryPrefs.getInstance(cxt).saveConfig(key, value);
		
		if(ThemeSettings.hasConfig(cxt, "is_gray")){
			if("true".equals(ThemeSettings.getConfig(cxt, "is_gray"))){
				ThemePrefs.setIsGray(cxt, true);
			}else{
				ThemePrefs.setIsGray(cxt, false);
			}
		}else{
			ThemePrefs.setIsGray(cxt, false);			
		}

		if(ThemeSettings.hasConfig(cxt, "is_sp_gray")){
			if("true".equals(ThemeSettings.getConfig(cxt, "is_sp_gray"))){
				ThemePrefs.setIsSpGray(cxt, true);
			}else{
				ThemePrefs.setIsSpGray(cxt, false);
			}
		}else{
			ThemePrefs.setIsSpGray(cxt, false);			
		}

		if(ThemeSettings.hasConfig(cxt, "theme_configure")){
			// Any value other than "1", such as "true", leaves the theme off and sends no message.
			if("1".equals(ThemeSettings.getConfig(cxt, "theme_configure"))){
				ThemePrefs.setHasTheme(cxt, true);
				ZjsyApplication.getInstance().sendCodeMessage(0);
			}else{
				ThemePrefs.setHasTheme(cxt, false);
			}
		}else{
			ThemePrefs.setHasTheme(cxt, false);			
		}
				
	}
	
	
	/**
	 * True only for a non-null, non-empty decrypted value; otherwise the caller sets the flag to
	 * false.
	 */
	public static boolean hasConfig(Context cxt, String name){
		String value = getConfig(cxt, name);
		if(value != null && !value.equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	public static String getConfig(Context cxt, String key) {

		return DictionaryPrefs.getInstance(cxt).getConfig(key);
	}

}
