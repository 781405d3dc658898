/*
 * Shows every service module grouped by category as a list of grids, lets users of user type "0"
 * rearrange them, and keeps the layout in sync with the server. On create it first draws from the
 * preference cache, or a built-in default layout, through loadCachedModules and loadModules, then
 * sends signed requests for the module menu and the template. onPostHandle stores each reply in
 * preferences and redraws from the cache again. The menu reply refills the shared
 * ZjsyApplication.cityModules map, which loadModules reads to give each template key its name,
 * link, icon and type. Saving turns the adapter's groups into template JSON and uploads it; on
 * success that JSON becomes the cached grid before the screen closes.
 */
package com.zj.smartcity.zhijiang.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.ALLMoudleInfo;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.MenuBean;
import com.zj.smartcity.zhijiang.model.main.city.TempBean;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.util.Md5Util;
import app.util.prefs.PreferenceHelper;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;
import app.city.grid2.ModuleGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部模块
 */
public class NewAllActivity extends BaseActivity implements View.OnClickListener, ModuleGridAdapter.ModuleChangeListener {
	public TextView titleText;
	public ListView listView;
	public RelativeLayout headerLayout;
	/**
	 * Static so the static showLoadingLayout can reach it.
	 */
	public static TextView editButton;
	public static RelativeLayout loadingLayout;
	/**
	 * One entry per category, each a list of sub-group rows; it is passed to the adapter
	 * constructor, so it is cleared and refilled in place rather than replaced.
	 */
	public List<List<AllInfo>> moduleLists;
	/**
	 * Category titles kept parallel to moduleLists; buildTemplateJson reads them by the same
	 * index.
	 */
	public List<String> classifyNames;
	public ApiClient netRequest;
	public ModuleGridAdapter adapter;
	public Gson gson;
	/**
	 * Last array built by buildTemplateJson; kept so a successful save reply (flag 1) can store
	 * exactly what was uploaded.
	 */
	public JSONArray templateJson = null;
	/**
	 * True only for user type "0"; handed to the adapter as its expanded state on each rebuild.
	 */
	public boolean isEditable = false;

	/**
	 * Dispatches replies by the tag given to netRequest.request: 100031 from requestMenuUpdate,
	 * 100032 from requestTemplateUpdate, 100101 from saveModuleSelection. A failed save still
	 * closes the screen; other failures are shown through ModuleNavigator.
	 */
	@Override
	public void onPostHandle(int actionType, Object responseObj, int code, String msg) {
		super.onPostHandle(actionType, responseObj, code, msg);
		if (ModuleNavigator.isSuccessCode(code)) {
			Gson gson = new Gson();
			switch (actionType) {
				case 100031:
					MenuBean menu1 = null;
					ApiResult result = (ApiResult) responseObj;
					menu1 = gson.fromJson(result.getData().toString(), MenuBean.class);
					// 保存版本号
					PreferenceHelper.getInstance(this).putValue("menuVersion", menu1.getMenuVersion());
					List<ZjsyCityModuleEntity> listentity = menu1.getZjsyCityModuleEntities();
					// The whole MenuBean is serialised again so the cache holds the same shape
					// that loadCachedModules later parses back with Gson.
					JsonElement builder = new Gson().toJsonTree(menu1,
							new TypeToken<MenuBean>() {}.getType()).getAsJsonObject();
					int size0 = listentity.size();
					// An empty entity list leaves the cached menu and the shared map untouched, so
					// the previous names stay in use.
					if (size0 > 0) {
						// 保存数据模块信息
						PreferenceHelper.getInstance(this).putValue("menu", builder.toString());
						// Cleared before refilling so codes dropped by the server no longer
						// resolve; entries are keyed by menu code, and a repeated code keeps the
						// last entity.
						ZjsyApplication.cityModules.clear();
						for (int i = 0; i < size0; i++) {
							ZjsyApplication.cityModules.put(listentity.get(i).getMenuCode(), listentity.get(i));
						}
						// 更新模块
						loadModules(loadCachedModules());
					}

					break;
				// 解析模块模板
				case 100032:
					ApiResult result2 = (ApiResult) responseObj;
					String value = ((JSONObject) result2.getData()).optString("value");
					String templateVersion = ((JSONObject) result2.getData()).optString("templateVersion");

					// An empty value leaves caches and version unchanged, and the screen is not
					// redrawn.
					if (!"".equals(value)) {

						// Each part of the template is turned back into a JSON array string with
						// an explicit list type so it can be stored in preferences.
						TempBean temp = gson.fromJson(value.toString(), TempBean.class);
						JsonElement navigation = new Gson().toJsonTree(temp.getNavigation(),
								new TypeToken<List<TempBean.City.LT>>() {

                                }.getType()).getAsJsonArray();
						JsonElement citytemp = new Gson().toJsonTree(temp.getMoretemp(),
								new TypeToken<List<TempBean.MoreTemp>>() {

                                }.getType()).getAsJsonArray();
						JsonElement myhome = new Gson().toJsonTree(temp.getMyhome(),
								new TypeToken<List<List<TempBean.Myhome>>>() {

                                }.getType()).getAsJsonArray();
						JsonElement citytemp2 = new Gson().toJsonTree(temp.getCitytemp(),
								new TypeToken<List<TempBean.CityTemp>>() {

                                }.getType()).getAsJsonArray();
						// 保存模板
						PreferenceHelper.getInstance(this).putValue("navigationgrid", navigation.toString());
						// The more-template list, not the city template, is stored as citygrid,
						// which is what this screen reads when drawing.
						PreferenceHelper.getInstance(this).putValue("citygrid", citytemp.toString());
						PreferenceHelper.getInstance(this).putValue("homelist", myhome.toString());
						// 保存版本号
						PreferenceHelper.getInstance(this).putValue("templateVersion", templateVersion);

						// Compares the stored city template with the new one before overwriting
						// it; a change sets isTempRefresh to "true", and nothing here resets it.
						String citytempCache = PreferenceHelper.getInstance(this).getValue("citytemp");
						boolean isTheSame = citytempCache.equals(citytemp2.toString());
						if (!isTheSame) {
							// 记录是否更新模块模板-true
							DictionaryPrefs.getInstance(this).saveDefault("isTempRefresh", "true");
						}
						// 保存模块模板
						PreferenceHelper.getInstance(this).putValue("citytemp", citytemp2.toString());
						// Redraws from the citygrid value just written.
						loadModules(loadCachedModules());
					}
					break;
				case 100101:
					JSONObject result200101 = (JSONObject) ((ApiResult) responseObj).getData();
					// Only flag 1 makes the uploaded layout the cached citygrid; any other flag
					// discards it, and the screen closes either way.
					int flag = result200101.optInt("flag");
					if (flag == 1) { // 模块更新成功
						PreferenceHelper.getInstance(this).putValue("citygrid", templateJson.toString());
					}
					finish();
					break;
			}
		} else {
			switch (actionType) {
				// A failed save also closes the screen, without an error message.
				case 100101:
					finish();
					break;
				default:
					ModuleNavigator.showError(this, actionType, code, msg);
					break;
			}
		}
	}

	/*
	 * 重新加载列表数据
	 */
	public void loadModules(JSONArray gridModules) {
		// Rebuilds the grouped data in place from a template array, resolving each key through the
		// shared cityModules map. Both lists are cleared first, so a null array leaves them empty
		// and hides the list.
		moduleLists.clear();
		classifyNames.clear();
		try {
			if (gridModules == null) {
				listView.setVisibility(View.GONE);
				return;
			}
			// The empty list is replaced by the Gson parse; an empty template array ends in the
			// catch block below, leaving both lists empty.
			List<ALLMoudleInfo> allMenus = new ArrayList<ALLMoudleInfo>();

			// 根据服务模板构建数据实体对象
			allMenus = gson.fromJson(gridModules.toString(), new TypeToken<List<ALLMoudleInfo>>() {}.getType());
			// 如果首页模块未进行添加，则地一次因该先将首页模块进行添加
			if (!"首页模块".equals(allMenus.get(0).getClassify())) {
				// When the first category is not the home group, an empty home group is inserted
				// at index 0, which saveModuleSelection reads. Example: a template with categories
				// 政务 and 便民 gives three entries in moduleLists and classifyNames [首页模块, 政务, 便民].
				List<AllInfo> data = new ArrayList<AllInfo>();
				AllInfo info1 = new AllInfo();
				info1.setGridModuleList(new ArrayList<ZjsyCityMainName>());
				info1.setTitle("首页模块");
				data.add(info1);
				moduleLists.add(data);
				classifyNames.add("首页模块");
			}
			// Loops by the JSONArray length, which matches allMenus since both come from the same
			// array.
			for (int i = 0; i < gridModules.length(); i++) {

				List<ALLMoudleInfo.ModuleListBeanX> moudular = allMenus.get(i).getModuleList();
				// 获取模块分类名称
				classifyNames.add(allMenus.get(i).getClassify());
				// 将同一类的模块添加到同一个数据对象中
				List<AllInfo> group = new ArrayList<AllInfo>();
				// Each sub-list of a category becomes one AllInfo row titled by its own classify
				// value.
				for (int j = 0; j < moudular.size(); j++) {
					List<ZjsyCityMainName> moduleRowList = new ArrayList<ZjsyCityMainName>();
					moduleRowList.clear();
					AllInfo data = new AllInfo();
					List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> moudleDatas = new ArrayList<ALLMoudleInfo.ModuleListBeanX.ModuleListBean>();
					moudleDatas = allMenus.get(i).getModuleList().get(j).getModuleList();
					String moduleName = allMenus.get(i).getModuleList().get(j).getClassify();
					for (int k = 0; k < moudleDatas.size(); k++) {
						String moduleCode = moudleDatas.get(k).getKey();
						ZjsyCityModuleEntity childrenMoudleinfo = ZjsyApplication.getInstance().getCityModules(
								moduleCode);
						// Keys missing from cityModules still appear, with the template name, the
						// local drawable and empty link, icon URL, type and id.
						if (childrenMoudleinfo == null) {
							ZjsyCityMainName moduleName1 = new ZjsyCityMainName(moduleCode,
									R.drawable.module_jchjjd, moudleDatas.get(k).getName());
							moduleName1.setMoudleUrl("");
							moduleName1.setMoudlePicUrl("");
							moduleName1.setMoudleType("");
							moduleName1.setCityClassid("");
							moduleRowList.add(moduleName1);
						} else {
							// Known keys take name, link, icon URL, type and id from the server
							// menu entity; the same local drawable is passed in both branches.
							ZjsyCityMainName moduleName1 = new ZjsyCityMainName(childrenMoudleinfo.getMenuCode(),
									R.drawable.module_jchjjd, childrenMoudleinfo.getMenuName());
							moduleName1.setMoudleUrl(childrenMoudleinfo.getMenuHref());
							moduleName1.setMoudlePicUrl(childrenMoudleinfo.getAndroidIcon());
							moduleName1.setMoudleType(childrenMoudleinfo.getMenuType());
							moduleName1.setCityClassid(childrenMoudleinfo.getId());
							moduleRowList.add(moduleName1);
						}

					}
					data.setTitle(moduleName);
					data.setGridModuleList(moduleRowList);
					group.add(data);
				}
				moduleLists.add(group);
			}

			// 根据模块配置信息数据，创建相应界面
			if (adapter == null) {
				// The first call creates and attaches the adapter; later calls reuse it and only
				// refresh titles, expanded state and grid adapters.
				adapter = new ModuleGridAdapter(com.ixlavik.intelligenceportal.BaseActivity.sInstance, this, moduleLists, mHandler);
				adapter.setExpanded(isEditable);
				adapter.setTitles(classifyNames);
				adapter.createGridAdapters(moduleLists);
				listView.setAdapter(adapter);
			} else {
				adapter.setExpanded(isEditable);
				adapter.setTitles(classifyNames);
				adapter.createGridAdapters(moduleLists);
				adapter.notifyDataSetChanged();
			}
			listView.setVisibility(View.VISIBLE);
			// Runs after every successful rebuild, registering the adapter with the application
			// and setting this activity as its change listener.
			IpApplication.getInstance().onPushMessage(adapter);
			adapter.setListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reached through the adapter listener; redraws from the current moduleLists without parsing
	 * any template.
	 */
	@Override
	public void onTabChanged() {
		updateAdapter();
	}

	/*
	 * 获取首页所有模块
	 */
	public final JSONArray loadCachedModules() {
		// Reads the cached grid template and menu; with no template it uses the built-in default,
		// and rewrites citygrid so the default becomes the cache. The cached menu refills
		// cityModules before the array is returned, so loadModules can resolve keys. Returns null
		// when parsing fails.
		JSONArray categorizedModules = null;
		Gson gson = new Gson();
		try {
			String modulejson = PreferenceHelper.getInstance(this).getValue("citygrid");
			String menu = PreferenceHelper.getInstance(this).getValue("menu");
			if (modulejson == null || modulejson.equals("")) { // 模板为空
				// Built-in default layout of five categories, each a classify name with key/name
				// pairs.
				modulejson = "[{\"classify\":\"政务\",\"moduleList\":[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_city_12139\",\"name\":\"城管随手拍\"},{\"key\":\"ha_city_flfw\",\"name\":\"法律服务\"},{\"key\":\"ha_city_wjw\",\"name\":\"警务服务\"},{\"key\":\"ha_city_shzzcx\",\"name\":\"社会组织查询\"},{\"key\":\"ha_city_bsdt\",\"name\":\"办税地图\"}]},{\"classify\":\"便民\",\"moduleList\":[{\"key\":\"ha_city_zhly\",\"name\":\"畅游枝江\"},{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\"},{\"key\":\"ha_city_hydj\",\"name\":\"婚姻登记\"},{\"key\":\"ha_city_bmrx\",\"name\":\"便民热线\"},{\"key\":\"ha_city_wygl\",\"name\":\"小区物业\"},{\"key\":\"ha_city_bmsdd\",\"name\":\"便民疏导点\"},{\"key\":\"ha_city_snwwifi\",\"name\":\"免费WIFI\"},{\"key\":\"ha_city_bdtq\",\"name\":\"本地天气\"},{\"key\":\"ha_city_zhhb\",\"name\":\"空气质量\"}]},{\"classify\":\"交通\",\"moduleList\":[{\"key\":\"ha_city_gjcx\",\"name\":\"公交出行\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_jkmnks\",\"name\":\"驾考模拟\"},{\"key\":\"ha_city_hbcx\",\"name\":\"航班查询\"},{\"key\":\"ha_city_cjjsq\",\"name\":\"车检计算器\"},{\"key\":\"ha_city_spd\",\"name\":\"票务服务\"}]},{\"classify\":\"健康\",\"moduleList\":[{\"key\":\"ha_city_ybyp\",\"name\":\"医保药品\"},{\"key\":\"ha_city_ybddcx\",\"name\":\"医保定点机构\"},{\"key\":\"ha_city_fyjk\",\"name\":\"妇幼健康\"},{\"key\":\"ha_city_jjsc\",\"name\":\"急救手册\"}]},{\"classify\":\"其他\",\"moduleList\":[{\"key\":\"ha_city_csfw\",\"name\":\"慈善服务\"},{\"key\":\"ha_culture_service\",\"name\":\"文化服务站\"}]}]";
			}
			if (null != menu && !menu.equals("")) {
				MenuBean cityMenu = null;
				cityMenu = gson.fromJson(menu.toString(), MenuBean.class);
				// 保存版本号
				PreferenceHelper.getInstance(this).putValue("menuVersion", cityMenu.getMenuVersion());
				List<ZjsyCityModuleEntity> listentity = cityMenu.getZjsyCityModuleEntities();
				int size1 = listentity.size();
				if (size1 > 0) {
					ZjsyApplication.cityModules.clear();
					for (int i = 0; i < size1; i++) {
						ZjsyApplication.cityModules.put(listentity.get(i).getMenuCode(), listentity.get(i));
					}
				}
			}
			// 保存模块模板
			PreferenceHelper.getInstance(this).putValue("citygrid", modulejson.toString());
			categorizedModules = new JSONArray(modulejson);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return categorizedModules;
	}

	/*
	 * 显示加载页面
	 */
	public static void showLoadingLayout() {
		// Static, so it can run when no instance has set the view; the null check covers that.
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 隐藏加载页面
	 */
	public final void hideLoadingLayout() {
		// Needs onCreate to have set loadingLayout.
		loadingLayout.setVisibility(View.GONE);
	}

	public final void hideLoadingBar() {
		loadingLayout.setVisibility(View.GONE);
	}

	// 获取最新模块信息
	public final void requestMenuUpdate() {
		// The MD5 signature covers the query built from all other parameters, so sign is added
		// last; the reply arrives in onPostHandle as tag 100031.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("t", TimeUtils.currentTime());
		DictionaryPrefs prefs2 = DictionaryPrefs.getInstance(ZjsyApplication.getInstance());
		String openId = prefs2.getDefault("user_openid");
		map.put("openid", openId);
		// 获取版本号
		String oriVersion = PreferenceHelper.getInstance(this).getValue("menuVersion");
		map.put("menuVersion", oriVersion);
		// 签名
		map.put("sign_type", "md5");
		String sign = Md5Util.md5(QueryStrings.buildSignedQuery(map));
		map.put("sign", sign);
		netRequest.request(100031, map);
	}

	// 获取最新模块模板
	public final void requestTemplateUpdate() {
		// Same signing scheme as requestMenuUpdate, with userId and the stored templateVersion;
		// the reply arrives as tag 100032.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("t", TimeUtils.currentTime());
		// 签名
		map.put("sign_type", "md5");
		DictionaryPrefs prefs = DictionaryPrefs.getInstance(NewAllActivity.this);
		String userId = prefs.getDefault("user_id");
		map.put("userId", userId);
		DictionaryPrefs prefs2 = DictionaryPrefs.getInstance(ZjsyApplication.getInstance());
		String openId = prefs2.getDefault("user_openid");
		map.put("openid", openId);
		// 获取版本号
		String oriVersion = PreferenceHelper.getInstance(this).getValue("templateVersion");
		map.put("templateVersion", oriVersion);
		String sign = Md5Util.md5(QueryStrings.buildSignedQuery(map));
		map.put("sign", sign);
		netRequest.request(100032, map);
	}

	public final void saveModuleSelection() {
		// Users whose type is not "0" cannot edit, so the screen just closes.
		if (!"0".equals(ZjsyApplication.getInstance().getUserType2())) {
			finish();
			return;
		}
		// 未进行模板修改，直接跳回上一界面
		if (null == adapter || !adapter.isMoving())
			finish();
		else {
			// Reached only when the adapter reports moved modules; its groups, not moduleLists,
			// are serialised.
			List<List<AllInfo>> moduleList = adapter.getGroups();
			List<ZjsyCityMainName> homeModules = moduleList.get(0).get(0).getGridModuleList();
			String moduleCodes = "";
			for(int i = 0; i < homeModules.size(); i++) {
				if(i == homeModules.size() - 1) {
					moduleCodes = moduleCodes + homeModules.get(i).getKey();
				} else {
					moduleCodes = moduleCodes + homeModules.get(i).getKey() + ",";
				}
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("t", TimeUtils.currentTime());
			DictionaryPrefs prefs2 = DictionaryPrefs.getInstance(ZjsyApplication.getInstance());
			String openId = prefs2.getDefault("user_openid");
			map.put("openid", openId);
			DictionaryPrefs prefs = DictionaryPrefs.getInstance(NewAllActivity.this);
			String userId = prefs.getDefault("user_id");
			map.put("userId", userId);
			// buildTemplateJson also stores the array in templateJson, which the 100101 reply
			// saves on success.
			map.put("templateInfo", buildTemplateJson(moduleList));
			map.put("sign_type", "md5");
			// Computed last, over every other parameter including the template JSON.
			String sign = Md5Util.md5(QueryStrings.buildSignedQuery(map));
			map.put("sign", sign);
			netRequest.request(100101, map);
		}
	}

	/*
	 * 更新模块列表的视图
	 */
	public final void updateAdapter() {
		// Same adapter setup as loadModules but without setting titles, so it only redraws current
		// data; when reusing the adapter, the loading layout follows isEditable.
		if (null == adapter) {
			adapter = new ModuleGridAdapter(com.ixlavik.intelligenceportal.BaseActivity.sInstance, this, moduleLists, mHandler);
			adapter.setExpanded(isEditable);

			adapter.createGridAdapters(moduleLists);
			listView.setAdapter(adapter);
		} else {

			if (isEditable) {
				showLoadingLayout();
			} else {
				hideLoadingLayout();
			}
			adapter.setExpanded(isEditable);
			adapter.createGridAdapters(moduleLists);
			adapter.notifyDataSetChanged();
		}
		listView.setVisibility(View.VISIBLE);
		IpApplication.getInstance().onPushMessage(adapter);
		adapter.setListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.edit_but:
				if (null != adapter && null != editButton) {
					// Toggles edit mode: leaving it hides the overlay and saves, which may close
					// the screen; entering it shows the overlay. The adapter is then rebuilt with
					// the flipped state.
					boolean isEdit = adapter.getExpanded();
					if (isEdit) {
						hideLoadingLayout();
						saveModuleSelection();
					} else {
						showLoadingLayout();
					}
					isEdit = !isEdit;
					adapter.setExpanded(isEdit);
					adapter.createGridAdapters(moduleLists);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_all);
		netRequest = new ApiClient(this, mHandler);
		gson = new Gson();
		titleText = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.all_listview);
		headerLayout = (RelativeLayout) findViewById(R.id.title);
		editButton = (TextView) findViewById(R.id.edit_but);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		editButton.setOnClickListener(this);
		// Both lists must exist before loadModules runs, since it clears them.
		moduleLists = new ArrayList<List<AllInfo>>();
		classifyNames = new ArrayList<String>();
		titleText.setText("全部");
		// Only user type "0" starts editable, with the overlay shown.
		if (!"0".equals(ZjsyApplication.getInstance().getUserType2())) {
			isEditable = false;
			hideLoadingBar();
		} else {
			isEditable = true;
			showLoadingLayout();
		}
		// 1.加载本地模块
		loadModules(loadCachedModules());
		// 2.请求最新模块
		requestMenuUpdate();
		// 3.请求最新模块模板
		requestTemplateUpdate();
	}

	@Override
	public void onDestroy() {
		// Clears the static views only if they belong to this instance, so a newer instance's
		// views survive.
		if (loadingLayout != null && loadingLayout.getContext() == this) {
			editButton = null;
			loadingLayout = null;
		}
		super.onDestroy();
	}

	public final String buildTemplateJson(List<List<AllInfo>> allModules) {
		// 创建模板上传参数
		templateJson = new JSONArray();
		// Null or empty input yields "[]" and still replaces templateJson.
		if (null == allModules || allModules.isEmpty()) {
			return templateJson.toString();
		}
		try {
			// 遍历所有模块
			for (int i = 0; i < allModules.size(); i++) {
				List<AllInfo> itemList = allModules.get(i);
				JSONObject dataJson = new JSONObject();
				JSONArray moduleListJson = new JSONArray();
				// 处理所有集合中的元素
				for (int k = 0; k < itemList.size(); k++) {
					AllInfo tt = (AllInfo) allModules.get(i).get(k);
					List<ZjsyCityMainName> moduleListJsonsub = (List<ZjsyCityMainName>) allModules.get(i).get(k)
							.getGridModuleList();
					JSONArray moduleKeyJson = new JSONArray();
					JSONObject moduleLeaveJson = new JSONObject();
					// 取出集合中第j个元素并添加到要上传的json文件中 每行中的单个功能模块
					for (int j = 0; j < moduleListJsonsub.size(); j++) {
						JSONObject templateObj = new JSONObject();
						templateObj.put("name", moduleListJsonsub.get(j).getName());
						templateObj.put("key", moduleListJsonsub.get(j).getKey());
						moduleKeyJson.put(j, templateObj);
					}
					moduleLeaveJson.put("classify", tt.getTitle());
					moduleLeaveJson.put("moduleList", moduleKeyJson);
					moduleListJson.put(k, moduleLeaveJson);
				}
				dataJson.put("classify", classifyNames.get(i));
				dataJson.put("moduleList", moduleListJson);
				templateJson.put(i, dataJson);
			}
		} catch (JSONException ex) {
			// A JSON error stops the loops, and the array built so far is returned.
			ex.printStackTrace();
		}
		return templateJson.toString();
	}
}
