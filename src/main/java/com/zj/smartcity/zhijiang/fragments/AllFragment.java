/*
 * Shows a list of titled groups, each drawing a grid of service modules. On creation it draws at
 * once from the cached grid or a built-in default, then sends two signed requests, menu (flag
 * 100031) and page template (flag 100032); each successful response updates the preference cache
 * and redraws through renderGrid(loadCachedGrid()). Menu entries live in
 * ZjsyApplication.cityModules keyed by menu code, and renderGrid looks each grid key up there for
 * name, link, icon and type, falling back to the key and label carried by the grid JSON. Versions
 * cached from earlier responses are sent back with each request.
 */
package com.zj.smartcity.zhijiang.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseFragment;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.MenuBean;
import com.zj.smartcity.zhijiang.model.main.city.TempBean;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;
import com.zj.smartcity.zhijiang.utils.view.MyGridView;

import app.util.DensityUtil;
import app.city.adapter.CityAdapter;
import app.city.adapter.CityGroup;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util.DisplayUtil;
import app.util2.MessageDispatcher;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.util.prefs.DictionaryPrefs;
import app.util.Md5Util;
import app.util.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFragment extends BaseFragment {

    public View rootView;

    public TextView titleView;
    public ListView listView;
    public RelativeLayout headerLayout;

    /**
     * Shared with the adapter: renderGrid clears and refills this same list, so
     * notifyDataSetChanged picks up the new rows.
     */
    public List<AllInfo> infoList;
    /**
     * Created by the first successful render and reused after that.
     */
    public AllInfoAdapter adapter;
    /**
     * Built with messageHandler; each request carries an integer flag that onResultReceived
     * switches on.
     */
    public ApiClient presenter;

    public Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_all, null);

        presenter = new ApiClient(getActivity(), messageHandler);
        gson = new Gson();

        titleView = (TextView) rootView.findViewById(R.id.title);
        listView = (ListView) rootView.findViewById(R.id.listView);
        headerLayout = rootView.findViewById(R.id.headerLayout);

        infoList = new ArrayList<>();
        titleView.setText("全部");

         // Copies the title's layout params and adds a top margin equal to the top inset, so the
         // title sits below the status bar area.
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(titleView.getLayoutParams());

        layoutParams.setMargins(0, DisplayUtil.getTopInset(getActivity()), 0, 0);
        titleView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();

        // Header height is the status bar height plus 50dp; for example a 72 px status bar and
        // dp2px(50) returning 150 give a 222 px header.
        layoutParams2.height = StatusBarUtil.getStatusBarHeight((Context) getActivity()) + DensityUtil.dp2px(getActivity(), 50);

        headerLayout.setLayoutParams(layoutParams2);

        // Drawing from cache first keeps the list filled while both requests are pending.
        renderGrid(loadCachedGrid());

        requestMenu();
        requestTemplate();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // infoList is only set in onCreateView, so this check skips visibility calls that arrive
        // before the views exist.
        if (isVisibleToUser && infoList != null) {
            renderGrid(loadCachedGrid());
        }
    }


    /**
     * Returns the group array to draw: the cached citygrid value, or the built-in default when
     * that is null or empty. Along the way it rebuilds cityModules and menuVersion from the cached
     * menu JSON, so the following renderGrid can resolve keys, and writes the chosen grid back
     * under citygrid. If anything throws, the result is null, which renderGrid treats as hiding
     * the list.
     */
    public final JSONArray loadCachedGrid() {
        Gson gson=new Gson();
        JSONArray jsonArray= null;
        try {
            String cache=PreferenceHelper.getCacheStore(getActivity()).get("citygrid");
            String menus =PreferenceHelper.getCacheStore(getActivity()).get("menu");
            if (cache==null||cache.equals("")){
                // Built-in grid used until a template has been cached
                cache="[{\"classify\":\"交通\",\"moduleList\":[{\"key\": \"ha_city_tcc\",\"name\": \"停车场\"},"+
                        "{ \"key\": \"ha_city_cjjsq\", \"name\": \"车检计算器\"},"+
                        "{ \"key\": \"ha_city_hbcx\", \"name\": \"航班查询\"},"+
                        "{ \"key\": \"ha_city_spd\", \"name\": \"售票点\"}"+
                        "]},{\"classify\":\"便民类\",\"moduleList\":["+
                        "{ \"key\": \"ha_city_cyha\", \"name\": \"畅游枝江\"},"+
                        "{ \"key\": \"ha_city_bmrx\", \"name\": \"便民热线\"},"+
                        "{ \"key\": \"ha_city_nykp\", \"name\": \"农业科普\"},"+
                        "{ \"key\": \"ha_city_wygl\", \"name\": \"小区物业\"},"+
                        "{ \"key\": \"ha_city_zgc\", \"name\": \"找公厕\"}"+
                        "]},{\"classify\":\"政务类\",\"moduleList\":["+
                        "{ \"key\": \"ha_city_zwfw\", \"name\": \"政务服务\"},"+
                        "{ \"key\": \"ha_city_bsdt\", \"name\": \"办税地图\" },"+
                        "{ \"key\": \"ha_city_flfw\", \"name\": \"法律服务\"},"+
                        "{ \"key\": \"ha_city_ssp\", \"name\": \"随手拍\"},"+
                        "{ \"key\": \"ha_city_12345\", \"name\": \"12345热线\"}"+
                        "]},{\"classify\":\"健康类\",\"moduleList\":["+
                        "{ \"key\": \"ha_city_jjsc\", \"name\": \"急救手册\"},"+
                        "{ \"key\": \"ha_city_ybyp\", \"name\": \"医保药品\"},"+
                        "{ \"key\": \"ha_city_harmyy\", \"name\": \"枝江人民医院\"},"+
                        "{ \"key\": \"ha_city_ybddcx\", \"name\": \"医保定点机构\"}]"+
                        "},{\"classify\":\"文体类\",\"moduleList\":["+
                        "{ \"key\": \"ha_culture_service\", \"name\": \"文化服务站\"}]"+
                        "},{\"classify\":\"其他\",\"moduleList\":["+
                        "{ \"key\": \"ha_city_bdtq\", \"name\": \"天气\"},"+
                        "{ \"key\": \"ha_city_zhhb\", \"name\": \"空气质量\"} ]"+
                        "}]";
            }

            // The module map is replaced only when the cached menu has at least one entry; an
            // empty list leaves the current map in place.
            if (menus!=null&&!menus.equals("")) {
                MenuBean menuBeans = gson.fromJson(menus.toString(), MenuBean.class);
                PreferenceHelper.getCacheStore(getActivity()).put("menuVersion", menuBeans.getMenuVersion());
                List<ZjsyCityModuleEntity> list = menuBeans.getZjsyCityModuleEntities();
                int size = list.size();
                if (size > 0) {
                    ZjsyApplication.cityModules.clear();
                    for (int i = 0; i < size; i++) {
                        ZjsyApplication.cityModules.put(list.get(i).getMenuCode(), list.get(i));
                    }
                }
            }

            // Writing back stores the default on first run, so later calls read it from the cache.
            PreferenceHelper.getCacheStore(getActivity()).put("citygrid",cache.toString());
            jsonArray=new JSONArray(cache);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonArray;
    }
    /**
     * Sends t, openid, the cached menuVersion and sign_type, then adds sign, the MD5 of
     * QueryStrings.buildSignedQuery over those four entries. sign goes in after hashing, so it is
     * not part of its own input.
     */
    public final void requestMenu() {
        Map<String, Object> params = new HashMap<>();

        params.put("t", TimeUtils.getTimestamp());
        params.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        params.put("menuVersion",PreferenceHelper.getCacheStore(getActivity()).get("menuVersion"));
        params.put("sign_type", "md5");
        String searchString = QueryStrings.buildSignedQuery(params);
        String sign = Md5Util.md5(searchString);
        params.put("sign", sign);
        presenter.request(100031, params);

    }

    /**
     * Signed the same way as requestMenu, with userId and the cached templateVersion in place of
     * menuVersion; its response comes back under flag 100032.
     */
    public final void requestTemplate() {
        Map<String, Object> params = new HashMap<>();

        params.put("t", TimeUtils.getTimestamp());
        params.put("sign_type", "md5");
        params.put("userId", DictionaryPrefs.getInstance(getActivity()).getDefault("user_id"));
        params.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        params.put("templateVersion",PreferenceHelper.getCacheStore(getActivity()).get("templateVersion"));
        String searchString = QueryStrings.buildSignedQuery(params);
        String sign = Md5Util.md5(searchString);
        params.put("sign", sign);

        presenter.request(100032, params);


    }

    @Override
    public void onResultReceived(int flag, Object sender, int resultCode, String message) {
        super.onResultReceived(flag, sender, resultCode, message);

        // Codes rejected by ModuleNavigator.isSuccessCode go to ModuleNavigator.showError; flags
        // other than the two handled below are ignored.
        if (ModuleNavigator.isSuccessCode(resultCode)) {
            Gson gson = new Gson();
            switch (flag) {
                case 100031:

                    // The data is parsed into MenuBean and then turned back into JSON by Gson;
                    // that text is what gets cached under menu and parsed again by loadCachedGrid.
                    MenuBean menuBean = gson.fromJson(((ApiResult)
                            sender).getData().toString(), MenuBean.class);
                    PreferenceHelper.getCacheStore(getActivity()).put("menuVersion", menuBean.getMenuVersion());
                    List<ZjsyCityModuleEntity> list = menuBean.getZjsyCityModuleEntities();
                    JsonElement ModuleElements = new Gson().toJsonTree(menuBean, new TypeToken<MenuBean>() {
                    }.getType()).getAsJsonObject();
                    int size = list.size();
                    // menuVersion is stored above before this check, so it updates even for an
                    // empty list; only a non-empty list replaces the cached menu, the module map
                    // and the drawn grid.
                    if (size > 0) {
                        PreferenceHelper.getCacheStore(getActivity()).put("menu", ModuleElements.toString());
                        ZjsyApplication.cityModules.clear();
                        for (int i = 0; i < size; i++) {
                            ZjsyApplication.cityModules.put(list.get(i).getMenuCode(), list.get(i));
                        }
                        renderGrid(loadCachedGrid());
                    }

                    break;
                case 100032:
                    final ApiResult AllHomeResult = (ApiResult) sender;
                    // The template comes as a JSON string under value; optString gives "" when the
                    // key is missing, and that skips the whole update below.
                    String result = ((JSONObject) AllHomeResult.getData()).optString("value");
                    String templateVersion = ((JSONObject) AllHomeResult.getData()).optString("templateVersion");

                    if (!"".equals(result)) {
                        TempBean tempBean = gson.fromJson(result.toString(), TempBean.class);

                        // Each template section becomes a JsonElement so it can be cached as JSON
                        // text under its own key.
                        JsonElement navigationE = new Gson().toJsonTree(tempBean.getNavigation()
                                , new TypeToken<List<TempBean.City.LT>>() {
                                }.getType()).getAsJsonArray();

                        JsonElement lookMoreE = new Gson().toJsonTree(tempBean.getMoretemp()
                                , new TypeToken<List<TempBean.City.LT>>() {
                                }.getType()).getAsJsonArray();


                        JsonElement homeElements = new Gson().toJsonTree(tempBean.getMyhome()
                                , new TypeToken<List<List<TempBean.Myhome>>>() {
                                }.getType()).getAsJsonArray();


                        JsonElement citytemp = new Gson().toJsonTree(tempBean.getCitytemp()
                                , new TypeToken<List<TempBean.CityTemp>>() {
                                }.getType()).getAsJsonArray();

                        PreferenceHelper.getCacheStore(getActivity()).put("navigationgrid", navigationE.toString());
                        // The moretemp section becomes the citygrid this screen reads, replacing
                        // the built-in default from then on.
                        PreferenceHelper.getCacheStore(getActivity()).put("citygrid", lookMoreE.toString());
                        PreferenceHelper.getCacheStore(getActivity()).put("homelist", homeElements.toString());
                        PreferenceHelper.getCacheStore(getActivity()).put("templateVersion", templateVersion);


                        // New citytemp JSON is compared with the cached copy before the put below
                        // overwrites it; any difference sets isTempRefresh to "true". Swapping the
                        // two steps would make them always equal.
                        if (!citytemp.toString().equals(PreferenceHelper.getCacheStore(getActivity()).get("citytemp"))) {
                            DictionaryPrefs.getInstance(getActivity()).saveDefault("isTempRefresh", "true");
                        }

                        PreferenceHelper.getCacheStore(getActivity()).put("citytemp", citytemp.toString());

                        renderGrid(loadCachedGrid());

                    }
                    break;
            }
        } else {
            ModuleNavigator.showError(getActivity(), flag, resultCode, message);
        }
    }

    /**
     * Turns the group array into AllInfo rows, with each group's name as the title and each child
     * as a ZjsyCityMainName tile. A null array hides the list after clearing infoList. Exceptions
     * are printed and not rethrown.
     */
    public void renderGrid(JSONArray menus) {
        infoList.clear();
        try {
            if (menus == null) {
                listView.setVisibility(View.GONE);
                return;
            }
            List<CityGroup> homeList = new ArrayList<CityGroup>();
            homeList = (List<CityGroup>) gson.fromJson(menus.toString(), new TypeToken<List<CityGroup>>() {
            }.getType());
            // The loop bound is menus.length(); homeList is parsed from the same JSON, so its
            // indices match.
            for (int i = 0; i < menus.length(); i++) {
                List<ZjsyCityMainName> moduleList = new ArrayList<>();
                moduleList.clear();
                AllInfo allInfo = new AllInfo();
                List<CityGroup.GroupLink> list = new ArrayList<CityGroup.GroupLink>();
                list = homeList.get(i).getChildren();
                String title = homeList.get(i).getName();
                for (int j = 0; j < list.size(); j++) {

                    String key=list.get(j).getCode();
                    final ZjsyCityModuleEntity cityModule = ZjsyApplication.getInstance().getCityModule(key);

                    // A key with no cityModules entry still shows, using its code and the grid
                    // label with empty url, icon, type and class id. When an entry exists, the
                    // menu's code, name, link, icon, type and id are used instead.
                    if (cityModule==null){
                        ZjsyCityMainName entface=new ZjsyCityMainName(key, R.drawable.city_loading_logo,list.get(j).getLabel());
                        entface.setMoudleUrl("");
                        entface.setMoudlePicUrl("");
                        entface.setMoudleType("");
                        entface.setCityClassid("");
                        moduleList.add(entface);
                    }
                    else {
                        ZjsyCityMainName entface = new ZjsyCityMainName(cityModule.getMenuCode(), R.drawable.city_loading_logo, cityModule.getMenuName());
                        entface.setMoudleUrl(cityModule.getMenuHref());
                        entface.setMoudlePicUrl(cityModule.getAndroidIcon());
                        entface.setMoudleType(cityModule.getMenuType());
                        entface.setCityClassid(cityModule.getId());
                        moduleList.add(entface);
                    }
                }
                allInfo.setTitle(title);
                allInfo.setGridModuleList(moduleList);
                infoList.add(allInfo);
            }

            // The adapter keeps a reference to infoList, so after the first render a change notice
            // is enough.
            if (adapter == null) {
                adapter = new AllInfoAdapter(getActivity(), infoList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            listView.setVisibility(View.VISIBLE);

             } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * One row per AllInfo; getItem and getItemId both return the position rather than the row.
     */
    public class AllInfoAdapter extends BaseAdapter {
        public Context context;
        public List<AllInfo> infos;

        public AllInfoAdapter(Context context, List<AllInfo> infos) {
            this.context = context;
            this.infos = infos;
        }

        @Override
        public int getCount() {
            return this.infos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is reused through ViewHolder, but each bind builds a new CityAdapter and
         * listener, so a recycled row always shows the group at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final ViewHolder holder;


            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.gv_all_item, null);
                holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.info = this.infos.get(position);
            holder.titleView.setText(holder.info.getTitle());
            holder.adapter = new CityAdapter(context, holder.info.getGridModuleList());
            holder.gridView.setAdapter(holder.adapter);

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped grid cell, shadowing the row position. The key
                    // is looked up in cityModules at tap time, so a tile with no menu entry does
                    // nothing. Otherwise isPassword equal to "1" sets the password flag passed to
                    // MessageDispatcher along with the key and view id.
                    ZjsyCityMainName info=(ZjsyCityMainName) holder.info.getGridModuleList().get(position);
                    ZjsyCityModuleEntity cityModule = ZjsyApplication.getInstance().getCityModule(((ZjsyCityMainName) holder.info.getGridModuleList().get(position)).getKey());

                    if (cityModule!=null) {
                        boolean hasPassword = "1".equals(cityModule.getIsPassword())?true:false;
                        MessageDispatcher.getInstance().postMessage(hasPassword, info.getKey(), view.getId(),getActivity());
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public AllInfo info;
            public MyGridView gridView;
            public TextView titleView;
            public CityAdapter adapter;
        }
    }
}
