/*
 * Turns a config response from the server into stored preferences and in-memory state. A JSON
 * object reaches updateConfig, or saveConfig through the handler's message 2984 and
 * onConfigResult. Each section (config list, guide list, version, plug list) has an id that is
 * compared with, or written to, PreferenceHelper. parseConfigList fills the shared
 * IpApplication.moduleRunnerMap and parsePlugList fills DownloadCache.cache. saveConfig also fills
 * the lists in ConfigCache.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.image.AdImageDownLoader;

import app.portal.data.ResultHolder;
import app.model.remote.config.AuthItem;
import app.model.remote.config.GuideItem;
import app.model.remote.config.PlugItem;
import app.model.remote.plugin.PlugInfo;
import app.download.DownloadCache;
import app.util.prefs.DictionaryPrefs;
import app.util.prefs.PreferenceHelper;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfigManager {
	
	private static AppConfigManager instance;
	private Context context;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the manager. Only message 2984 is acted on, and other codes are dropped.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// response of the config request
				case 2984: {
					// A message with no payload counts as a failure with flag -1, which
					// onConfigResult ignores.
					if(null == msg.obj) {
						onConfigResult(msg.what, "", false, -1);
					} else {
						final ResultHolder resultHolder = (ResultHolder)msg.obj;
						final int statusCode = resultHolder.getStatus().getCode();
						
						// Status 0 is success, and any other code is passed on as the flag. For
						// example, status 500 gives isSuccess false and flag 500, so nothing is
						// saved.
						switch(statusCode) {
							case 0:
								onConfigResult(msg.what, resultHolder.getData(), true, 0);
								break;
							default:
								onConfigResult(msg.what, resultHolder.getData(), false, statusCode);
								break;
						}
					}
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Creates the manager for the given context
	 * 
	 * @param ctx The context
	 */
	public AppConfigManager(Context ctx) {
		this.context = ctx;
	}
	
	/**
	 * Get a instance of AppConfigManager
	 * 
	 * @param context The context
	 * @return the shared instance
	 */
	public static AppConfigManager getInstance(Context context) {
		// The context from the first call is kept for the life of the process, and contexts passed
		// later are ignored.
		if(null == instance) {			
			instance = new AppConfigManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Stores and applies the updated parts of the given config result
	 * 
	 * @param result The config json object
	 */
	public void updateConfig(Object result) {
		// A failure in any section, such as an argument that is not a JSONObject, lands in the
		// outer catch and skips the sections after it.
		try {
			JSONObject json  = (JSONObject) result;
			DictionaryPrefs helper = PreferenceHelper.getInstance(context);
			//更新ConfigList
			if(json.has("configUpId") && json.has("ConfigList")){
				if (!json.optString("configUpId").equals(helper.getString("configUpId"))) {
					helper.putString("configUpId", json.optString("configUpId"));
					helper.putString("ConfigList", json.optString("ConfigList"));
					JSONArray councils = json.optJSONArray("ConfigList");
					parseConfigList(councils);
				}
			}else{
				// With no ConfigList section, the map is rebuilt from the stored list only while
				// it is empty. A null from loadConfigList is skipped by parseConfigList's null
				// check.
				if(IpApplication.moduleRunnerMap.isEmpty()){
					try {
						JSONArray obj = ConfigCache.getInstance().loadConfigList(context);
						parseConfigList(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			}
			//更新引导页
			if(json.has("guideUpId") && json.has("guideList")){
				System.out.println("----configupdated---g--new:"+ json.optString("guideUpId")+"old:"+helper.getString("guideUpId")+"--size:"+json.optJSONArray("guideList").length() +"value:"+ json.optString("guideList"));
				if (!json.optString("guideUpId").equals(helper.getString("guideUpId"))) {
					helper.putString("guideUpId", json.optString("guideUpId"));
					helper.putString("guideList", json.optString("guideList"));
				}
				 // The image download starts for every response that has a guide list, whether or
				 // not its id changed.
				 downloadAdImage(json.optString("guideList"));	
			}
			//更新客户端升级
			if(json.has("versionUpId") && json.has("versionCt")){
				System.out.println("----configupdated---v--new:"+ json.optString("versionUpId")+"old:"+helper.getString("versionUpId") +"--size:" +"value:"+ json.optString("versionCt"));
				if (!json.optString("versionUpId").equals(helper.getString("versionUpId"))) {
					helper.putString("versionUpId", json.optString("versionUpId"));
					helper.putString("versionCt", json.optString("versionCt"));
				}
			}
			//更新插件列表
			if(json.has("plugUpId") && json.has("plugList")){

				if (!json.optString("plugUpId").equals(helper.getString("plugUpId"))) {
					helper.putString("plugUpId", json.optString("plugUpId"));
					helper.putString("plugList", json.optString("plugList"));
					JSONArray plugs = json.optJSONArray("plugList");
					parsePlugList(plugs);
				}
			}else{
				//初始化插件列表
				if(DownloadCache.cache.isEmpty()){
					try {
						JSONArray obj = ConfigCache.getInstance().loadPlugList(context);
						parsePlugList(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onConfigResult(int what, Object result, boolean isSuccess, int flag) {
		if (isSuccess && what == 2984) {
			System.out.println("----parseConfig-------");
			saveConfig(result);
		}
	}
	
	/**
	 * Writes all six ids without comparing them, and a missing id is stored as an empty string.
	 * Each list replaces the in-memory data only when it has at least one element, so an empty or
	 * missing list keeps the old items.
	 */
	public void saveConfig(Object result) {
		JSONObject json  = (JSONObject) result;
		PreferenceHelper.getInstance(context).putString("guideUpId", json.optString("guideUpId"));
		PreferenceHelper.getInstance(context).putString("configUpId", json.optString("configUpId"));
		PreferenceHelper.getInstance(context).putString("versionUpId", json.optString("versionUpId"));
		PreferenceHelper.getInstance(context).putString("plugUpId", json.optString("plugUpId"));
		PreferenceHelper.getInstance(context).putString("cityUpdateId", json.optString("cityUpdateId"));
		PreferenceHelper.getInstance(context).putString("myUpdateId", json.optString("myUpdateId"));
		JSONArray configList = json.optJSONArray("ConfigList");
		if(configList != null && configList.length() != 0){
			IpApplication.moduleRunnerMap = new HashMap<String,AuthItem>();
			for (int i = 0; i < configList.length(); i++) {
				JSONObject tryArray = configList.optJSONObject(i);
				AuthItem auth = new AuthItem();
				auth.setKey(tryArray.optString("key"));
				auth.setValue(tryArray.optString("value"));
				IpApplication.moduleRunnerMap.put(tryArray.optString("key"),auth);
			}
		}
		JSONArray guideList = json.optJSONArray("guideList");
		if(guideList != null && guideList.length() != 0){
			ConfigCache.getInstance().guideItems.clear();
			for (int i = 0; i < guideList.length(); i++) {
				JSONObject tryArray = guideList.optJSONObject(i);
				GuideItem item = new GuideItem();
				item.setPicName(tryArray.optString("picName"));
				item.setStartTime(tryArray.optString("startTime"));
				item.setEndTime(tryArray.optString("endTime"));
				ConfigCache.getInstance().guideItems.add(item);
			}
		}
		
		JSONArray plugList = json.optJSONArray("plugList");
		if(plugList != null && plugList.length() != 0){
			ConfigCache.getInstance().plugItems.clear();
			for (int i = 0; i < plugList.length(); i++) {
				JSONObject tryArray = plugList.optJSONObject(i);
				PlugItem item = new PlugItem();
				item.setCurVersion(tryArray.optString("curVersion"));
				item.setDownloadPath(tryArray.optString("downloadpath"));
				item.setRemark(tryArray.optString("remark"));
				item.setVersionName(tryArray.optString("versionName"));
				item.setVersionPlug(tryArray.optString("versionPlug"));
				ConfigCache.getInstance().plugItems.add(item);
			}
		}
		// The fields are set on the existing VersionInfo object, so code holding that reference
		// sees the update.
		JSONObject versionCt = json.optJSONObject("versionCt");
		if(versionCt !=null){
			ConfigCache.getInstance().versionInfo.setCurVersion(versionCt.optString("curVersion"));
			ConfigCache.getInstance().versionInfo.setDownloadPath(versionCt.optString("downloadpath"));
			ConfigCache.getInstance().versionInfo.setRemark(versionCt.optString("remark"));
			ConfigCache.getInstance().versionInfo.setUpgradeFlag(versionCt.optString("upgradeFlag"));
		}
	}
	/**
	 * Puts a new empty map in place before reading, so a failure part way keeps only the entries
	 * read so far. Each element's JSON text is bound to PlugInfo by Gson and keyed by getKey(), so
	 * a later duplicate key replaces the earlier entry.
	 */
	public void parsePlugList(JSONArray plugs){
		try {
			DownloadCache.cache = new HashMap<String,PlugInfo>();
			int size=plugs.length();
			Gson gson = new Gson();
			for(int i=0;i<size;i++){
				String key = plugs.optString(i);
				PlugInfo info=(PlugInfo) gson.fromJson(key, PlugInfo.class);
				DownloadCache.cache.put(info.getKey(),info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * A null or empty array leaves the current map untouched. For each occurrence of a key,
	 * authLoginKey is also written to preferences and barCodeResultTimerInterval to the network
	 * config.
	 */
	public void parseConfigList(JSONArray configList){
		try {
			if(configList != null && configList.length() != 0){
				IpApplication.moduleRunnerMap = new HashMap<String,AuthItem>();
				for (int i = 0; i < configList.length(); i++) {
					JSONObject tryArray = configList.optJSONObject(i);
					AuthItem auth = new AuthItem();
					String key=tryArray.optString("key");
					String value=tryArray.optString("value");
					auth.setKey(key);
					auth.setValue(value);
					IpApplication.moduleRunnerMap.put(tryArray.optString("key"),auth);
					if("authLoginKey".equals(key)){
						PreferenceHelper.getInstance(IpApplication.getInstance()).putString("authLoginKey", value);
					}
					
					if("barCodeResultTimerInterval".equals(key)){
						IpApplication.getInstance().saveNetConfig("barCodeResultTimerInterval",value);
					}
						
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * A null or empty path starts nothing. Otherwise each call creates and starts a new
	 * downloader.
	 */
	public void downloadAdImage(String adPicPath) {
		try {
			if(adPicPath != null && adPicPath.length() >0){
				AdImageDownLoader dl = new AdImageDownLoader(context, adPicPath);
				dl.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
