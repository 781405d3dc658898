/*
 * Shows every module icon on the "all" screen, grouped by classify, as a list of grids. createView
 * first reads the cached grid layout, or a built-in default, together with the cached menu.
 * parseGrid turns that layout into nested groups and binds them to a ModuleGridAdapter. Fresh menu
 * and template lists are then requested, and each successful reply reloads the grid from the
 * cache. The expand text and icon toggle the adapter's expanded mode and the loading, content and
 * error panels, reset reparses the cache, and a classify passed in the intent scrolls the list to
 * its group on the first bind.
 */
package com.zj.smartcity.zhijiang.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.ALLMoudleInfo;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.MenuBean;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.util.prefs.PreferenceHelper;
import app.city.grid2.ModuleGridAdapter;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util.Md5Util;
import app.util2.MenuLoader;
import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 · 文件名〖 LCAllActivity
 · 功能 〖 根据各个分类显示不同种类的图标
 */

public class LCAllActivity extends BaseActivity implements View.OnClickListener, ModuleGridAdapter.ModuleChangeListener {
    public TextView titleText;
    /**
     * These views are static so the static showContentState can reach them. Each createView
     * overwrites them, so they always point at the most recently created instance.
     */
    public static TextView resetText;
    public static TextView expandText2;
    public static ImageView expandIcon;
    public RelativeLayout backLayout, moduleLayout;
    public ListView listView;
    public Gson jsonParser;

    public View rootView;
    /**
     * One inner list per classify, plus an optional empty "首页模块" group at index 0. Each AllInfo is
     * one titled sub-group holding its grid items. The adapter receives this same list object, so
     * parseGrid clears and refills it rather than replacing it.
     */
    public List<List<AllInfo>> allGroups;
    /**
     * Serialized into the "citygrid" cache entry when task 100101 replies with flag 1.
     */
    public JSONArray cachedMenu=null;
    /**
     * When true, parseGrid makes sure a leading "首页模块" group exists and the adapter opens
     * expanded. When false, a leading "首页模块" classify in the data is skipped.
     */
    public static boolean showHomeModule;
    public List<String> classifyNames;
    /**
     * Comes from the intent extra "classify" and may be null. parseGrid stores the list position
     * of the matching group in selectedIndex.
     */
    public String selectedClassify="";
    /**
     * -1 means no pending scroll. The first adapter bind consumes the value and resets it.
     */
    public int selectedIndex=-1;
    public ModuleGridAdapter adapter;
    public ApiClient requester;

    public static RelativeLayout loadingLayout;
    public static RelativeLayout contentLayout;
    public static RelativeLayout errorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedClassify=getIntent().getStringExtra("classify");
        LayoutInflater inflater = LayoutInflater.from(this);
        // createView also loads the grid and fires both requests, so all of that starts during
        // onCreate.
        rootView = createView(inflater, null, null);
        setContentView(rootView);
    }

    @Override
    public void onDestroy() {
        // The static views are cleared only if loadingLayout still belongs to this activity.
        // Example: A is created, then B, then A is destroyed; loadingLayout's context is B, so B's
        // views are kept.
        if (loadingLayout != null && loadingLayout.getContext() == this) {
            resetText = null;
            expandText2 = null;
            expandIcon = null;
            loadingLayout = null;
            contentLayout = null;
            errorLayout = null;
        }
        super.onDestroy();
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131427521, null);
        // Replies are delivered through mHandler and arrive in onPostHandle with their task id.
        requester = new ApiClient(this, mHandler);
        jsonParser = new Gson();

        titleText = (TextView) rootView.findViewById(R.id.title_content);
        listView = (ListView)rootView.findViewById(R.id.main_list);
        moduleLayout = (RelativeLayout)rootView.findViewById(R.id.module_layout);

        expandText2 = (TextView) rootView.findViewById(R.id.expand_text);
        resetText = (TextView) rootView.findViewById(R.id.reset_text);
        expandIcon = (ImageView) rootView.findViewById(R.id.expand_icon);
        contentLayout = (RelativeLayout)rootView.findViewById(R.id.content_layout);
        errorLayout = (RelativeLayout)rootView.findViewById(R.id.error_layout);
        loadingLayout = (RelativeLayout)rootView.findViewById(R.id.loading_layout);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.back_layout);

        expandText2.setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        resetText.setOnClickListener(this);

        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.VISIBLE);
        // Both lists must exist before loadGrid runs, because parseGrid clears them first.
        allGroups = new ArrayList<List<AllInfo>>();
        classifyNames=new ArrayList<String>();
        titleText.setText("全部");

        // The cached or default grid is shown before the network requests go out, so the screen is
        // filled while waiting. Each successful reply calls loadGrid again.
        loadGrid();
        requestMenuList();
        requestTemplateList();

        // Compares the application's stored user type with "0"; NetWorkErrorActivity sets "0"
        // after a login whose isAuth is not "0".
        if (!"0".equals(ZjsyApplication.getInstance().getUserType2())) {
            resetLayouts();
        }else{
            hideLayouts();
        }
        return rootView;
    }

    /**
     * Returns the layout parsed from the "citygrid" cache entry, or from the built-in string when
     * that entry is null or empty. As a side effect, a cached "menu" entry is parsed as a
     * MenuBean, its menuVersion is stored, and ZjsyApplication.cityModules is refilled keyed by
     * menu code, which parseGrid uses to look up each key. Returns null if any step throws.
     */
    public final JSONArray loadMenuCache() {
        Gson jsonParser = new Gson();
        JSONArray rst = null;
        try {
            String gridStr = PreferenceHelper.getCacheStore(this).get("citygrid");
            String menuList = PreferenceHelper.getCacheStore(this).get("menu");

            if(gridStr==null || gridStr.equals("")){
                // Built-in layout used when nothing is cached yet.
                gridStr="[{\"classify\":\"政务\",\"moduleList\":[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_city_12139\",\"name\":\"城管随手拍\"},{\"key\":\"ha_city_flfw\",\"name\":\"法律服务\"},{\"key\":\"ha_city_wjw\",\"name\":\"警务服务\"},{\"key\":\"ha_city_shzzcx\",\"name\":\"社会组织查询\"},{\"key\":\"ha_city_bsdt\",\"name\":\"办税地图\"}]},{\"classify\":\"便民\",\"moduleList\":[{\"key\":\"ha_city_zhly\",\"name\":\"畅游枝江\"},{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\"},{\"key\":\"ha_city_hydj\",\"name\":\"婚姻登记\"},{\"key\":\"ha_city_bmrx\",\"name\":\"便民热线\"},{\"key\":\"ha_city_wygl\",\"name\":\"小区物业\"},{\"key\":\"ha_city_bmsdd\",\"name\":\"便民疏导点\"},{\"key\":\"ha_city_snwwifi\",\"name\":\"免费WIFI\"},{\"key\":\"ha_city_bdtq\",\"name\":\"本地天气\"},{\"key\":\"ha_city_zhhb\",\"name\":\"空气质量\"}]},{\"classify\":\"交通\",\"moduleList\":[{\"key\":\"ha_city_gjcx\",\"name\":\"公交出行\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_jkmnks\",\"name\":\"驾考模拟\"},{\"key\":\"ha_city_hbcx\",\"name\":\"航班查询\"},{\"key\":\"ha_city_cjjsq\",\"name\":\"车检计算器\"},{\"key\":\"ha_city_spd\",\"name\":\"票务服务\"}]},{\"classify\":\"健康\",\"moduleList\":[{\"key\":\"ha_city_ybyp\",\"name\":\"医保药品\"},{\"key\":\"ha_city_ybddcx\",\"name\":\"医保定点机构\"},{\"key\":\"ha_city_fyjk\",\"name\":\"妇幼健康\"},{\"key\":\"ha_city_jjsc\",\"name\":\"急救手册\"}]},{\"classify\":\"其他\",\"moduleList\":[{\"key\":\"ha_city_csfw\",\"name\":\"慈善服务\"},{\"key\":\"ha_culture_service\",\"name\":\"文化服务站\"}]}]";
            }

            // An empty menu cache leaves cityModules and menuVersion as they were.
            if(menuList==null || menuList.equals("")) {
            }else {
                MenuBean bean = jsonParser.fromJson(menuList.toString(), MenuBean.class);
                PreferenceHelper.getCacheStore(this).put("menuVersion", bean.getMenuVersion());
                List<ZjsyCityModuleEntity> menuInfos = bean.getZjsyCityModuleEntities();
                int menuSize = menuInfos.size();
                // The map is cleared only when the new list has entries, so an empty menu list
                // keeps the existing modules.
                if (menuSize > 0) {
                    ZjsyApplication.cityModules.clear();
                    for (int i = 0; i < menuSize; i++) {
                        ZjsyApplication.cityModules.put(menuInfos.get(i).getMenuCode(), menuInfos.get(i));
                    }
                }
            }

            rst = new JSONArray(gridStr);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rst;
    }
    /**
     * Requires createView to have run and onDestroy not to have cleared the static panels.
     */
    public static void showContentState() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public final void hideLayouts() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    public final void resetLayouts() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The expand text and the expand icon are handled the same way.
        switch (v.getId()) {
            case R.id.expand_text:
                if (adapter != null && expandText2 != null && expandIcon != null) {

                    // The panels follow the state being entered: collapsing hides all three, and
                    // expanding shows only the content panel. The flag is then flipped and the
                    // per-group grid adapters are rebuilt from allGroups so the list redraws in
                    // the new mode.
                    boolean expand = adapter.getExpanded();
                    if (expand) {
                        hideLayouts();
                        reserved();
                    } else {
                        showContentState();
                    }
                    adapter.setExpanded(!expand);
                    adapter.createGridAdapters(allGroups);
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.expand_icon:
                if (adapter != null && expandText2 != null && expandIcon != null) {

                    boolean expand = adapter.getExpanded();
                    if (expand) {
                        hideLayouts();
                        reserved();
                    } else {
                        showContentState();
                    }
                    adapter.setExpanded(!expand);
                    adapter.createGridAdapters(allGroups);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.reset_text:

                // 重置图标分类，从缓存中按原分类读取
                hideLayouts();
                // If the reparse below succeeds, parseGrid sets the expanded flag again from
                // showHomeModule. If the cache load returns null, the list is hidden and the flag
                // stays false.
                if (adapter != null) {
                    adapter.setExpanded(false);
                }
                // loadMenuCache also rebuilds cityModules, so the reset picks up the latest cached
                // menu entries as well as the layout.
                parseGrid(loadMenuCache());
                break;
            case R.id.back_layout:
                finish();
                break;

            default:break;

        }
    }
    public final void reserved(){
    }
    /**
     * Rebinds the current allGroups without reparsing. On the first call it creates the adapter as
     * parseGrid does, but it sets no titles and does no scroll. It registers the adapter for push
     * messages and as the change listener on every call.
     */
    public final void refreshAdapter() {
        if (adapter == null) {
            // 首次加载
            if (showHomeModule) {
                showContentState();
            } else {
                hideLayouts();
            }

            adapter = new ModuleGridAdapter(com.ixlavik.intelligenceportal.BaseActivity.sInstance, this, allGroups, mHandler);
            adapter.setExpanded(showHomeModule);
            adapter.createGridAdapters(allGroups);
            listView.setAdapter(adapter);
        } else {
            if (showHomeModule) {
                showContentState();
            } else {
                hideLayouts();
            }

            adapter.setExpanded(showHomeModule);
            adapter.createGridAdapters(allGroups);
            adapter.notifyDataSetChanged();
        }
        listView.setVisibility(View.VISIBLE);
        IpApplication.getInstance().onPushMessage(adapter);
        adapter.setListener(this);
    }

    /**
     * Reloads from the cache and rebinds. It runs at start and after each menu or template reply.
     */
    public final void loadGrid() {
        try {
            JSONArray array = loadMenuCache();
            parseGrid(array);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onPostHandle(int taskId, Object t, int status, String message) {
        super.onPostHandle(taskId, t, status, message);
        // Non-success statuses go to ModuleNavigator.showError for every task id.
        if (ModuleNavigator.isSuccessCode(status)) {
            Gson parser = new Gson();
            switch (taskId) {
                case 100101:
                    JSONObject jsonResult = (JSONObject) ((ApiResult) t).getData();
                    // Only a reply flag of 1 persists the layout.
                    if (jsonResult.optInt("flag") == 1) {
                        PreferenceHelper.getCacheStore(this).put("citygrid", cachedMenu.toString());
                    }
                    break;
                case 100031:
                    try {
                        // MenuLoader processes the reply, then the grid is reloaded from the
                        // cache. If that throws, the stored menuVersion is blanked, so the next
                        // requestMenuList sends an empty version.
                        MenuLoader.requestMenuList(this, (ApiResult) t);
                        loadGrid();
                    } catch (Exception ex) {
                        System.out.println("--------REQUEST_MENULIST---alla--error---"+ex.getMessage());
                        PreferenceHelper.getCacheStore(this).put("menuVersion", "");
                        ex.printStackTrace();
                    }
                    break;
                case 100032:
                    try {
                        // Same pattern as the menu reply: on failure the stored templateVersion is
                        // blanked for the next request.
                        MenuLoader.requestTemplateList(this, (ApiResult) t);
                        loadGrid();
                    } catch (Exception ex) {
                        System.out.println("--------REQUEST_TEMPLATELIST---alla--error---"+ex.getMessage());
                        PreferenceHelper.getCacheStore(this).put("templateVersion", "");
                        ex.printStackTrace();
                    }
                    break;
            }
        } else {
            ModuleNavigator.showError(this, taskId, status, message);
        }
    }

    // 解析grid数据
    public void parseGrid(JSONArray result) {
        // Example: with showHomeModule false and classifies [首页模块, 政务, 便民], to becomes 1, so 政务 is
        // at index 0 and 便民 at index 1. With showHomeModule true and first classify 政务, an empty
        // 首页模块 group is inserted first and 政务 moves to index 1.
        System.out.println("--parseGridAll--"+result);
        allGroups.clear();
        classifyNames.clear();
        try {
            if (null == result) {
                // A null layout, from a failed cache load, hides the list and leaves the groups
                // empty with the adapter untouched.
                listView.setVisibility(View.GONE);
                return;
            }

            List<AllInfo> modules = new ArrayList<AllInfo>();
            // jsonList.get(0) below needs a non-empty array. An empty one throws, the exception is
            // caught at the end, and the lists stay cleared.
            List<ALLMoudleInfo> jsonList = jsonParser.fromJson(result.toString(), new com.google.gson.reflect.TypeToken<List<ALLMoudleInfo>>(){}.getType());
            int to=0;
            if(showHomeModule){
                if(!"首页模块".equals(jsonList.get(0).getClassify())) {
                    List<AllInfo> tmp = new ArrayList<AllInfo>();
                    AllInfo tmpInfo = new AllInfo();
                    tmpInfo.setGridModuleList(new ArrayList<ZjsyCityMainName>());
                    tmpInfo.setTitle("首页模块");
                    tmp.add(tmpInfo);
                    allGroups.add(tmp);
                    classifyNames.add("首页模块");
                }
            }else{
                if("首页模块".equals(jsonList.get(0).getClassify())){
                    to=1;
                }
            }
            for(int t=to;t<result.length();t++) {
                List<ALLMoudleInfo.ModuleListBeanX> subList = jsonList.get(t).getModuleList();
                classifyNames.add(jsonList.get(t).getClassify());
                if(selectedClassify!=null && !selectedClassify.equals("") && selectedClassify.equals(jsonList.get(t).getClassify())){
                    // Taken before this classify's group is added, so it equals that group's
                    // position in allGroups, counting an inserted home group.
                    selectedIndex=allGroups.size();
                    System.out.println("-------classifySelectedIndex-----"+t+"||"+to+"||"+jsonList.get(t).getClassify()+"||"+selectedClassify);
                }
                List<AllInfo> groupData = new ArrayList<AllInfo>();

                for (int i = 0; i < subList.size(); i++) {

                    List<ZjsyCityMainName> childData = new ArrayList<ZjsyCityMainName>();
                    childData.clear();
                    AllInfo groupInfo = new AllInfo();


                    List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> list = new ArrayList<>();
                    list = jsonList.get(t).getModuleList().get(i).getModuleList();
                    String classify = jsonList.get(t).getModuleList().get(i).getClassify();
                    // 遍历每个分组内部三级界面

                    for (int n = 0; n < list.size(); n++) {
                        String key=list.get(n).getKey();
                        ZjsyCityModuleEntity config = ZjsyApplication.getInstance().getCityModule(key);
                        // A key with no city module entry still shows, using the name from the
                        // layout and empty url, icon, type and id. A known key takes its code,
                        // name, href, icon, type and id from the entity.
                        if (config==null) {
                            ZjsyCityMainName customEntity = new ZjsyCityMainName(key, 2131165291, list.get(n).getName());
                            customEntity.setMoudleUrl("");
                            customEntity.setMoudlePicUrl("");
                            customEntity.setMoudleType("");
                            customEntity.setCityClassid("");
                            childData.add(customEntity);
                        }else {
                            ZjsyCityMainName customEntity = new ZjsyCityMainName(config.getMenuCode(), 2131165291, config.getMenuName());
                            customEntity.setMoudleUrl(config.getMenuHref());
                            customEntity.setMoudlePicUrl(config.getAndroidIcon());
                            customEntity.setMoudleType(config.getMenuType());
                            customEntity.setCityClassid(config.getId());
                            childData.add(customEntity);
                        }
                    }
                    groupInfo.setTitle(classify);
                    groupInfo.setGridModuleList(childData);

                    // 添加单个分类内的某个分组数据
                    groupData.add(groupInfo);
                }
                // 添加一个分类数据
                allGroups.add(groupData);

            }

            // The first bind creates the adapter and may scroll. Later binds reuse the adapter and
            // only refresh the titles, mode and grids.
            if (adapter == null) {
                // 首次加载
                if (showHomeModule) {
                    showContentState();
                } else {
                    hideLayouts();
                }

                adapter = new ModuleGridAdapter(com.ixlavik.intelligenceportal.BaseActivity.sInstance, this, allGroups, mHandler);
                adapter.setTitles(classifyNames);
                adapter.setExpanded(showHomeModule);
                adapter.createGridAdapters(allGroups);
                listView.setAdapter(adapter);

                // The scroll happens only on this first bind. Clearing both fields stops later
                // reparses from jumping back.
                if(selectedIndex!=-1){
                    listView.setSelection(selectedIndex);
                    selectedIndex=-1;
                    selectedClassify="";
                }
            } else {
                if (showHomeModule) {
                    showContentState();
                } else {
                    hideLayouts();
                }

                adapter.setExpanded(showHomeModule);
                adapter.setTitles(classifyNames);
                adapter.createGridAdapters(allGroups);
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
            // The adapter is registered for push messages and as listener after every successful
            // parse.
            IpApplication.getInstance().onPushMessage(adapter);
            adapter.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 地市菜单请求
     */
    public final void requestMenuList() {
        // Sends the timestamp, the openid, and the cached menuVersion so the server can tell what
        // the client already has. The sign is an MD5 of the query built from the entries already
        // in the map, so it must be added last. The reply arrives as task 100031.
        Map<String, String> session = new HashMap<String, String>();
        session.put("t", TimeUtils.getTimestamp());
        session.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        session.put("menuVersion", PreferenceHelper.getCacheStore(this).get("menuVersion"));
        session.put("sign_type", "md5");
        session.put("sign", Md5Util.md5(QueryStrings
                .buildSignedQuery(session)));
        requester.request(100031, session);
    }

    /**
     * 模板请求
     */
    public final void requestTemplateList() {
        // Like requestMenuList, but it also sends userId and the cached templateVersion. The reply
        // arrives as task 100032.
        Map<String, String> session = new HashMap<String, String>();
        session.put("t", TimeUtils.getTimestamp());
        session.put("sign_type", "md5");
        session.put("userId", DictionaryPrefs.getInstance(this).getDefault("user_id"));
        session.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        session.put("templateVersion", PreferenceHelper.getCacheStore(this).get("templateVersion"));
        session.put("sign", Md5Util.md5(QueryStrings
                .buildSignedQuery(session)));
        requester.request(100032, session);
    }
    @Override
    public void onTabChanged() {
        this.refreshAdapter();
    }

}
