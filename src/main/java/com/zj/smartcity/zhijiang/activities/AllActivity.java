/*
 * Shows the "更多服务" screen: a list of service groups, each row holding a grid of module tiles.
 * onCreate first renders from the cached grid JSON, or a built-in default, through loadGridJson
 * and showModules. It then asks the server for the menu (100031) and template (100032).
 * onPostHandle caches each answer in PreferenceHelper and re-renders the same way. loadGridJson
 * must run before showModules because it refills ZjsyApplication.cityModules from the cached
 * "menu". showModules reads that map to fill each tile and the adapter reads it to dispatch
 * clicks.
 */
package com.zj.smartcity.zhijiang.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.MenuBean;
import com.zj.smartcity.zhijiang.model.main.city.TempBean;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;
import com.zj.smartcity.zhijiang.utils.view.MyGridView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import app.util.prefs.PreferenceHelper;
import app.util.Md5Util;
import app.city.adapter.CityAdapter;
import app.city.adapter.CityGroup;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.MessageDispatcher;
import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllActivity extends BaseActivity implements View.OnClickListener{

    public RelativeLayout layoutBack;
    public TextView titleView;
    public ListView listView;
    /**
     * One entry per group. The same list instance is cleared and refilled by each showModules call
     * and is the list handed to each new AllInfoAdapter.
     */
    public List<AllInfo> allInfos;
    public AllInfoAdapter adapter;
    public ApiClient requestClient;

    
    
    /**
     * Group title taken from the launching intent's "seleted_title" extra; showModules scrolls to
     * the group whose title matches it.
     */
    public String selectedTitle = "";
    /**
     * Index of the last group whose title equals selectedTitle. It keeps its previous value, 0 at
     * first, when nothing matches.
     */
    public int selectedIndex;
    
    public Gson gson;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427359);
        requestClient = new ApiClient(AllActivity.this, mHandler);
        gson=new Gson();
        layoutBack = (RelativeLayout) findViewById(2131232423);
        titleView = (TextView) findViewById(2131232424);
        listView = (ListView) findViewById(2131231592);
        selectedTitle = getIntent().getStringExtra("seleted_title");
        allInfos = new ArrayList<AllInfo>();
        titleView.setText("更多服务");
        layoutBack.setOnClickListener(this);

        //处理数据
        showModules(loadGridJson());
        
        //请求菜单和模版
        requestMenu();
        // Both answers arrive later in onPostHandle, so the list drawn above from cache or
        // defaults stays on screen until then.
        requestTemplates();
    }

    /**
     * 展示模版信息
     */
    public final void showModules(JSONArray model){
    	// Builds one AllInfo per group, looking up each module key in cityModules, then binds a
    	// new adapter and scrolls to the selected group. Any exception is only printed.
    	try {
    		// loadGridJson returns null when parsing fails; the list is then hidden and nothing
    		// else changes.
    		if(model==null){
    			listView.setVisibility(View.GONE);
    			return;
    		}
    		allInfos.clear();
            List<ZjsyCityMainName> moudleNames=new ArrayList<ZjsyCityMainName>();
            // Gson parses the same array, so groups has model.length() entries and index i refers
            // to the same group in both.
            List<CityGroup> groups=gson.fromJson(model.toString(),new TypeToken<List<CityGroup>>(){}.getType());
    		for (int i = 0; i < model.length(); i++) {
    			moudleNames=new ArrayList<ZjsyCityMainName>();
    			moudleNames.clear();
    			AllInfo info=new AllInfo();
                List<CityGroup.GroupLink> link=new ArrayList<CityGroup.GroupLink>();
                link=groups.get(i).getModuleList();
                String groupName=groups.get(i).getClassify();
    			for (int j = 0; j < link.size(); j++) {
    				String code=link.get(j).getKey();
    				ZjsyCityModuleEntity entity=ZjsyApplication.getInstance().getCityModule(code);
    				// Keys missing from cityModules still get a tile, named from the link itself
    				// with empty url, icon, type and class id; the adapter ignores clicks on
    				// these.
    				if(entity==null){
    				    ZjsyCityMainName name=new ZjsyCityMainName(code,2131165291,link.get(j).getName());
    					name.setMoudleUrl("");
    					name.setMoudlePicUrl("");
    					name.setMoudleType("");
                        name.setCityClassid("");
                        moudleNames.add(name);
    				}else{
    				    // Known keys take their code, name, link, icon, type and id from the menu
    				    // entity rather than from the link.
    				    ZjsyCityMainName name=new ZjsyCityMainName(entity.getMenuCode(),2131165291,entity.getMenuName());
    					name.setMoudleUrl(entity.getMenuHref());
    					name.setMoudlePicUrl(entity.getAndroidIcon());
    					name.setMoudleType(entity.getMenuType());
    				    name.setCityClassid(entity.getId());
                        moudleNames.add(name);
    				}
    			}
    			info.setTitle(groupName);
    			info.setGridModuleList(moudleNames);
    			allInfos.add(info);
    		}
        	adapter = new AllInfoAdapter(AllActivity.this, allInfos);
        	listView.setAdapter(adapter);
        	listView.setVisibility(View.VISIBLE);
        	// Example: with the default grid and selectedTitle "政务类", the loop sets selectedIndex
        	// to 2, so the list opens at the third group.
        	for (int i = 0; i < allInfos.size(); i++) {
				if(selectedTitle.equals(allInfos.get(i).getTitle())){
					selectedIndex = i;
				}
			}
        	
        	listView.setSelection(selectedIndex);
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 加载缓存数据或者默认数据
     */
    public JSONArray loadGridJson(){
    	// Returns the "citygrid" preference, or a built-in six-group default when that is null or
    	// empty. As a side effect it refreshes menuVersion and cityModules from the cached "menu"
    	// JSON. It returns null if anything throws.
    	Gson gson=new Gson();
    	 JSONArray model = null;
    	try {
    		 String json = ""; 
    		 String menuJson = "";
    		json = PreferenceHelper.getInstance(this).getValue("citygrid");
    		menuJson = PreferenceHelper.getInstance(this).getValue("menu");
    		 // Default layout in the shape CityGroup expects: each group has a classify title and
    		 // a moduleList of key/name links.
    		 if(null==json||json.equals("")){
    			 json = "[{"+
                 		"\"classify\":\"交通\","+
                 		"\"moduleList\":["+
                 		"{"+
                 		"\"key\": \"ha_city_tcc\","+
                 		"\"name\": \"停车场\""+
                 		"},"+
                 		"{ "+
                 		        "\"key\": \"ha_city_cjjsq\", "+
                 				"\"name\": \"车检计算器\""+
                 		"},"+
                 		"{ " +
                 		        "\"key\": \"ha_city_hbcx\", "+ 
                 				"\"name\": \"航班查询\""+
                 		"},"+
                 		"{ "+
                 		    "\"key\": \"ha_city_spd\", "+
                 			"\"name\": \"售票点\""+
                 		"}"+
                 		"]"+
                     "},{"+
              		"\"classify\":\"便民类\","+
              		"\"moduleList\":["+
              		"{ "+
              		    "\"key\": \"ha_city_cyha\", "+
              			"\"name\": \"畅游枝江\""+
              		"},"+
                    "{ "+
                        "\"key\": \"ha_city_bmrx\", "+
                        "\"name\": \"便民热线\""+
                     "},"+
              		"{ "+
                        "\"key\": \"ha_city_nykp\", "+
              	    "\"name\": \"农业科普\""+
              		"},"+
                    "{ "+
                        "\"key\": \"ha_city_wygl\", "+
                    "\"name\": \"小区物业\""+
                    "},"+
                    "{ "+
                        "\"key\": \"ha_city_zgc\", "+
                    "\"name\": \"找公厕\""+
                    "}"+
              		"]"+
                "},{"+
        		"\"classify\":\"政务类\","+
        		"\"moduleList\":["+
        		"{ "+
        			"\"key\": \"ha_city_zwfw\", "+
        			"\"name\": \"政务服务\""+
        		"},"+
        		"{ "+
        		    "\"key\": \"ha_city_bsdt\", "+
        			"\"name\": \"办税地图\" " +
        		"},"+
        		"{ "+
        		        "\"key\": \"ha_city_flfw\", "+
        				"\"name\": \"法律服务\""+
        		"},"+
        		"{ " +
        		    "\"key\": \"ha_city_ssp\", "+
        				"\"name\": \"随手拍\""+
        		"},"+
        		"{ "+
        		        "\"key\": \"ha_city_12345\", "+
        			"\"name\": \"12345热线\""+
        		"}"+
        		"]"+
            "},{"+
    		  "\"classify\":\"健康类\","+
    		  "\"moduleList\":["+
    		  "{ "+
    		      "\"key\": \"ha_city_jjsc\", "+
    			  "\"name\": \"急救手册\""+
    		  "},"+
    		  "{ "+
    		      "\"key\": \"ha_city_ybyp\", "+
    			 "\"name\": \"医保药品\""+
    		  "},"+
    		  "{ "+
    		          "\"key\": \"ha_city_harmyy\", "+
    			"\"name\": \"枝江人民医院\""+
    		  "},"+
    		  "{ "+
    		          "\"key\": \"ha_city_ybddcx\", "+
    				"\"name\": \"医保定点机构\""+
    		  "}"+
    		"]"+
    		"},{"+
    		"\"classify\":\"文体类\","+
    		 "\"moduleList\":["+
    		 "{ "+
    		    "\"key\": \"ha_culture_service\", "+
    			"\"name\": \"文化服务站\"" +
    		 "}"+
    		 "]"+
    		"},{"+
    		 "\"classify\":\"其他\","+
    		 "\"moduleList\":["+
    		 "{ "+
    		     "\"key\": \"ha_city_bdtq\", "+
    			 "\"name\": \"天气\""+
    		 "},"+
    		 "{ "+
    		     "\"key\": \"ha_city_zhhb\", "+
    			 "\"name\": \"空气质量\""+
    		"} "+
    		 "]"+
    		"}]";

    			 
    		 }
    		 // The cached menu replaces cityModules only when it lists at least one entity, so an
    		 // empty menu keeps the previous map.
    		 if(null!=menuJson&&!menuJson.equals("")){
	    		 MenuBean menuBean=gson.fromJson(menuJson.toString(), MenuBean.class);
	    		 PreferenceHelper.getInstance(this).putValue("menuVersion", menuBean.getMenuVersion());
	    		 List<ZjsyCityModuleEntity> entity=menuBean.getZjsyCityModuleEntities();
		    		int size=entity.size();
		    		if(size>0){
		    			ZjsyApplication.cityModules.clear();
		    			for(int j=0;j<size;j++){
		    				ZjsyApplication.cityModules.put(entity.get(j).getMenuCode(), entity.get(j));
		    			}			
		    		}
    		 }
	    	 // Writing the chosen JSON back means the default is stored after the first run, and
	    	 // later calls read it from preferences.
	    	 PreferenceHelper.getInstance(this).putValue("citygrid",json.toString());
	        model = new JSONArray(json);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
		}
    	return model;
    }
    
    /**
     * 请求菜单数据
     */
    public final void requestMenu() {
		// Sends the cached menuVersion with a timestamp and openid; the answer comes to
		// onPostHandle under id 100031.
		Map<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("t", TimeUtils.getTimestamp());
		commonParams.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
		commonParams.put("menuVersion", PreferenceHelper.getInstance(this).getValue("menuVersion"));
		commonParams.put("sign_type", "md5");
		// The sign is the MD5 of the query built from the four entries already in the map, so it
		// has to be put last; anything put after it is outside the signed query.
		commonParams.put("sign",
				Md5Util.md5(QueryStrings.buildSignedQuery(commonParams)));
 		requestClient.request(100031, commonParams);
    }
    
    public final void requestTemplates() {
    	// Uses the same signing order as requestMenu, adding userId and the cached
    	// templateVersion; the answer comes under id 100032.
    	DictionaryPrefs dictionary=DictionaryPrefs.getInstance(this);
		Map<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("t", TimeUtils.getTimestamp());
		commonParams.put("sign_type", "md5");
		commonParams.put("userId", dictionary.getDefault("user_id"));
		commonParams.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
		commonParams.put("templateVersion", PreferenceHelper.getInstance(this).getValue("templateVersion"));
		commonParams.put("sign",
				Md5Util.md5(QueryStrings.buildSignedQuery(commonParams)));
 		requestClient.request(100032, commonParams);
    }

    @Override
    public void onClick(View v) {
	// Only the back layout is registered as a click target, and it closes the screen.
	switch (v.getId()) {
	case 2131232423:
	    finish();
	    break;
	}
    }

    /**
     * 选项列表适配器
     */
    public class AllInfoAdapter extends BaseAdapter {

	public Context context;
	public List<AllInfo> allInfos;

	public AllInfoAdapter(Context context, List<AllInfo> infos) {
	    this.context = context;
	    this.allInfos = infos;
	}

	@Override
	public int getCount() {
	    return allInfos.size();
	}

	@Override
	public Object getItem(int position) {
	    // Returns the position rather than the AllInfo; getView reads groups straight from
	    // allInfos.
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view's tag. Each bind still
            // creates a new CityAdapter and click listener for the row's group.
            final ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(2131427449, null);
                holder.gridView = (MyGridView) convertView.findViewById(2131231107);
                holder.titleView = (TextView) convertView.findViewById(2131232223);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // holder.info is reassigned on every bind, and the listener below reads it at click
            // time, so a recycled row dispatches for the group it currently shows.
            holder.info = allInfos.get(position);
            holder.titleView.setText(holder.info.getTitle());
            holder.gridAdapter = new CityAdapter(context, holder.info.getGridModuleList());
            holder.gridView.setAdapter(holder.gridAdapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ZjsyCityMainName cityName=(ZjsyCityMainName)holder.info.getGridModuleList().get(position);
                    ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getCityModule(((ZjsyCityMainName)holder.info.getGridModuleList().get(position)).getKey());
                    // Only modules present in cityModules are dispatched, so placeholder tiles do
                    // nothing. An isPassword value of "1" is passed as true.
                    if(entity!=null){
                        MessageDispatcher.getInstance().postMessage("1".equals(entity.getIsPassword()),cityName.getKey(),view.getId(),AllActivity.this);
                    }
                }
            });

            return convertView;
        }

	/**
	 * Per-row state stored in the row view's tag: the grid, the title, the grid's adapter and the
	 * bound group.
	 */
	public class ViewHolder {
	    public MyGridView gridView;
	    public TextView titleView;
	    public CityAdapter gridAdapter;
	    public AllInfo info;
	}
    }

    @Override
    public void onPostHandle(int requestId, Object data, int errorCode, String errorMsg) {
	// Handles both server answers. Each caches its result and rebuilds the list through
	// loadGridJson and showModules; failures go to ModuleNavigator.showError.
	super.onPostHandle(requestId, data, errorCode, errorMsg);
	if (ModuleNavigator.isSuccessCode(errorCode)) {
	    Gson gson=new Gson();
	    String dataStr = "";
	    ApiResult apiData=null;
	    switch (requestId) {

	    case 100032:
	    	apiData = (ApiResult) data;
	        JSONObject object=(JSONObject) apiData.getData();
	        // The template arrives as a JSON string under "value". An empty value caches nothing
	        // and leaves the list as it is.
	        dataStr = object.optString("value");
	        String version=object.optString("templateVersion");
	        if(!"".equals(dataStr)){
	        	TempBean tempBean=gson.fromJson(dataStr.toString(), TempBean.class);
	        	// The four template parts are re-serialized to JSON arrays and cached. moretemp
	        	// becomes "citygrid", which loadGridJson then renders here.
	        	JsonElement navigation=new Gson().toJsonTree(tempBean.getNavigation(),new TypeToken<List<TempBean.City.LT>>(){}.getType()).getAsJsonArray();
	        	JsonElement moretemp=new Gson().toJsonTree(tempBean.getMoretemp(),new TypeToken<List<TempBean.City.LT>>(){}.getType()).getAsJsonArray();
	        	JsonElement myhome=new Gson().toJsonTree(tempBean.getMyhome(),new TypeToken<List<List<TempBean.Myhome>>>(){}.getType()).getAsJsonArray();
	        	JsonElement citytemp=new Gson().toJsonTree(tempBean.getCitytemp(),new TypeToken<List<TempBean.CityTemp>>(){}.getType()).getAsJsonArray();
	        	PreferenceHelper.getInstance(this).putValue("navigationgrid", navigation.toString());
				PreferenceHelper.getInstance(this).putValue("citygrid", moretemp.toString());
	        	PreferenceHelper.getInstance(this).putValue("homelist", myhome.toString());
	        	PreferenceHelper.getInstance(this).putValue("templateVersion", version);
	        	// The old citytemp is read before it is overwritten, so a changed city template
	        	// sets isTempRefresh to "true" in DictionaryPrefs.
	        	String cityTemp =PreferenceHelper.getInstance(this).getCached("citytemp");
	        	if(!cityTemp.equals(citytemp.toString()))
	        		DictionaryPrefs.getInstance(this).saveDefault("isTempRefresh","true" );  
	        	PreferenceHelper.getInstance(this).putValue("citytemp", citytemp.toString());
	        	showModules(loadGridJson());
	        }
			
			break;

	    case 100031:
	    	apiData = (ApiResult) data;
	        MenuBean entity=gson.fromJson(apiData.getData().toString(), MenuBean.class);
	        // menuVersion is stored even when the menu is empty, so the next requestMenu sends the
	        // new version.
	        PreferenceHelper.getInstance(this).putValue("menuVersion", entity.getMenuVersion());
	        List<ZjsyCityModuleEntity> menuServices=entity.getZjsyCityModuleEntities();
	        
	        JsonElement menuJson=new Gson().toJsonTree(entity,new TypeToken<MenuBean>(){}.getType()).getAsJsonObject();
            int size=menuServices.size();
	        // With no entities, the cached menu, cityModules and the list stay unchanged.
	        // Otherwise "menu" is written before loadGridJson, which parses it and fills
	        // cityModules again.
	        if (size>0) {
	        	PreferenceHelper.getInstance(this).putValue("menu", menuJson.toString());
				ZjsyApplication.cityModules.clear();
	            for(int j=0;j<size;j++){
	                ZjsyApplication.cityModules.put(menuServices.get(j).getMenuCode(), menuServices.get(j));
	            }
	            showModules(loadGridJson());
            }    
	        break;
	    default:
		break;
	    }
	} else {
	    ModuleNavigator.showError(AllActivity.this, requestId, errorCode, errorMsg);
	}
    }

}
