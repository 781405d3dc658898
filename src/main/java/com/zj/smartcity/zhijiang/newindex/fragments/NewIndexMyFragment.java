/*
 * Shows the user's own page: a header with avatar, user name and real-name status, a top grid of
 * account figures, and a middle grid and grouped home list of menu entries, all rebuilt from JSON
 * layouts cached in PreferenceHelper. Network replies arrive in onResultReceived keyed by request
 * code. Each reply stores its payload in preferences or user config and most then call
 * refreshIfChanged, which redraws the three sections only when a cached version or balance string
 * differs from the copy held in fields. Other code drives the page through messageHandler2, which
 * onCreateView registers with the application and onDestroyView clears. The user type string from
 * ZjsyApplication picks the guest, unverified or verified layout throughout.
 */
package com.zj.smartcity.zhijiang.newindex.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.AvatarSelectActivity;
import com.zj.smartcity.zhijiang.activities.auth.AuthMainActivity;
import com.zj.smartcity.zhijiang.framework.BaseFragment;
import com.zj.smartcity.zhijiang.model.main.city.MenuBean;
import com.zj.smartcity.zhijiang.model.main.city.MyTopInfo;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;
import com.zj.smartcity.zhijiang.utils.view.MyGridView;
import com.zj.smartcity.zhijiang.activities.newpark.MyListView;

import app.util.BitmapProcessor;
import app.util.DensityUtil;
import app.util.Md5Util;
import app.util.prefs.PreferenceHelper;
import app.portal.main.city.dialog.ActionSheetDialog;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.city.image.ImageUtils;
import app.city.adapter.CityHomeAdapter;
import app.city.adapter.MyTopAdapter;
import app.city.adapter.SimpleCityAdapter;
import app.city.item.ImageSourceDialog;
import app.util2.MaskUtils;
import app.util2.MenuLoader;
import app.util2.MessageDispatcher;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.util2.StoragePaths;
import app.util.prefs.DictionaryPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewIndexMyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by loadTopSection with MyTopInfo entries parsed from the cached "my_top" layout.
     */
    public MyGridView topGridView;

    /**
     * Created on the first successful loadTopSection and reused afterwards, so later refreshes
     * only swap its list and notify.
     */
    public MyTopAdapter topInfoAdapter;

    /**
     * Filled by loadHomeList from the grouped "homelist" layout; taps go through openListItem with
     * R.id.cityListView as the request code.
     */
    public MyListView homeListView;

    /**
     * Filled by loadMidList from the cached "my_mid" layout; taps go through openListItem with
     * R.id.gv2 as the request code.
     */
    public MyGridView midGridView;
    public Gson gson;
    public TextView authStatusText;
    public RelativeLayout settingLayout;
    public TextView userNameText;
    public View rootView;
    public RelativeLayout avatarContainer;
    /**
     * Set in onCreateView with the base class requestHandler; setUserVisibleHint checks it for
     * null because the hint can arrive before the view exists, and every request method
     * dereferences it.
     */
    public ApiClient requestManager;

    /**
     * Last seen values of the four preference entries compared in refreshIfChanged; they start
     * empty, so the first call always counts as changed and loads every section.
     */
    public java.lang.String templateVersion = "";

    public java.lang.String menuVersion = "";
    /**
     * Besides change detection, loadTopSection reads these two balances to fill the matching
     * entries of the top grid.
     */
    public java.lang.String walletBalance = "";
    public java.lang.String ydBalance = "";
    public ImageView avatarImage;
    public ImageView midBackgroundImage;
    /**
     * initViews and message 2 always show one of guestLayout and authLayout and hide the other.
     */
    public LinearLayout guestLayout;
    public LinearLayout authLayout;
    public TextView loginText;


    public SwipeRefreshLayout refreshLayout;
    public CityHomeAdapter homeListAdapter;
    public SimpleCityAdapter midAdapter;
    public TextView topTitleText;
    public TextView homeTitleText;
    /**
     * Receives messages from code holding the handler registered with ZjsyApplication. What 0
     * reloads the avatar from saved user config; 1 and 4 stash a menu key and arguments from a
     * String array in msg.obj, then fetch user info so the profile reply can open that key; 2
     * reapplies the layout for the current user type; 3 only refetches user info.
     */
    public Handler messageHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String avatorurl = DictionaryPrefs.getInstance(getActivity()).getUserConfig("user_avatorurl");
                    loadAvatar(avatorurl);
                    break;
                case 1:
                    String[] results1 = (String[]) msg.obj;
                    // A shorter array leaves the pending fields as they were, but user info is
                    // still requested.
                    if (results1.length >= 2) {
                        pendingKey = results1[0];
                        pendingArg1 = results1[1];
                    }
                    requestUserInfo();
                    break;
                case 2:
                    // Same three-way split as initViews: "1" is the guest view with
                    // pull-to-refresh off, "-1" an account without real-name verification whose
                    // status row opens AuthMainActivity, and any other value a verified account
                    // whose status row is not clickable.
                    if ("1".equals(ZjsyApplication.getInstance().getUserType2())) {
                        refreshLayout.setEnabled(false);
                        guestLayout.setVisibility(View.VISIBLE);
                        authLayout.setVisibility(View.GONE);
                    } else {
                        if ("-1".equals(ZjsyApplication.getInstance().getUserType2())) {

                            guestLayout.setVisibility(View.GONE);
                            authLayout.setVisibility(View.VISIBLE);
                            authLayout.setClickable(true);
                            refreshLayout.setEnabled(true);
                            authStatusText.setText("请实名认证");
                            authStatusLayout.setBackgroundResource(2131165435);
                            authStatusIcon.setImageResource(2131166175);
                            // SwipeRefreshLayout holds a single listener, so setting it again on
                            // each message 2 replaces the earlier one instead of stacking.
                            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    requestWalletBalance();
                                    requestYdBalance();
                                    requestUserInfo();
                                    requestMenuList();
                                    requestTemplateList();
                                    // Redraws at once from whatever is already cached; the menu,
                                    // template and balance replies each call refreshIfChanged
                                    // again when they land.
                                    refreshIfChanged();
                                }
                            });

                        } else {
                            guestLayout.setVisibility(View.GONE);
                            authLayout.setVisibility(View.VISIBLE);
                            authLayout.setClickable(false);
                            refreshLayout.setEnabled(true);
                            authStatusText.setText("已实名认证");
                            authStatusLayout.setBackgroundResource(2131165427);
                            authStatusIcon.setImageResource(2131165956);
                            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    requestWalletBalance();
                                    requestYdBalance();
                                    requestUserInfo();
                                    requestMenuList();
                                    requestTemplateList();
                                    refreshIfChanged();
                                }
                            });

                        }
                    }
                    // Runs for every user type, guests included, unlike requestUserInfoIfNeeded.
                    requestUserInfo();
                    break;
                case 3:
                    requestUserInfo();
                    break;
                case 4:
                    String[] results = (String[]) msg.obj;
                    // Needs at least three entries; with only two, none of the pending fields
                    // change.
                    if (results.length >= 3) {
                        pendingKey = results[0];
                        pendingArg1 = results[1];
                        pendingArg2 = results[2];
                    }
                    requestUserInfo();
                    break;
            }
        }
    };
    public LinearLayout authStatusLayout;
    public ImageView authStatusIcon;
    public LinearLayout headerLayout;
    public static NewIndexMyFragment newInstance() {
        NewIndexMyFragment newInstance = new NewIndexMyFragment();

        return newInstance;
    }


    /**
     * requestManager has to be built before requestUserInfoIfNeeded sends its request. Registering
     * messageHandler2 here and clearing it in onDestroyView limits message handling to the time
     * the views exist.
     */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(2131427696, null);
        requestManager = new ApiClient(getActivity(), this.requestHandler);
        ZjsyApplication.getInstance().setMainHandler2(this.messageHandler2);
        initViews();
        requestUserInfoIfNeeded();
        return rootView;
    }

    /**
     * Clears the application's reference so messages posted after the view is gone no longer reach
     * this fragment's views.
     */
    public void onDestroyView() {
        ZjsyApplication.getInstance().setMainHandler2(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Guests get no balance requests; for others each reply stores its value and calls
        // refreshIfChanged.
        super.onResume();
        if(!"1".equals(ZjsyApplication.getInstance().getUserType2())){
            requestWalletBalance();
            requestYdBalance();
        }


    }

    /**
     * Binds all views, sizes the header for the status bar, applies the guest, unverified or
     * verified layout from the user type and wires pull-to-refresh, then draws the cached sections
     * through refreshIfChanged.
     */
    public final void initViews() {
        gson=new Gson();
        headerLayout = rootView.findViewById(R.id.layout);
        homeListView = rootView.findViewById(R.id.cityListView);
        topGridView = rootView.findViewById(R.id.gv1);
        midGridView = rootView.findViewById(R.id.gv2);
        midBackgroundImage = rootView.findViewById(R.id.iv_1);
        topTitleText = rootView.findViewById(R.id.tv_1);
        homeTitleText = rootView.findViewById(R.id.tv_5);
        settingLayout = rootView.findViewById(R.id.layout_avator_set);
        userNameText = rootView.findViewById(R.id.tv_avator_username);
        avatarImage = rootView.findViewById(R.id.iv_avator);
        avatarContainer = rootView.findViewById(R.id.rl_header);
        authStatusText = rootView.findViewById(R.id.tv_auth_status);
        avatarImage.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        guestLayout = rootView.findViewById(R.id.guest_line);
        authLayout = rootView.findViewById(R.id.auth_line);
        loginText = rootView.findViewById(R.id.tv_text);
        authStatusLayout = rootView.findViewById(R.id.auth_tv_line);
        authStatusIcon = rootView.findViewById(2131231194);

        //重新计算布局高度
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        //根据状态栏重新计算高度
        params.height = StatusBarUtil.getStatusBarHeight(this.getActivity())+ DensityUtil.dipToPx(getActivity(),170);
        // The header height is the status bar height plus 170 dp in pixels; setting the params
        // again makes the layout apply the new height.
        headerLayout.setLayoutParams(params);
        loginText.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        midBackgroundImage.setOnClickListener(this);
        refreshLayout=rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(2131034176);


        // Guests see the login row and cannot pull to refresh, so no refresh listener is set for
        // them.
        if("1".equals(ZjsyApplication.getInstance().getUserType2())){
            refreshLayout.setEnabled(false);
            guestLayout.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.GONE);
        }else if ("-1".equals(ZjsyApplication.getInstance().getUserType2())){
            guestLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.VISIBLE);
            // setClickable comes after setOnClickListener above, because setting a listener makes
            // the view clickable again and would undo a false here.
            authLayout.setClickable(true);
            refreshLayout.setEnabled(true);
            authStatusText.setText("请实名认证");
            authStatusLayout.setBackgroundResource(2131165435);
            authStatusIcon.setImageResource(2131166175);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestWalletBalance();
                    requestYdBalance();
                    requestUserInfo();
                    requestMenuList();
                    requestTemplateList();
                    refreshIfChanged();
                }
            });
        }else {
            guestLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.VISIBLE);
            authLayout.setClickable(false);
            refreshLayout.setEnabled(true);
            authStatusText.setText("已实名认证");
            authStatusLayout.setBackgroundResource(2131165427);
            authStatusIcon.setImageResource(2131165956);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestWalletBalance();
                    requestYdBalance();
                    requestUserInfo();
                    requestMenuList();
                    requestTemplateList();
                    refreshIfChanged();
                }
            });
        }

        // Because the version and balance fields start empty, this first call always loads the
        // home list, top grid and middle grid from cache.
        refreshIfChanged();
    }

    /**
     * Avatar taps send guests to login and others to AvatarSelectActivity; the status row only
     * reaches here while clickable, which the layout code and saveUserInfo allow only for
     * unverified accounts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_avator_set) {
            //设置
            ModuleNavigator.launchMenuWithDialog(getActivity(), "kyx_setting");

        } else if (v.getId() == R.id.tv_text) {
            ZjsyApplication.getInstance().startLoginActivity(getActivity(), "");

        } else if (v.getId() == R.id.iv_avator) {
            if("1".equals(ZjsyApplication.getInstance().getUserType2())){
                ZjsyApplication.getInstance().startLoginActivity(getActivity(), "");
            }else {
                startActivity(new Intent(getActivity(), AvatarSelectActivity.class));
            }
        } else if (v.getId() == R.id.auth_line) {
            startActivity(new Intent(getActivity(), AuthMainActivity.class));
        } else if (v.getId() == R.id.iv_1) {
            // A non-empty key from the cached middle layout opens that menu; an empty key goes to
            // the web page branch with the cached title and url.
            if (!TextUtils.isEmpty(midKey)) {
                ModuleNavigator.launchMenuWithDialog(getActivity(), midKey);
            } else {
                ModuleNavigator.openWebPage(getActivity(), midKey, midTitle, midUrl);
            }
        }
    }


    /**
     * Parses the cached "my_top" JSON into the title and a MyTopInfo list, writes the wallet and
     * bean balances into the two entries with fixed keys for non-guests, then updates or creates
     * the grid adapter. A parse failure, including a missing "list" array, is caught and printed
     * and the adapter is not touched.
     */
    public final void loadTopSection() {
        try {
            // Text that is not a JSON object makes the constructor throw, which ends the method
            // through the catch below.
            String strName = PreferenceHelper.getInstance(getActivity()).getString("my_top");
            JSONObject obj = new JSONObject(strName);
            String topTitle = obj.optString("title");
            topTitleText.setText(topTitle);
            JSONArray dataArr = obj.optJSONArray("list");
            topInfos = gson.fromJson(
                    dataArr.toString(),
                    new TypeToken<List<MyTopInfo>>() {
                    }.getType());
            // Guests keep whatever data the cached layout supplied for these entries.
            for (int i = 0; i < topInfos.size(); i++) {
                if (!"1".equals(ZjsyApplication.getInstance().getUserType2())) {
                    if(topInfos.get(i).getKey().equals("kyx_fb815dd48bec")){
                        topInfos.get(i).setData(walletBalance);
                    }else if(topInfos.get(i).getKey().equals("kyx_jd")){
                        topInfos.get(i).setData(ydBalance);
                    }
                }
            }


            if (topInfoAdapter != null) {
                topInfoAdapter.setTopInfos(topInfos);
                topInfoAdapter.notifyDataSetChanged();
            } else {
                topInfoAdapter = new MyTopAdapter(getActivity(), topInfos);
                topGridView.setAdapter(topInfoAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached "my_mid" JSON: loads its background image, stores title, key and url in the
     * mid fields that onClick reads, and returns its "list" array. It also rebuilds
     * ZjsyApplication.cityModules from the cached "menu" JSON, keyed by menu code. Returns null if
     * parsing fails before the list is read; a failure in the menu part still returns the list.
     */
    public JSONArray loadMidSection() {
        JSONArray datas = null;
        try {
            String strName = PreferenceHelper.getInstance(getActivity()).getString("my_mid");
            JSONObject obj = new JSONObject(strName);
            String topImage = obj.optString("bg");
            // The given drawable stays in place when the background url is empty or fails to load.
            ImageUtils.loadImageDefault(this.midBackgroundImage, topImage, 2131165474);

            midTitle = obj.optString("title");
            midKey = obj.optString("key");
            midUrl = obj.optString("url");
            datas = obj.optJSONArray("list");
            //加载主模块
            String menu = PreferenceHelper.getInstance(getActivity()).getString("menu");
            if (menu != null && !menu.equals("")) {
                MenuBean list = gson.fromJson(menu.toString(), MenuBean.class);
                List<ZjsyCityModuleEntity> cityModuleEntities = list.getZjsyCityModuleEntities();
                int length = cityModuleEntities.size();
                // An empty module list keeps the previous map instead of clearing it.
                if (length > 0) {
                    ZjsyApplication.cityModules.clear();
                    for (int i = 0; i < length; i++) {
                        ZjsyApplication.cityModules.put(cityModuleEntities.get(i).getMenuCode(), cityModuleEntities.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;

    }

    /**
     * Filled by loadMidSection and read by onClick when the middle background image is tapped.
     */
    public String midTitle = "";
    public String midUrl = "";
    public String midKey = "";

    /**
     * Turns each middle list entry into a ZjsyCityMainName. A matching city module supplies name,
     * url, icon, type, id and password flag; with no module for the key, only the key and the
     * cached name are used and the rest are empty strings. The last entry gets setLine(true). A
     * null list from loadMidSection throws inside the try and leaves the grid unchanged.
     */
    public final void loadMidList() {
        try {
            final List<ZjsyCityMainName> names = new ArrayList<>();
            JSONArray jsons = loadMidSection();
            final int length = jsons.length();
            for (int i = 0; i < length; i++) {
                String menuCode = jsons.optJSONObject(i).optString("key");
                // Looks up the map that loadMidSection has just rebuilt from the cached menu.
                ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(menuCode);
                ZjsyCityMainName mainName;
                if (module == null) {
                    mainName = new ZjsyCityMainName(menuCode, 2131165468, jsons
                            .optJSONObject(i).optString("name"));
                    mainName.setMoudleUrl("");
                    mainName.setMoudlePicUrl("");
                    mainName.setMoudleType("");
                    mainName.setCityClassid("");
                    mainName.setIsPassword("");
                    names.add(mainName);
                    if (i == length - 1) {
                        mainName.setLine(true);
                    }
                } else {
                    mainName = new ZjsyCityMainName(module.getMenuCode(),
                            2131165468, module.getMenuName());
                    mainName.setMoudleUrl(module.getMenuHref());
                    mainName.setMoudlePicUrl(module.getAndroidIcon());
                    mainName.setMoudleType(module.getMenuType());
                    mainName.setCityClassid(module.getId());
                    mainName.setIsPassword(module.getIsPassword());
                    names.add(mainName);
                    if (i == length - 1) {
                        mainName.setLine(true);
                    }
                }

            }

            if (midAdapter != null) {
                midAdapter.setCityNames(names);
                midAdapter.notifyDataSetChanged();
            } else {
                midAdapter = new SimpleCityAdapter(getActivity(), names);
                midGridView.setAdapter(midAdapter);
            }

            // The listener captures this call's names list, so it is set again on each rebuild to
            // match the adapter's data.
            midGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                            openListItem(names, position, R.id.gv2);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like loadMidSection for the cached "homelist" JSON and sets the home title; the
     * returned "list" is an array of groups, each itself an array of entries. It rebuilds
     * cityModules from "menu" as well, and refreshIfChanged calls it first, so the map is ready
     * before the home entries are matched.
     */
    public JSONArray loadHomeSection() {
        JSONArray datas = null;
        try {
            String strName = PreferenceHelper.getInstance(getActivity()).getString("homelist");
            JSONObject obj = new JSONObject(strName);
            String topTitle = obj.optString("title");
            homeTitleText.setText(topTitle);
            datas = obj.optJSONArray("list");
            //加载主模块
            String menu = PreferenceHelper.getInstance(getActivity()).getString("menu");
            if (menu != null && !menu.equals("")) {
                MenuBean list = gson.fromJson(menu.toString(), MenuBean.class);
                List<ZjsyCityModuleEntity> cityModuleEntities = list.getZjsyCityModuleEntities();
                int length = cityModuleEntities.size();
                if (length > 0) {
                    ZjsyApplication.cityModules.clear();
                    for (int i = 0; i < length; i++) {
                        ZjsyApplication.cityModules.put(cityModuleEntities.get(i).getMenuCode(), cityModuleEntities.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;

    }


    /**
     * Replaced each time loadTopSection parses the cached list successfully.
     */
    public List<MyTopInfo> topInfos = new ArrayList<>();

    /**
     * Flattens the grouped home list into one list of ZjsyCityMainName. Each entry gets a position
     * code for its place in its group, and the last entry of every group gets setLine(true).
     * Module data is filled the same way as in loadMidList.
     */
    public final void loadHomeList() {
        try {
            final List<ZjsyCityMainName> names = new ArrayList<>();
            JSONArray jsons = loadHomeSection();
            final int length = jsons.length();
            for (int i = 0; i < length; i++) {
                // Each group is re-parsed from its string form, so a group that is not a JSON
                // array throws and stops the whole rebuild with the adapter unchanged.
                JSONArray array = new JSONArray(jsons.get(i).toString());
                int l = array.length();
                for (int j = 0; j < l; j++) {
                    String menuCode = array.optJSONObject(j).optString("key");
                    ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(menuCode);
                    ZjsyCityMainName mainName;
                    if (module == null) {
                        mainName = new ZjsyCityMainName(menuCode, 2131165468, array
                                .optJSONObject(j).optString("name"));
                        mainName.setMoudleUrl("");
                        mainName.setMoudlePicUrl("");
                        mainName.setMoudleType("");
                        mainName.setCityClassid("");
                        mainName.setIsPassword("");
                        names.add(mainName);

                        // Position codes: 1 for a group of one, otherwise 2 for the first entry, 3
                        // for the last and 0 between. A group of four gives 2,0,0,3, and a group
                        // of two gives 2 then 3.
                        if (l == 1) {
                            mainName.setPosition(1);
                        } else if (l == 2) {
                            if (j == 0) {
                                mainName.setPosition(2);
                            } else {
                                mainName.setPosition(3);
                            }
                        } else {
                            if (j == 0) {
                                mainName.setPosition(2);
                            } else if (j == (l - 1)) {
                                mainName.setPosition(3);
                            } else {
                                mainName.setPosition(0);
                            }
                        }
                        if (j == l - 1) {
                            mainName.setLine(true);
                        }
                    } else {
                        mainName = new ZjsyCityMainName(module.getMenuCode(),
                                2131165468, module.getMenuName());
                        mainName.setMoudleUrl(module.getMenuHref());
                        mainName.setMoudlePicUrl(module.getAndroidIcon());
                        mainName.setMoudleType(module.getMenuType());
                        mainName.setCityClassid(module.getId());
                        mainName.setIsPassword(module.getIsPassword());
                        names.add(mainName);

                        if (l == 1) {
                            mainName.setPosition(1);
                        } else if (l == 2) {
                            if (j == 0) {
                                mainName.setPosition(2);
                            } else {
                                mainName.setPosition(3);
                            }
                        } else {
                            if (j == 0) {
                                mainName.setPosition(2);
                            } else if (j == (l - 1)) {
                                mainName.setPosition(3);
                            } else {
                                mainName.setPosition(0);
                            }
                        }
                        if (j == l - 1) {
                            mainName.setLine(true);
                        }

                    }
                }
            }
            if (homeListAdapter != null) {
                homeListAdapter.setCityNames(names);
                homeListAdapter.notifyDataSetChanged();
            } else {
                homeListAdapter = new CityHomeAdapter(getActivity(), names);
                homeListView.setAdapter(homeListAdapter);
            }

            homeListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                            openListItem(names, position, R.id.cityListView);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by messages 1 and 4 of messageHandler2 and consumed by the next profile reply, which
     * clears all three whether or not it launched anything.
     */
    public String pendingKey = "";
    public String pendingArg1 = "";
    public String pendingArg2 = "";

    /**
     * Looks up the tapped entry's module and posts its key through MessageDispatcher, with a flag
     * set when the module's password field is "1" and the view id as request code; entries with no
     * module in cityModules do nothing on tap.
     */
    public final void openListItem(List<ZjsyCityMainName> names, int position, int requestCode) {
        ZjsyCityMainName name = names.get(position);
        ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(names.get(position).getKey());
        if (module != null) {
            boolean isRequiresAuth = "1".equals(module.getIsPassword());
            MessageDispatcher.getInstance().postMessage(isRequiresAuth, name.getKey(), requestCode, getActivity());
        }
    }


    /**
     * Reloads the three sections when any cached version or balance field is empty or differs from
     * its stored preference, after copying all four values into fields. It then returns whether
     * MenuLoader reports a cached config, or false if that check throws, whether or not a redraw
     * happened.
     */
    public final boolean refreshIfChanged() {
        boolean hasPrefs = false;

        // Example: a wallet reply stores "12.00" while walletBalance holds an older value, so this
        // is true, all sections reload and walletBalance becomes "12.00". A second call with
        // nothing new skips the reload, unless a stored value is empty, which makes every call
        // reload.
        if (TextUtils.isEmpty(templateVersion) || !templateVersion.equals(PreferenceHelper.getInstance(getActivity()).getString("templateVersion"))
                || TextUtils.isEmpty(menuVersion) || !menuVersion.equals(PreferenceHelper.getInstance(getActivity()).getString("menuVersion"))
                || TextUtils.isEmpty(walletBalance) || !walletBalance.equals(PreferenceHelper.getInstance(getActivity()).getString("walletBalance"))
                || TextUtils.isEmpty(ydBalance) || !ydBalance.equals(PreferenceHelper.getInstance(getActivity()).getString("ydBalance"))) {
            templateVersion = PreferenceHelper.getInstance(getActivity()).getString("templateVersion");
            menuVersion = PreferenceHelper.getInstance(getActivity()).getString("menuVersion");
            walletBalance = PreferenceHelper.getInstance(getActivity()).getString("walletBalance");


            ydBalance = PreferenceHelper.getInstance(getActivity()).getString("ydBalance");

            try {
                loadHomeList();
                loadTopSection();
                loadMidList();

            } catch (Exception e) {
                PreferenceHelper.getInstance(getActivity()).putString("templateVersion", "");
                e.printStackTrace();
            }
        }
        try {
            hasPrefs = MenuLoader.hasCachedConfig(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPrefs;
    }

    /**
     * Runs when a pager shows or hides this page; before onCreateView requestManager is null and
     * nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && requestManager != null) {
            if(!"1".equals(ZjsyApplication.getInstance().getUserType2())){
                requestWalletBalance();
                requestYdBalance();
            }

            // With no cached config reported, the template and menu lists are fetched so their
            // replies can fill the cache and redraw.
            if (!refreshIfChanged()) {
                requestTemplateList();
                requestMenuList();
            }

            // Fetches the profile only for non-guests whose name has not been shown yet.
            if (userNameText != null && TextUtils.isEmpty(userNameText.getText().toString())
                    &&!"1".equals(ZjsyApplication.getInstance().getUserType2())) {
                requestUserInfo();
            }
        }
    }

    /**
     * The reply arrives as code 100031 and is handed to MenuLoader.requestMenuList in
     * onResultReceived.
     */
    public final void requestTemplateList() {
        Map<String, String> requestParams = new HashMap();
        requestParams.put("t", TimeUtils.now());
        requestParams.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        requestParams.put("menuVersion", PreferenceHelper.getInstance(getActivity()).getString("menuVersion"));
        requestParams.put("sign_type", "md5");


        // The signature is the MD5 of the query built from the map before "sign" is added, so
        // every other field must be put in first.
        String sign = Md5Util.md5(QueryStrings.buildSignedQuery(requestParams));

        requestParams.put("sign", sign);
        requestManager.request(100031, requestParams);
    }

    /**
     * Built and signed the same way as requestTemplateList; the reply arrives as code 100032 and
     * is handed to MenuLoader.requestTemplateList.
     */
    public final void requestMenuList() {
        Map<String, String> requestParams = new HashMap();
        requestParams.put("t", TimeUtils.now());

        requestParams.put("sign_type", "md5");
        //userId
        String userId = DictionaryPrefs.getInstance(getActivity()).getDefault("user_id");
        requestParams.put("userId", userId);
        requestParams.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        requestParams.put("templateVersion", PreferenceHelper.getInstance(getActivity()).getString("templateVersion"));

        String sign = Md5Util.md5(QueryStrings.buildSignedQuery(requestParams));

        requestParams.put("sign", sign);
        requestManager.request(100032, requestParams);
        System.out.println("---request---REQUEST_TEMPLATELIST--my-request-" + requestParams.keySet().toString());
    }

    /**
     * 钱包余额
     */
    public final void requestWalletBalance() {
        // Sent with no parameters or signature; the reply body string is stored under
        // "walletBalance" and triggers refreshIfChanged.
        Map<String, String> requestParams = new HashMap();
        requestManager.request(1001577, requestParams);
    }


    /**
     *云豆
     */
    public final void requestYdBalance() {
        // Same as the wallet request; the reply body is stored under "ydBalance".
        Map<String, String> requestParams = new HashMap();
        requestManager.request(1001578, requestParams);
    }

    /**
     * Copies the profile body into user config and defaults, then sets user type and header from
     * isAuth: "0" saves type "-1", shows the masked phone and makes the status row clickable; "1"
     * saves type "0" and shows the real name. Any other isAuth leaves type and header text
     * unchanged. Ends by loading the avatar and passing id number, name and user id to
     * IpApplication.
     */
    public final void saveUserInfo(JSONObject json) {
        DictionaryPrefs.getInstance(getActivity()).saveUserConfig("user_name", json.optString("name"));
        DictionaryPrefs.getInstance(getActivity()).saveUserConfig("user_idcard", json.optString("idcard"));
        DictionaryPrefs.getInstance(getActivity()).saveUserConfig("user_phone", json.optString("phone"));
        DictionaryPrefs.getInstance(getActivity()).saveUserConfig("user_avatorurl", json.optString("avatar"));
        DictionaryPrefs.getInstance(getActivity()).saveUserConfig("user_roleId", json.optString("roleId"));
        DictionaryPrefs.getInstance(getActivity()).saveDefault("user_id", json.optString("id"));
        DictionaryPrefs.getInstance(getActivity()).saveUserConfig("isAuth", json.optString("isAuth"));

        DictionaryPrefs.getInstance(getActivity()).saveDefault("isPwd", json.optString("isPwd"));
        // The per-phone openid entry is overwritten with the current openid only when one already
        // exists for this phone.
        String phone = DictionaryPrefs.getInstance(getActivity()).getUserConfig("user_phone");
        if (!TextUtils.isEmpty(DictionaryPrefs.getInstance(getActivity()).getDefault("openid_" + phone))) {
            DictionaryPrefs.getInstance(getActivity()).saveDefault("openid_" + phone, DictionaryPrefs.getInstance(getActivity()).getDefault("user_openid"));
        }
        //是否认证
        if (DictionaryPrefs.getInstance(getActivity()).getUserConfig("isAuth").equals("0")) {
            ZjsyApplication.getInstance().saveUserType("-1");
            userNameText.setText(MaskUtils.maskPhoneNumber(json.optString("phone")));
            authStatusText.setText("请实名认证");
            authStatusLayout.setBackgroundResource(2131165435);
            authStatusIcon.setImageResource(2131166175);
            authLayout.setClickable(true);
        } else if (DictionaryPrefs.getInstance(getActivity()).getUserConfig("isAuth").equals("1")) {
            ZjsyApplication.getInstance().saveUserType("0");
            userNameText.setText(json.optString("name"));
            authStatusText.setText("已实名认证");
            authLayout.setClickable(false);
            authStatusLayout.setBackgroundResource(2131165427);
            authStatusIcon.setImageResource(2131165956);
        }

        loadAvatar(json.optString("avatar"));

        // 统一设置低层中的用户信息
        IpApplication.getInstance().setIdNumber(DictionaryPrefs.getInstance(getActivity()).getUserConfig("user_idcard"));
        IpApplication.getInstance().setUserName(DictionaryPrefs.getInstance(getActivity()).getUserConfig("user_name"));
        IpApplication.getInstance().setUserId(DictionaryPrefs.getInstance(getActivity()).getDefault("user_id"));
    }

    /**
     * Shows the avatar container and, for a non-empty url, fetches the image through the
     * application's scaled Volley ImageLoader and sets the BitmapProcessor result on the avatar;
     * errors and empty urls keep the current image.
     */
    public final void loadAvatar(String userIconID) {
        avatarContainer.setVisibility(View.VISIBLE);
        if (userIconID != null && !userIconID.equals("")) {
            ZjsyApplication.getInstance().getScaledImageLoader()
                    .get(userIconID, new ImageLoader.ImageListener() {
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Volley can call back at once with a null bitmap before the download
                            // finishes, so only a real bitmap replaces the image.
                            if (response.getBitmap() != null) {
                                Bitmap bitmap = response.getBitmap();
                                avatarImage.setImageBitmap(BitmapProcessor.process(bitmap));
                            }
                        }

                        public void onErrorResponse(VolleyError error) {

                        }
                    });
        }
    }


    /**
     * Dispatches replies by request code. On success, menu and template replies go to MenuLoader
     * and then refreshIfChanged; the profile reply saves user info and may launch a pending menu;
     * the modifiable check opens the camera dialog or shows the message; balance replies store the
     * body and redraw. On failure the spinner stops, the profile wait dialog closes, and a failed
     * modifiable check shows the message or a default text.
     */
    @Override
    public void onResultReceived(int requestCode, Object result, int statusCode, String msg) {
        super.onResultReceived(requestCode, result, statusCode, msg);
        if (ModuleNavigator.isSuccessCode(statusCode)) {
            Gson gson = new Gson();
            switch (requestCode) {
                case 100031:
                    try {
                        setLoading(requestCode, true);
                        ApiResult tmpResponse = (ApiResult) result;
                        MenuLoader.requestMenuList(getActivity(), tmpResponse);
                        refreshIfChanged();
                    } catch (Exception e) {
                        System.out.println("------------REQUEST_MENULIST---my----error---" + e.getMessage());
                        // Clearing the stored version makes the next refreshIfChanged see a change
                        // and the next request carry an empty version.
                        PreferenceHelper.getInstance(getActivity()).putString("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100032:
                    //模板
                    try {
                        setLoading(requestCode, true);
                        ApiResult tmpResponse = (ApiResult) result;
                        MenuLoader.requestTemplateList(getActivity(), tmpResponse);
                        refreshIfChanged();
                    } catch (Exception e) {
                        System.out.println("------------REQUEST_TEMPLATELIST---my----error---" + e.getMessage());
                        PreferenceHelper.getInstance(getActivity()).putString("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100009:
                    dismissWaitDialog2();
                    setLoading(requestCode, true);

                    ApiResult tmpResponse = (ApiResult) result;
                    //个人信息
                    JSONObject json = tmpResponse.getJson().optJSONObject("body");
                    saveUserInfo(json);
                    // A pending key is launched only when pendingArg1 is empty: with pendingArg2
                    // set it goes through launchModuleAndRecord, otherwise through
                    // launchMenuWithDialog. For example, message 4 with {key, "", arg} launches
                    // key with arg, while a non-empty pendingArg1 just clears the fields.
                    if (!TextUtils.isEmpty(pendingKey)) {
                        if (TextUtils.isEmpty(pendingArg1)) {
                            if (!TextUtils.isEmpty(pendingArg2)) {
                                ModuleNavigator.launchModuleAndRecord(getActivity(), pendingKey, pendingArg2);
                            } else {
                                ModuleNavigator.launchMenuWithDialog(getActivity(), pendingKey);
                            }
                        }
                        pendingKey = "";
                        pendingArg1 = "";
                        pendingArg2 = "";
                    }
                    break;
                case 100153:
                    ApiResult resss = (ApiResult) result;
                    // optBoolean yields false when the field is missing, so that case shows the
                    // toast instead of the dialog.
                    String modifiable = resss.getJson().optJSONObject("body").optBoolean("modifiable") + "";
                    if (modifiable.equals("true")) {
                        showCameraDialog();
                    } else {
                        android.widget.Toast.makeText(getActivity(), msg, android.widget.Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 1001577:
                    //钱包余额
                    ApiResult resultApi = (ApiResult) result;
                    PreferenceHelper.getInstance(getActivity()).putString("walletBalance", resultApi.getJson().optString("body"));
                    refreshIfChanged();
                    break;
                case 1001578:
                    //云豆
                    resultApi = (ApiResult) result;
                    PreferenceHelper.getInstance(getActivity()).putString("ydBalance", resultApi.getJson().optString("body"));
                    refreshIfChanged();
                    break;
            }
        } else {
            // Every failure stops the refresh spinner; only the profile and modifiable codes get
            // extra handling.
            setLoading(requestCode, false);

            switch (requestCode) {
                case 100009:
                    dismissWaitDialog2();
                    break;

                case 100153:
                    if (TextUtils.isEmpty(msg)) {
                        msg = "连接失败";
                    }
                    android.widget.Toast.makeText(getActivity(), msg, android.widget.Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner if it is running.
     */
    public final void setLoading(int requestCode, boolean ramoveConst) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Guests, user type "1", skip the profile request.
     */
    public final void requestUserInfoIfNeeded() {
        if(!"1".equals(ZjsyApplication.getInstance().getUserType2())){
            requestUserInfo();
        }
    }

    /**
     * Signed like the list requests but with only the timestamp and sign type; the reply arrives
     * as code 100009 and goes to saveUserInfo.
     */
    public final void requestUserInfo() {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("t", TimeUtils.now());

        requestParams.put("sign_type", "md5");
        String sign = Md5Util.md5(QueryStrings.buildSignedQuery(requestParams));
        requestParams.put("sign", sign);
        requestManager.request(100009, requestParams);
    }


    private final Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Opens an ActionSheetDialog. On capture it closes the sheet, creates the base storage
     * directory if missing, wraps StoragePaths.imagePath in a FileProvider uri and opens
     * ImageSourceDialog with that uri; cancel only closes the sheet. It is reached when the 100153
     * reply reports the value as modifiable.
     */
    public final void showCameraDialog() {
        final ActionSheetDialog resameraDialog = new ActionSheetDialog(getActivity());
        resameraDialog.show();
        resameraDialog.setListener(new ActionSheetDialog.Listener() {
            @Override
            public void onCapture() {
                resameraDialog.dismiss();
                File images = new File(StoragePaths.imagePath);

                File baseDir = new File(StoragePaths.getBaseDir());
                // mkdirs also creates any missing parent directories.
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }
                Uri uri;
                // The authority string must match a provider declared for the app, or
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(getActivity(),
                        "com.zj.smartcity.zhijiang.fileprovider",
                        images);

                ImageSourceDialog sourceDialog = new ImageSourceDialog(getActivity(), 2131755197, 2131427768);
                sourceDialog.setAnimStyle(2131755174);
                sourceDialog.showUriPicker(true, getActivity(), uri);
            }

            @Override
            public void onCancel() {
                resameraDialog.dismiss();
            }
        });
    }

}
