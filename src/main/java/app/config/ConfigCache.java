/*
 * Holds one process-wide set of parsed config data: the public guideItems, plugItems and
 * versionInfo are filled by AppConfigManager.saveConfig. The loaders parse the strings saved in
 * preferences under plugList, versionCt and ConfigList again, and return null when the text is not
 * valid JSON.
 */
package app.config;

import android.content.Context;

import app.model.remote.config.GuideItem;
import app.model.remote.config.PlugItem;
import app.model.remote.config.VersionInfo;
import app.util.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCache {

	private static ConfigCache instance;
	public List<GuideItem> guideItems = new ArrayList<GuideItem>();
	public List<PlugItem> plugItems = new ArrayList<PlugItem>();
	public VersionInfo versionInfo = new VersionInfo();
	
	
	public static ConfigCache getInstance() {
		if(null == instance) {			
			instance = new ConfigCache();
		}
		
		return instance;
	}

	
	public JSONArray loadPlugList(Context context) {
		JSONArray obj = null;
		try {
			obj = new JSONArray(PreferenceHelper.getInstance(context).getString("plugList"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	public JSONObject loadVersionInfo(Context context) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(PreferenceHelper.getInstance(context).getString("versionCt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
/**
 * Only JSONException is caught here, while the other two loaders catch every Exception.
 */
public JSONArray loadConfigList(Context context) {
		
		JSONArray obj = null;
		
		try {
			obj = new JSONArray(PreferenceHelper.getInstance(context).getString("ConfigList"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}





}
