/*
 * Builds the city home screen from data that is fetched over the network, stored in
 * PreferenceHelper, and then rendered as a RecyclerView of RecyclerItem sections. The request
 * methods send menu, template, common-menu, home and shop queries through one ApiClient, and
 * onResultReceived writes each successful response into preferences before calling
 * refreshIfChanged. refreshIfChanged compares the stored strings with snapshots taken by
 * cacheCurrentData and calls loadHomeData only when one of them differs; loadHomeData then reads
 * the "lc_template" JSON and appends the banner, menu grid, notice, pane, wide ad, shop and footer
 * items in that order. A one-shot AMap location result supplies the coordinates for the shop
 * request, and ScrollListener shows a floating copy of the sort tabs once the shop header reaches
 * the top. handler is registered with the application object in initViews, and its messages switch
 * the weather background, parse theme data or re-request every source.
 */
package com.zj.smartcity.zhijiang.newindex.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.city.adapter2.CityMainAdapter;
import app.city.adapter2.HomeTopAdapter;
import app.city.image.ImageUtils;
import app.home.recycler.MultiTypeAdapter;
import app.home.recycler.RecyclerItem;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.city.adapter.GoodsAdapter;
import app.util2.MenuLoader;
import app.util2.MessageDispatcher;
import app.util2.MiniProgramLauncher;
import app.util2.ModuleNavigator;
import app.util2.PushRouter;
import app.util2.SharedPrefsHelper;
import app.util2.StatusBarUtil;
import app.util2.ThemePrefs;
import app.util.prefs.DictionaryPrefs;
import app.city.marquee.MarqueeAdapter;
import app.city.marquee.NoticeMarqueeAdapter;
import app.city.marquee.listener.ItemClickListener;
import app.city.marquee.listener.ScreenUtils;


import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.stx.xhb.xbanner.XBanner;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.searchservice.SearchServiceActivity;
import com.zj.smartcity.zhijiang.framework.BaseFragment;
import com.zj.smartcity.zhijiang.model.main.city.CityBanner;
import com.zj.smartcity.zhijiang.model.main.city.DelicacyInfo;
import com.zj.smartcity.zhijiang.model.main.city.HomeTopInfo;
import com.zj.smartcity.zhijiang.model.main.city.NoticeInfo;
import com.zj.smartcity.zhijiang.model.main.city.ThemeInfo;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;
import com.zj.smartcity.zhijiang.newindex.AllOperateActivity;
import com.zj.smartcity.zhijiang.utils.view.ShopsGridView;
import com.zj.smartcity.zhijiang.views.marqueen.MarqueeView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import step.counter.StepServiceHelper;
import step.storage.StepDao;
import app.util.DensityUtil;
import app.util.Md5Util;
import app.util.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewIndexCityNewFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener {
    /**
     * Created in onCreateView, so every request method needs onCreateView to have run first; the
     * numeric request types passed to it are the same values that onResultReceived switches on.
     */
    public ApiClient requestManager;
    /**
     * Stays null until the first loadHomeData call, which creates it and attaches it to
     * recyclerView; later calls reuse it and only swap its item list.
     */
    public MultiTypeAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public com.google.gson.Gson gson;
    public LayoutInflater inflater;

    /**
     * Replaced on each startLocation call and released in onDestroy; it is null until the first
     * location start.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    {
        new HashMap<>();
    }

    public View rootView;

    public RelativeLayout topLayout, topMenuLayout;
    public ImageView blurImage;
    public RelativeLayout headerLayout;
    public TextView searchText;
    public RelativeLayout scanLayout;
    public ImageView weatherIcon;
    public TextView temperatureText;
    /**
     * Read from the "topMenuKey" field of stored homeData in loadHomeData; it stays empty until
     * that JSON parses, and it is passed unchanged to launchMenuWithDialog when the top menu is
     * tapped.
     */
    public String topMenuKey = "";
    /**
     * The cached* strings are snapshots of preference values. cacheCurrentData fills five of them
     * and buildGridMenus fills cachedThemeData; refreshIfChanged compares the live preference
     * values against them to decide whether to rebuild the list.
     */
    public String cachedHomeData = "";
    public String cachedTemplateVersion = "";
    public String cachedMenuVersion = "";
    public String cachedCommenMenus = "";
    public String cachedThemeData = "";
    public String cachedShopsInfo = "";
    /**
     * Sent as sortBy by requestShopList and used by bindSortTabs to style the tabs; bindSortTabs
     * treats "0" as the general sort and any other value as the distance sort.
     */
    public String sortType = "0";//排序方式0综合排序 1直线距离最近
    /**
     * Both coordinates stay empty strings until onLocationChanged receives a result with error
     * code 0, so shop requests made earlier send empty lat and lng.
     */
    public String latitude = "";//最新的纬度
    public String longitude = "";//最新的经度
    public ImageView topBackground;
    public MarqueeView<View, NoticeInfo> noticeMarquee;
    public ImageView noticeIcon;
    public ImageView noticeBackground;
    public RelativeLayout floatLayout;
    /**
     * Written by ScrollListener and read by addStickyHeader, so a list rebuild keeps the floating
     * header in the same visible or invisible state.
     */
    public boolean showFloatLayout = false;
    public List<ThemeInfo> topThemes;
    public List<ThemeInfo> centerThemes;
    /**
     * Set to true only by handler message 2 and never reset here; once true, loadHomeData
     * re-parses theme data, buildGridMenus applies center theme icons, and refreshIfChanged also
     * compares theme data.
     */
    public boolean hasThemeData;
    /**
     * Holds the last scroll state other than SETTLING, so during a fling it keeps the dragging
     * value and ScrollListener.onScrolled keeps updating the floating header.
     */
    public int scrollState;
    /**
     * Message codes: 0 sets the weather background, 1 re-requests common menus, 2 enables and
     * applies theme data, and 3 re-requests all four data sources.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj must be an Integer, or the cast throws; a positive value selects
                    // new_ui_img, while zero or a negative value selects bg_blur.
                    int weatherType = (Integer) msg.obj;
                    if (weatherType > 0) {
                        blurImage.setBackgroundResource(R.drawable.new_ui_img);
                    } else {
                        blurImage.setBackgroundResource(R.drawable.bg_blur);
                    }
                    break;
                case 1:
                    requestCommenMenus();
                    break;
                case 2:
                    // The flag is set before parsing so that the loadHomeData run started by
                    // refreshIfChanged re-parses themes and uses the center icons in the grid.
                    hasThemeData = true;
                    parseThemeData();
                    refreshIfChanged();
                    break;
                case 3:
                    // Only the requests are started here; refreshIfChanged renders whatever
                    // preferences already hold, and each response later triggers its own refresh.
                    requestMenuList();
                    requestTemplateList();
                    requestCommenMenus();
                    requestHomeData();
                    refreshIfChanged();
                    break;
            }
        }
    };

    {
        // Step counter handler; it only logs the current step count
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    int stepNum = StepServiceHelper.getStepCount(getActivity());
                    System.out.println("-----------mStepHandler----------:" + stepNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static NewIndexCityNewFragment newInstance() {
        return new NewIndexCityNewFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes taps by view id. For all_service, the view tag becomes the title; a missing tag
     * yields the string "null" through the string concatenation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_text_view) {
            Intent intent = new Intent(getActivity(), SearchServiceActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.scan_layout) {
            ModuleNavigator.launchMenuWithDialog(getActivity(), "kyx_home_scan");
        } else if (v.getId() == R.id.top_menu_layout) {
            ModuleNavigator.launchMenuWithDialog(getActivity(), topMenuKey);
        } else if (v.getId() == R.id.all_service) {

            Intent intent = new Intent(getActivity(), AllOperateActivity.class);
            intent.putExtra("title", v.getTag() + "");
            startActivity(intent);
        }
    }

    /**
     * The ApiClient is created before initViews because initViews and the request calls that
     * follow use it. initViews already renders the stored preferences through loadHomeData, so the
     * screen shows the last saved data before any response arrives. The final refreshIfChanged
     * finds the snapshots still empty, so it takes them and renders once more.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestManager = new ApiClient(getActivity(), messageHandler);
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_city_new, null);
        new StepDao(getActivity());

        System.out.println("--------NewIndexCityFragment----onCreateView--");

        initViews();
        requestMenuList();
        requestCommenMenus();
        requestTemplateList();
        requestHomeData();
        checkLocationPermission();
        refreshIfChanged();

        // A saturation of 0 turns every color to gray, and setting that paint on the root's
        // hardware layer draws the whole view tree in grayscale.
        if (ThemePrefs.getIsGray(getActivity())) {
            Paint grayPaint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            grayPaint.setColorFilter(colorMatrixColorFilter);
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
        }

        return rootView;

    }

    @Override
    public void onDestroy() {
        //销毁定位客户端，同时销毁本地定位服务。
        if (null != locationClient) {
            locationClient.stopAssistantLocation(); //停止辅助定位服务
            locationClient.onDestroy();
        }

        super.onDestroy();
    }

    /**
     * A null result or a nonzero error code leaves the previous coordinates in place, but the shop
     * list is requested in every case. After a failed first attempt, the request therefore goes
     * out with empty coordinates.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {//定位成功
                latitude = "" + aMapLocation.getLatitude();//获取纬度
                longitude = "" + aMapLocation.getLongitude();//获取经度
            }
        }
        requestShopList();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A rebuild happens only if stored data changed while the fragment was in the background,
        // for example when new common menus were saved by another screen.
        refreshIfChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        StepServiceHelper.setUiHandler(null);
        super.onStop();
    }

    /**
     * This can be called before onCreateView, when requestManager is still null, so the check
     * skips the requests in that case. Only common menus and home data are refreshed when the page
     * becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (requestManager != null) {
                requestCommenMenus();
                requestHomeData();
            }
        }
    }

    /**
     * The first parameter is the list of sections being built, not the RecyclerView adapter. The
     * grid item builds its menu entries at bind time, so each rebind reflects the current stored
     * commenmenus.
     */
    public final void bindGridData(List<RecyclerItem> adapter, final JSONObject items) {
        try {
            System.out.println("---citynew---bindGridData-----");

            adapter.add(new RecyclerItem(getActivity()) {
                @Override
                public View createView() {
                    View v = inflater.inflate(R.layout.city_main_grid, null);
                    return v;
                }

                @Override
                public void onBindData(int index, View view, Object extra) {
                    GridView gridView = (GridView) view.findViewById(R.id.menu_grid_view);
                    try {
                        // buildGridMenus returns 10 entries: up to nine resolved menus, blank
                        // padding, and a final entry for more.
                        List<ZjsyCityMainName> names = buildGridMenus();
                        gridView.setAdapter(new CityMainAdapter(getActivity(), names));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    super.onBindData(index, view, extra);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every section from stored preferences and then updates or creates the adapter. If
     * "lc_template" is missing, value stays null; the banner, pane and wide-ad builders then throw
     * inside their own try blocks and are left out, while the grid, notices, shops and footer,
     * which do not read value, are still added.
     */
    public final void loadHomeData() {
        // Theme data is re-parsed only when a theme snapshot exists and message 2 has enabled
        // themes.
        if (!TextUtils.isEmpty(cachedThemeData)) {
            if (hasThemeData) {
                parseThemeData();
            }
        }
        try {
            JSONObject value = null;
            String template = PreferenceHelper.getInstance(getActivity()).getString("lc_template");
            if (template != null && !template.equals("")) {
                value = new JSONObject(template);
            }

            try {
                // A missing or malformed homeData skips only the weather text, the weather icon
                // and topMenuKey; the list is still rebuilt.
                final JSONObject homeData = new JSONObject(PreferenceHelper.getInstance(getActivity()).getString("homeData"));
                JSONObject air = homeData.getJSONObject("air");
                // With low "12" and high "20" the text reads "12~20°C"; missing fields give empty
                // strings around the tilde.
                temperatureText.setText(air.optString("low") + "~" + air.optString("high") + "°C");
                ImageUtils.loadImageDefault(weatherIcon, air.optString("Icon"), R.drawable.yndl_default);

                topMenuKey = homeData.optString("topMenuKey");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ZjsyApplication.getInstance().sendEmptyMessage();
            // 首页的布局以及内容
            List<RecyclerItem> items = new ArrayList<RecyclerItem>();
            // The call order fixes the vertical order of the sections; it also determines
            // floatThreshold, because that threshold is the item count at the point where shops
            // are added.
            addBanner(items, value);
            bindGridData(items, value);
            addPushInfo(items, value);
            addUrbanPane(items, value);
            addUrbanPaneWide(items, value);
            addShops(items, value);
            addEmptyItem(items, value);

            // When the adapter already exists, the list is replaced and fully re-notified, so
            // every item is rebound.
            if (adapter == null) {
                // 将内容装进数据源
                adapter = new MultiTypeAdapter(getActivity(), items);
                // 设置适配器
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new client is created on each call after the previous one is destroyed, so onDestroy
     * releases the only remaining one.
     */
    public final void startLocation() {
        try {
            // The old client is released before a new one is made, so repeated calls from the sort
            // tabs or pull-to-refresh do not leave earlier clients running.
            if (null != locationClient) {
                locationClient.onDestroy();
            }
            //初始化定位
            locationClient = new AMapLocationClient(getActivity().getApplicationContext());
            //设置定位回调监听
            locationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            locationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。

            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位请求的间隔
            locationOption.setInterval(1000);
            //设置是否返回逆地理地址信息
            locationOption.setNeedAddress(true);
            locationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            locationOption.setMockEnable(false);
            //设置网络请求超时时间
            locationOption.setHttpTimeOut(50000);
            //设置是否需要地址信息
            locationOption.setNeedAddress(false);
            locationOption.setLocationCacheEnable(true);
            // With a once-only location, each startLocation delivers one result to
            // onLocationChanged, which leads to one shop request.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the views and listeners and then renders the stored data. The layout manager must be
     * set before loadHomeData because loadHomeData attaches the adapter.
     */
    public final void initViews() {

        gson = new com.google.gson.Gson();
        // Registers handler with the application object, which is how messages 0 to 3 can reach
        // this fragment.
        ZjsyApplication.getInstance().setObjectHandler(handler);
        topLayout =  rootView.findViewById(R.id.top_layout);
        topBackground =  rootView.findViewById(R.id.top_background);
        topMenuLayout =  rootView.findViewById(R.id.top_menu_layout);
        blurImage =  rootView.findViewById(R.id.blur_image);
        headerLayout =  rootView.findViewById(R.id.header_layout);
        searchText =  rootView.findViewById(R.id.search_text_view);
        scanLayout =  rootView.findViewById(R.id.scan_layout);
        weatherIcon =  rootView.findViewById(R.id.weather_icon);
        temperatureText =  rootView.findViewById(R.id.temperature_text_view);
        floatLayout =  rootView.findViewById(R.id.float_layout);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        // The header spacer is exactly as tall as the status bar, so the content starts below it.
        headerParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
        headerLayout.setLayoutParams(headerParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBackground.getLayoutParams();
        // For example, with a 72 px status bar and 60 dp at a density of 3 (180 px), the top
        // background is 252 px tall.
        params.height = StatusBarUtil.getStatusBarHeight(getActivity()) + DensityUtil.dip2px(getActivity(), 60);
        topBackground.setLayoutParams(params);

        searchText.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        topMenuLayout.setOnClickListener(this);
        rootView.findViewById(R.id.all_service).setOnClickListener(this);

        recyclerView =  rootView.findViewById(R.id.recycler_view);
        refreshLayout =  rootView.findViewById(R.id.swipe_refresh_layout);
        //为SwipeRefreshLayout设置刷新时的颜色
        refreshLayout.setColorSchemeResources(R.color.colorMain);
        /**
         * 设置刷新事件的监听
         */
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh listener re-requests everything and restarts location. The spinner
                // is cleared by stopRefresh, which runs on the common-menus response or on any
                // failed response.
                requestMenuList();
                requestTemplateList();
                requestCommenMenus();
                requestHomeData();
                checkLocationPermission();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadHomeData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


        });
        // ScrollListener compares the first visible position with floatThreshold to show or hide
        // the floating sort header.
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    /**
     * A notice section is added only when stored homeData has a non-empty pushInfo array. A
     * missing key throws a JSONException that is caught inside, leaving pushInfo null, so the
     * section is omitted.
     */
    public final void addPushInfo(List<RecyclerItem> items, final JSONObject o) {
        try {
            JSONArray pushInfo = null;
            try {
                final JSONObject homeData = new JSONObject(PreferenceHelper.getInstance(getActivity()).getString("homeData"));
                pushInfo = homeData.getJSONArray("pushInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (pushInfo != null) {
                if (pushInfo.length() > 0) {
                    items.add(new RecyclerItem(getActivity()) {
                        @Override
                        public View createView() {
                            View v = inflater.inflate(R.layout.item_city_grid_push, null);
                            return v;
                        }

                        @Override
                        public void onBindData(int index, View view, Object extra) {
                            try {
                                // At bind time the notices are read again from homeData, and the
                                // icon and background come from the template's "notice" object.
                                bindNoticeView(view, o);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onBindData(index, view, extra);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes a pending ad target held by IpApplication. The key and URL are cleared before use,
     * so a given target opens only once. A key that resolves to a city module switches the main
     * tab and posts that module; otherwise a non-empty URL opens in MoudleWebActivity. The name is
     * not cleared.
     */
    public final void openAdModule() {
        try {
            String moudle_key = IpApplication.getInstance().getAdModuleKey();
            String moudle_url = IpApplication.getInstance().getAdModuleUrl();
            String moudle_name = IpApplication.getInstance().getAdModuleName();
            IpApplication.getInstance().setAdModuleKey("");
            IpApplication.getInstance().setAdModuleUrl("");
            ZjsyCityModuleEntity entity = null;
            System.out.println("---openAdModule0-------" + moudle_key);
            if (moudle_key != null && !"".equals(moudle_key)) {
                entity = ZjsyApplication.getInstance().getCityModule(moudle_key);
                System.out.println("---openAdModule0-----module--" + entity);
            }

            if (entity != null) {
                // A module whose menu type is "城市生活" selects main tab "0"; every other module type
                // selects tab "1". refreshTab is called in both cases before the module message is
                // posted.
                if ("城市生活".equals(entity.getMenuType())) {
                    IpApplication.getInstance().setMainTabType("0");
                    LCNewMainActivity.getInstance().refreshTab();
                } else {
                    IpApplication.getInstance().setMainTabType("1");
                    LCNewMainActivity.getInstance().refreshTab();
                }
                // The first argument is true only when the module's isPassword value is "1".
                MessageDispatcher.getInstance().postMessage("1".equals(entity.getIsPassword()), moudle_key, 200, getActivity());
            } else if (moudle_url != null && !"".equals(moudle_url)) {
                System.out.println("---openAdModule0-----url--" + moudle_url);
                IpApplication.getInstance().setAdModuleUrl("");
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("title", moudle_name);
                intent.putExtra("url", moudle_url);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Home data takes no parameters; the response is saved as "homeData" in onResultReceived.
     */
    public final void requestHomeData() {
        HashMap<String, String> params = new HashMap<String, String>();
        requestManager.request(100128, params);
    }

    /**
     * The request carries the stored menuVersion. The signature is the MD5 of the query built from
     * t, openid, menuVersion and sign_type; "sign" is added afterwards, so it is not part of the
     * signed string.
     */
    public final void requestMenuList() {
        Map<String, String> params = new HashMap<String, String>();
        String timestamp = TimeUtils.getTimestamp();
        params.put("t", timestamp);
        params.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        params.put("menuVersion", PreferenceHelper.getInstance(getActivity()).getString("menuVersion"));
        params.put("sign_type", "md5");
        String signed = QueryStrings.buildSignedQuery(params);
        String sign = Md5Util.md5(signed);
        params.put("sign", sign);
        requestManager.request(100031, params);
    }

    /**
     * Unlike the menu and template requests, this one carries only a timestamp and the openid,
     * with no signature.
     */
    public final void requestCommenMenus() {
        Map<String, String> params = new HashMap<String, String>();
        String timestamp = TimeUtils.getTimestamp();
        params.put("t", timestamp);
        String userid = DictionaryPrefs.getInstance(getActivity()).getDefault("user_openid");
        params.put("openid", userid);
        requestManager.request(100112, params);
    }

    /**
     * Signed the same way as requestMenuList, but it sends templateVersion "1" instead of the
     * stored version, plus the userId.
     */
    public void requestTemplateList() {
        Map<String, String> params = new HashMap<String, String>();
        String timestamp = TimeUtils.getTimestamp();
        params.put("t", timestamp);
        params.put("sign_type", "md5");
        params.put("userId", DictionaryPrefs.getInstance(getActivity()).getDefault("user_id"));
        params.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        params.put("templateVersion", "1");
        String signed = QueryStrings.buildSignedQuery(params);
        String sign = Md5Util.md5(signed);
        params.put("sign", sign);
        System.out.println("---request---REQUEST_TEMPLATELIST----city--send--" + params);
        requestManager.request(100032, params);
    }

    /**
     * Takes snapshots of the five preference strings that refreshIfChanged compares. The theme
     * snapshot is taken separately, in buildGridMenus.
     */
    public final void cacheCurrentData() {
        cachedHomeData = PreferenceHelper.getInstance(getActivity()).getString("homeData");
        cachedTemplateVersion = PreferenceHelper.getInstance(getActivity()).getString("templateVersion");
        cachedMenuVersion = PreferenceHelper.getInstance(getActivity()).getString("menuVersion");
        cachedCommenMenus = PreferenceHelper.getInstance(getActivity()).getString("commenmenus");
        cachedShopsInfo = PreferenceHelper.getInstance(getActivity()).getString("shopsInfo");
        String concatStr = cachedTemplateVersion + "\n" +
                cachedMenuVersion + "\n" +
                cachedCommenMenus;
    }

    /**
     * Any empty snapshot counts as a change. For example, while "commenmenus" has never been
     * stored, cachedCommenMenus stays "" and every call rebuilds the list. Theme data is compared
     * only after hasThemeData becomes true. The return value is true when nothing changed or the
     * rebuild finished without an exception.
     */
    public final boolean refreshIfChanged() {
        boolean changed = TextUtils.isEmpty(cachedTemplateVersion) ||
                !cachedTemplateVersion.equals(PreferenceHelper.getInstance(getActivity()).getString("templateVersion"))
                || TextUtils.isEmpty(cachedMenuVersion)
                || !cachedMenuVersion.equals(PreferenceHelper.getInstance(getActivity()).getString("menuVersion"))
                || TextUtils.isEmpty(cachedHomeData)
                || !cachedHomeData.equals(PreferenceHelper.getInstance(getActivity()).getString("homeData"))
                || TextUtils.isEmpty(cachedShopsInfo)
                || !cachedShopsInfo.equals(PreferenceHelper.getInstance(getActivity()).getString("shopsInfo"))
                || TextUtils.isEmpty(cachedCommenMenus)
                || !cachedCommenMenus.equals(PreferenceHelper.getInstance(getActivity()).getString("commenmenus"))
                || hasThemeData && !cachedThemeData.equals(PreferenceHelper.getInstance(getActivity()).getCache("themeData"));


        if (changed) {
            boolean retVal = true;
            // Snapshots are taken before rendering, so a second call with the same stored data
            // does no work.
            cacheCurrentData();
            try {
                loadHomeData();
            } catch (Exception e) {
                retVal = false;
                // Clearing the stored templateVersion makes it differ from the new snapshot, so
                // the next check rebuilds again.
                PreferenceHelper.getInstance(getActivity()).putString("templateVersion", "");
                e.printStackTrace();
            }
            System.out.println("--------NewLCCityFragment----updateData------" + retVal);
            return retVal;
        } else {
            return true;
        }
    }

    /**
     * Needs the template's "urbanPane" object; if it is missing, getJSONObject throws, the
     * exception is caught, and the section is omitted.
     */
    public final void addUrbanPane(final List<RecyclerItem> items, final JSONObject o) {
        try {
            final JSONObject urbanPane = o.getJSONObject("urbanPane");
            items.add(new RecyclerItem(getActivity()) {
                @Override
                public View createView() {
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_city_notice, null);
                    return v;
                }

                @Override
                public void onBindData(int index, View view, Object extra) {
                    try {
                        bindUrbanPane(view, urbanPane);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onBindData(index, view, extra);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the cached "themeData" JSON. With at least two "top" entries, the first URL fills the
     * top background and the second becomes bannerBackgroundUrl for setupBanner. The "center" list
     * supplies grid icons. A missing array is parsed from "[]", giving an empty list.
     */
    public final void parseThemeData() {
        try {
            JSONObject themeJSONObject = new JSONObject(PreferenceHelper.getInstance(getActivity()).getCache("themeData"));
            JSONArray topArray = themeJSONObject.optJSONArray("top");
            topThemes = new ArrayList<>();
            topThemes = gson.fromJson(topArray == null ? "[]" : topArray.toString(), new com.google.gson.reflect.TypeToken<List<ThemeInfo>>() {
            }.getType());

            if (topThemes != null && topThemes.size() >= 2) {
                ImageUtils.loadImage(topBackground, topThemes.get(0).getUrl(), R.drawable.bg_index_top_new);
                bannerBackgroundUrl = topThemes.get(1).getUrl();
            }

            JSONArray centerArray = themeJSONObject.optJSONArray("center");
            centerThemes = new ArrayList<>();
            centerThemes = gson.fromJson(centerArray == null ? "[]" : centerArray.toString(), new com.google.gson.reflect.TypeToken<List<ThemeInfo>>() {
            }.getType());
            System.out.println("themeDataxxxs22222");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed from the template's "city_top" array in addBanner and shown in the banner section's
     * grid.
     */
    public List<HomeTopInfo> homeTopInfos = new ArrayList<>();
    /**
     * The adapter position of the shop sort header, set by addTopSection; it stays -1 until shops
     * are added, which keeps the floating header hidden.
     */
    public int floatThreshold = -1;


    public List<DelicacyInfo> shops = new ArrayList<>();
    /**
     * Empty until parseThemeData finds two or more top theme entries.
     */
    public String bannerBackgroundUrl = "";


    /**
     * Needs "navigation" and "city_top" in the template; if either is missing, the null
     * dereference throws, the exception is caught, and no banner section is added. The banner
     * array is captured and applied at bind time.
     */
    public final void addBanner(final List<RecyclerItem> items, final JSONObject o) {
        try {
            JSONObject nav = o.optJSONObject("navigation");
            JSONArray banner = nav.optJSONArray("banner");
            JSONArray top = o.optJSONArray("city_top");
            homeTopInfos = gson.fromJson(top.toString(), new com.google.gson.reflect.TypeToken<List<HomeTopInfo>>() {
            }.getType());
            items.add(new RecyclerItem(getActivity()) {
                @Override
                public View createView() {
                    View v = inflater.inflate(R.layout.item_city_grid_banner, null);
                    return v;
                }

                @Override
                public void onBindData(int index, View view, Object extra) {
                    try {
                        GridView gridView = view.findViewById(R.id.gridView);
                        gridView.setAdapter(new HomeTopAdapter(getActivity(), homeTopInfos));
                        XBanner xBanner = view.findViewById(R.id.top_banner);
                        ImageView backgroundImg = view.findViewById(R.id.banner_background);
                        setupBanner(banner, xBanner, backgroundImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onBindData(index, view, extra);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The seventh pane item, at index 6, is shown as a full-width ad; with six or fewer items the
     * ad view is hidden. Six items are used by bindUrbanPane and the seventh goes here.
     */
    public final void addUrbanPaneWide(List<RecyclerItem> items, final JSONObject o) {
        try {
            final JSONObject urbanPane = o.getJSONObject("urbanPane");
            items.add(new RecyclerItem(getActivity()) {
                @Override
                public View createView() {
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_city_grid_ad_wide, null);
                    return v;
                }

                @Override
                public void onBindData(int index, View view, Object extra) {
                    try {
                        JSONArray pushInfo = urbanPane.getJSONArray("items");
                        ImageView ad = view.findViewById(R.id.ad);

                        ad.setVisibility(View.VISIBLE);
                        if (pushInfo != null && pushInfo.length() > 6) {

                            JSONObject obj = pushInfo.optJSONObject(6);
                            final String menuKey = obj.optString("menuKey");
                            final String link = obj.optString("link");
                            final String title = obj.optString("title");

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ad.getLayoutParams();
                            // For example, a 1080 px screen at density 3 gives 1080 − 60 = 1020
                            // px.
                            params.width = ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 20f);
                            ad.setLayoutParams(params);

                            ImageUtils.loadImageDefault(ad, obj.optString("image"), R.drawable.bg_app_loading);
                            ad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A non-empty menuKey opens the module; otherwise the link
                                    // opens as a web page.
                                    if (!TextUtils.isEmpty(menuKey)) {
                                        ModuleNavigator.launchMenuWithDialog(getActivity(), menuKey);
                                    } else {
                                        ModuleNavigator.openWebPage(getActivity(), menuKey, title, link);
                                    }
                                }
                            });
                        } else {
                            ad.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onBindData(index, view, extra);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the stored comma-separated commenmenus codes and keeps the first nine that resolve to
     * a city module, skipping unknown codes. It pads with blank entries to nine and appends a "更多"
     * entry with code ha_city_all. For "a,b,x" where x is unknown, the result is 2 modules, 7
     * blanks and the more entry, for 10 in total.
     */
    public final List<ZjsyCityMainName> buildGridMenus() {

        String commenmenus = PreferenceHelper.getInstance(getActivity()).getString("commenmenus");
        System.out.println("----bindGridData------" + commenmenus);
        String[] menus_locate = commenmenus.split(",");
        List<ZjsyCityMainName> names = new ArrayList<ZjsyCityMainName>();

        // Stops after nine resolved entries, even when more codes remain.
        for (int i = 0; i < menus_locate.length && names.size() < 9; i++) {
            String moudle_menucode = menus_locate[i];
            ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getCityModule(moudle_menucode);
            if (entity != null) {
                int moudle_default_id = R.drawable.cz_default;
                String moudle_code = entity.getMenuCode();
                String moudle_name = entity.getMenuName();
                String moudle_type = entity.getMenuType();
                String moudle_url = entity.getMenuHref();
                String moudle_picurl = entity.getAndroidIcon();
                String moudle_cityClassid = entity.getId();
                ZjsyCityMainName name = new ZjsyCityMainName(moudle_code, moudle_default_id, moudle_name);
                name.setMoudleUrl(moudle_url);
                name.setMoudlePicUrl(moudle_picurl);
                name.setMoudleType(moudle_type);
                name.setCityClassid(moudle_cityClassid);
                names.add(name);
            }
        }
        int menuSize = names.size();
        // menuSize is captured before the loop because names grows inside it; the loop adds 9 −
        // menuSize blanks.
        for (int i = 0; i < 9 - menuSize; i++) {
            ZjsyCityMainName name = new ZjsyCityMainName("", R.drawable.cz_default, "");
            name.setMoudleUrl("");
            name.setMoudlePicUrl("");
            name.setMoudleType("");
            name.setCityClassid("");
            names.add(name);
        }
        System.out.println("themeData2222222222" + hasThemeData);

        if (hasThemeData) {
            ZjsyCityMainName name = new ZjsyCityMainName("ha_city_all", R.drawable.yndl_default, "更多");
            name.setMoudleUrl("");
            name.setMoudlePicUrl("");
            name.setMoudleType("");
            name.setCityClassid("");
            names.add(name);
            System.out.println("themeData2222222223");
            for (int i = 0; i < names.size(); i++) {
                System.out.println("themeData2222222224");
                // Theme icons are applied only when at least ten center themes exist, and they
                // replace the icons of all ten entries in order, blanks and the more entry
                // included.
                if (centerThemes.size() >= 10) {
                    names.get(i).setMoudlePicUrl(centerThemes.get(i).getUrl());
                }
            }
            String mTheme = PreferenceHelper.getInstance(getActivity()).getCache("themeData");
            // The theme snapshot is taken when the grid is built, so refreshIfChanged rebuilds
            // only when the cached theme changes after that.
            cachedThemeData = mTheme;
        } else {
            ZjsyCityMainName name = new ZjsyCityMainName("ha_city_all", R.drawable.local_default, "更多");
            name.setMoudleUrl("");
            name.setMoudlePicUrl("");
            name.setMoudleType("");
            name.setCityClassid("");
            names.add(name);
        }

        return names;
    }


    /**
     * Converts each banner JSON object to a CityBannerItem, sizes the banner and its background,
     * and routes taps. For example, a 1080 px screen at density 3 gives a height of (1080 − 60) ×
     * 111 / 346 = 327 px after integer division.
     */
    public final void setupBanner(final JSONArray bannerItems, final XBanner xBanner, ImageView backgroundImg) {

        System.out.println("-----setDataBanner-----" + bannerItems);
        final List<CityBanner.CityBannerItem> banner = new ArrayList<CityBanner.CityBannerItem>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for (int i = 0; i < bannerItems.length(); i++) {
            String t = bannerItems.optJSONObject(i).toString();
            CityBanner.CityBannerItem item = gson.fromJson(t, CityBanner.CityBannerItem.class);
            banner.add(item);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) xBanner.getLayoutParams();
        params.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 20f)) * 111 / 346;
        xBanner.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) backgroundImg.getLayoutParams();
        // The background stays at a fixed 110 dp whatever the banner height.
        params2.height = DensityUtil.dip2px(getActivity(), 110f);
        backgroundImg.setLayoutParams(params2);

        ImageUtils.loadImage(backgroundImg, bannerBackgroundUrl, R.drawable.bg_index_banner);

        xBanner.setPageTransformer(g.l.a.a.f.l_2.Default);
        xBanner.setOnItemClickListener(new XBanner.c() {
            @Override
            public void a(XBanner xBannerView, Object model, View view, int position) {

                // position indexes the same list passed to setBannerData, so the tapped item maps
                // to its parsed entry.
                CityBanner.CityBannerItem bItem = banner.get(position);

                String is_small = bItem.getIsMiniProgram();//是否小程序
                String path = bItem.getPath();//页面路径
                String miniprogram_type = bItem.getMiniProgramType();
                String username = bItem.getUserName();

                // Mini-program items (flag "1") skip the menu and URL handling. Otherwise a
                // non-empty menu_key is preferred: a known module is posted, and an unknown key
                // opens redirect_url as a web page. Only without a menu_key is a non-empty
                // redirect_url opened directly.
                if (is_small != null && is_small.equals("1")) {

                    MiniProgramLauncher.openMiniProgram(getActivity(), username, path, miniprogram_type);

                } else {
                    String redirect_url = bItem.getRedirect_url();
                    String title = bItem.getTitle();
                    String menu_key = bItem.getMenu_key();
                    String openAppBrand = bItem.getEnableSharing();
                    if (menu_key != null && !"".equals(menu_key)) {
                        ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getCityModule(menu_key);
                        if (entity != null) {
                            MessageDispatcher.getInstance().postMessage("1".equals(entity.getIsPassword()), bItem.getMenu_key(), 10000, getActivity());
                        } else
                            ModuleNavigator.openWebPage(getActivity(), menu_key, title, redirect_url);
                    } else {
                        if (redirect_url != null && !redirect_url.equals("")) {
                            Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                            // Prefixing with "" turns a null field into the string "null" in the
                            // extras.
                            intent.putExtra("key", "" + menu_key);
                            intent.putExtra("title", "" + title);
                            intent.putExtra("url", "" + redirect_url);
                            intent.putExtra("enableSharing", "" + openAppBrand);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        xBanner.a(new XBanner.d_2() {
            @Override
            public void a(XBanner banner, Object model, View view, int position) {
                ImageView item = view.findViewById(R.id.image);
                // FIT_XY stretches each image to fill the computed banner size without keeping its
                // aspect ratio.
                item.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageUtils.loadImageDefault(item, ((CityBanner.CityBannerItem) model).getImage_url(), R.drawable.default_banner);
            }
        });


        // With zero or one banner, auto-play and the page indicator are turned off.
        xBanner.setAutoPlayAble(banner.size() > 1);
        xBanner.setPointsIsVisible(banner.size() > 1);
        xBanner.setBannerData(banner);
    }

    /**
     * Ends the pull-to-refresh spinner if it is showing, whatever the request type or outcome.
     */
    public final void stopRefresh(int requestType, boolean success) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Replaces the floating layout's content with a freshly inflated sort header and binds it,
     * then reapplies showFloatLayout so a list rebuild does not change whether it is shown.
     */
    public final void addStickyHeader(List<RecyclerItem> items) {
        floatLayout.removeAllViews();
        floatLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.item_card_sort, null));
        bindSortTabs(floatLayout);
        if (showFloatLayout) {
            floatLayout.setVisibility(View.VISIBLE);
        } else {
            floatLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Successful responses are stored in preferences and followed by refreshIfChanged; any failed
     * response only stops the spinner.
     */
    @Override
    public void onResultReceived(int requestType, Object resObj, final int resultCode, String errorHint) {
        super.onResultReceived(requestType, resObj, resultCode, errorHint);
        if (ModuleNavigator.isSuccessCode(resultCode)) {
            switch (requestType) {
                case 100031:
                    try {
                        ApiResult result = (ApiResult) resObj;
                        // If processing the menus throws, the stored menuVersion is cleared so the
                        // next menu request sends an empty version.
                        MenuLoader.requestMenuList(getActivity(), result);
                        refreshIfChanged();
                        // The pending ad module is opened only after the menu response has been
                        // handled by MenuLoader.
                        openAdModule();
                        ZjsyApplication.getInstance().sendPairMessage(0, new String[]{
                                ZjsyApplication.getInstance().getWeatherType()
                        });
                    } catch (Exception e) {
                        System.out.println("--------REQUEST_MENULIST---all--error---" + e.getMessage());
                        PreferenceHelper.getInstance(getActivity()).putString("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100128:
                    ApiResult result = (ApiResult) resObj;
                    PreferenceHelper.getInstance(getActivity()).putString("homeData", result.getData().toString());
                    refreshIfChanged();
                    break;
                case 100032:
                    try {
                        result = (ApiResult) resObj;
                        MenuLoader.requestTemplateList(getActivity(), result);
                        refreshIfChanged();
                    } catch (Exception e) {
                        System.out.println("------------REQUEST_TEMPLATELIST---city---error---" + e.getMessage());
                        PreferenceHelper.getInstance(getActivity()).putString("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100112:
                    // The spinner is stopped on this response, which pull-to-refresh requests
                    // together with the others.
                    stopRefresh(requestType, true);
                    result = (ApiResult) resObj;
                    JSONObject obj = result.getJson();
                    JSONObject dataJsonObj = obj.optJSONObject("data");
                    String retdata = dataJsonObj.optString("commenmenus");
                    PreferenceHelper.getInstance(getActivity()).putString("commenmenus", retdata);
                    refreshIfChanged();
                    break;

                case 1001579: {
                    result = (ApiResult) resObj;
                    obj = result.getJson();
                    if (obj != null) {
                        JSONArray items = obj.optJSONArray("body");
                        if (items != null) {
                            // Shops are stored only when the response has a "body" array;
                            // otherwise the previous list stays.
                            PreferenceHelper.getInstance(getActivity()).putString("shopsInfo", items.toString());
                            refreshIfChanged();
                        }
                    }
                }
                break;
            }
        } else {
            stopRefresh(requestType, false);
        }
    }

    /**
     * Sizes the pane background and item layout to the same height. For example, a 1080 px screen
     * at density 3 gives (1080 − 78) × 858 / 1352 = 635 px, plus 30 px, for 665 px. Pane items
     * fill the slots ad1 to ad6 in order, each opening its menuKey or link.
     */
    public final void bindUrbanPane(View view, final JSONObject pane) {
        LinearLayout paneLayout = view.findViewById(R.id.list_layout);
        ImageView paneBackground = view.findViewById(R.id.pane_background);
        TextView paneTitle = view.findViewById(R.id.title_text);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) paneBackground.getLayoutParams();
        params1.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 26f)) * 858 / 1352 + DensityUtil.dip2px(getActivity(), 10);
        paneBackground.setLayoutParams(params1);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) paneLayout.getLayoutParams();
        params3.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 26f)) * 858 / 1352 + DensityUtil.dip2px(getActivity(), 10);
        paneLayout.setLayoutParams(params3);

        String title = pane.optString("title");

        String titleColor = pane.optString("tColor");

        ImageUtils.loadImageDefault(paneBackground, pane.optString("background"), R.drawable.img_city_business_bg);
        paneTitle.setText(title);
        // An invalid or empty tColor makes parseColor throw; the exception is caught and the title
        // keeps its layout color.
        try {
            paneTitle.setTextColor(Color.parseColor(titleColor));
        } catch (Exception e) {

        }
        try {
            int locateID[] = {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4, R.id.ad5, R.id.ad6};

            JSONArray items = pane.getJSONArray("items");

            for (int i = 0; i < items.length(); i++) {

                JSONObject obj = items.getJSONObject(i);

                final String menuKey = obj.optString("menuKey");
                final String link = obj.optString("link");
                final String title2 = obj.optString("title");

                ImageView ad = view.findViewById(locateID[i]);
                ImageUtils.loadImageDefault(ad, obj.optString("image"), R.drawable.img_city_business_bg);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(menuKey)) {
                            ModuleNavigator.launchMenuWithDialog(getActivity(), menuKey);
                        } else {
                            ModuleNavigator.openWebPage(getActivity(), menuKey, title2, link);
                        }
                    }
                });
                if (i > 5) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The notices come from the stored homeData pushInfo, while the icon and background come from
     * the template's "notice" object. A missing template object skips only the images.
     */
    public final void bindNoticeView(View view, final JSONObject menu) {
        noticeMarquee = view.findViewById(R.id.marqueeView);
        try {
            JSONObject homeData = new JSONObject(PreferenceHelper.getInstance(getActivity()).getString("homeData"));
            JSONArray pushInfo = homeData.getJSONArray("pushInfo");
            com.google.gson.Gson gson = new com.google.gson.Gson();
            List<NoticeInfo> noticeInfoList = gson.fromJson(pushInfo.toString(), new com.google.gson.reflect.TypeToken<List<NoticeInfo>>() {
            }.getType());
            setupNoticeMarquee(noticeInfoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        noticeIcon = view.findViewById(R.id.notice_icon);
        noticeBackground = view.findViewById(R.id.notice_item_background);

        try {
            JSONObject notice = menu.getJSONObject("notice");
            String noticeIconUrl = notice.optString("icon");
            String noticeBackgroundUrl = notice.optString("item_bg");
            ImageUtils.loadImageDefault(noticeIcon, noticeIconUrl, R.drawable.yndl_default);
            ImageUtils.loadImageDefault(noticeBackground, noticeBackgroundUrl, R.drawable.bg_app_loading);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap goes to PushRouter. For user types other than "1", a notice with a msgId also stores
     * the read flag, the module key (empty if missing) and the msg id. Flipping starts only when
     * there is more than one notice.
     */
    public final void setupNoticeMarquee(List<NoticeInfo> noticeInfoList) {
        MarqueeAdapter<View, NoticeInfo> itemNoticeAdapter = new NoticeMarqueeAdapter(getActivity());
        itemNoticeAdapter.setItems(noticeInfoList);
        noticeMarquee.setOnItemClickListener(new ItemClickListener<View, NoticeInfo>() {

            @Override
            public void onItemClick(View view, NoticeInfo item, int position) {

                PushRouter.getInstance().modility(getActivity(), item.getMsgType(), item);
                if (!"1".equals(ZjsyApplication.getInstance().getUserType2())) {
                    if (TextUtils.isEmpty(item.getMsgId())) {
                        return;
                    }
                    String moudleKey = item.getMoudleKey();
                    if (TextUtils.isEmpty(moudleKey)) {
                        moudleKey = "";
                    }
                    SharedPrefsHelper.getInstance(getActivity()).putValue("hasReadMsg", true);
                    SharedPrefsHelper.getInstance(getActivity()).putValue("moudleKey", moudleKey);
                    SharedPrefsHelper.getInstance(getActivity()).putValue("msg_id", item.getMsgId());
                }
            }
        });

        noticeMarquee.setAnimInAndOut(R.anim.anim_marquee_in, R.anim.anim_marquee_out);
        noticeMarquee.setMarqueeFactory(itemNoticeAdapter);
        if (noticeInfoList.size() > 1) {
            noticeMarquee.startFlipping();
        }
    }


    /**
     * When the check fails, a top-aligned explanation dialog is shown while the request runs. Both
     * callbacks dismiss it: one requests shops with the current coordinates, and the other starts
     * location. When the check passes, location starts at once.
     */
    public final void checkLocationPermission() {
        boolean has = g.g.a.e_2.a(getActivity(), g.g.a.c.b);
        if (!has) {
            View outbound = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common_message, null);
            final AlertDialog.Builder dailBuilder = new AlertDialog.Builder(getActivity());
            TextView toleftstation = (TextView) outbound.findViewById(R.id.title_text);
            TextView message = (TextView) outbound.findViewById(R.id.dialog_content);
            toleftstation.setText("权限使用说明");
            message.setText("基于精准位置信息为您提供服务，如了解当地天气、熟悉附近信息、确认距离、地图定位、导航、信息搜索等场景");
            dailBuilder.setView(outbound);
            final AlertDialog dialog = dailBuilder.create();
            // MATCH_PARENT width stretches the dialog across the screen, and the TOP gravity with
            // y 0 pins it to the top edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.gravity = Gravity.TOP;
            attributes.y = 0;
            dialog.getWindow().setAttributes(attributes);
            dialog.show();
            g.g.a.e_2 requestObject = g.g.a.e_2.a(getActivity());
            requestObject.a(g.g.a.c.b);
            requestObject.a(new g.g.a.b() {
                @Override
                public void a(List<String> permissions, boolean result) {
                    dialog.dismiss();
                    requestShopList();
                }

                @Override
                public void b(List<String> permissions, boolean result) {
                    dialog.dismiss();
                    startLocation();
                }
            });
        } else {
            startLocation();
        }
    }

    /**
     * Sends the current sort and coordinates; both coordinates are empty strings until a
     * successful location result.
     */
    public final void requestShopList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sortBy", sortType);
        params.put("lng", longitude);
        params.put("lat", latitude);
        requestManager.request(1001579, params);
    }

    /**
     * Adds a sort header followed by one item per stored shop. If the stored JSON fails to parse
     * as an array, the JSONException is caught and the whole shop section is omitted.
     */
    public final void addShops(List<RecyclerItem> items, final JSONObject o) {
        try {
            JSONArray shopsInfoArray = new JSONArray(PreferenceHelper.getInstance(getActivity()).getString("shopsInfo"));
            shops = gson.fromJson(shopsInfoArray.toString(), new com.google.gson.reflect.TypeToken<List<DelicacyInfo>>() {
            }.getType());
            if (shops != null) {
                addTopSection(items);
                for (int i = 0; i < shops.size(); i++) {
                    addShopItem(items, shops.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addEmptyItem(List<RecyclerItem> items, JSONObject o) {
        // A fixed bottom item with no bound data closes the list.
        items.add(new RecyclerItem(getActivity(), R.layout.item_city_bottom));
    }

    public final void addTopSection(List<RecyclerItem> items) {
        // The header's position equals the number of items before it. For example, banner, grid,
        // notice, pane and wide ad give position 5, and the floating copy shows once the first
        // visible position is 5 or more.
        floatThreshold = items.size();
        addStickyHeader(items);
        items.add(new RecyclerItem(getActivity()) {
            @Override
            public View createView() {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_card_sort, null);
                return v;
            }

            @Override
            public void onBindData(int index, View view, Object extra) {
                try {
                    bindSortTabs(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBindData(index, view, extra);
            }
        });
    }

    /**
     * Each shop item binds its fields at bind time. A tap asks users of type "1" to log in; for
     * other users it opens the shop link with the shop id appended.
     */
    public final void addShopItem(List<RecyclerItem> items, final DelicacyInfo info) {
        try {
            items.add(new RecyclerItem(getActivity()) {
                @Override
                public View createView() {
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_store_info, null);
                    return v;
                }

                @Override
                public void onBindData(int index, View view, Object extra) {
                    LinearLayout layout = view.findViewById(R.id.list_layout);
                    ImageView image = view.findViewById(R.id.picture_image);
                    TextView rankText = view.findViewById(R.id.shop_rank);
                    TextView markText = view.findViewById(R.id.shop_mark);
                    TextView briefText = view.findViewById(R.id.shop_brief);
                    ImageView supportImage = view.findViewById(R.id.shop_support);
                    TextView nameText = view.findViewById(R.id.shop_name);
                    TextView salesText = view.findViewById(R.id.sales_text);
                    TextView sendText = view.findViewById(R.id.send_text);
                    TextView distanceText2 = view.findViewById(R.id.distance_text);
                    distanceText2.setText(info.getDistance() + "km");
                    sendText.setText("起送:" + "￥" + info.getMinimumOrderAmount());
                    salesText.setText("已售" + info.getSales());
                    nameText.setText(info.getShopName());
                    if (info.isOpen()) {
                        supportImage.setVisibility(View.VISIBLE);
                    } else {
                        supportImage.setVisibility(View.GONE);
                    }

                    // A rating of 0 shows the no-rating text and hides the score label.
                    if (info.getStarRating() != 0) {
                        rankText.setText(info.getStarRating() + "");
                        markText.setVisibility(View.VISIBLE);
                    } else {
                        rankText.setText("暂无评价");//暂无评价
                        markText.setVisibility(View.GONE);
                    }


                    String mText = "";
                    List<String> strings = info.getBrief();
                    // Non-empty brief strings are wrapped in quotes and joined. For example, ["a",
                    // "", "b"] gives “a”“b”.
                    for (int i = 0; i < strings.size(); i++) {
                        if (!TextUtils.isEmpty(strings.get(i)))
                            mText += "“" + strings.get(i) + "”";
                    }
                    briefText.setText(mText);
                    ShopsGridView mGridView = view.findViewById(R.id.shop_grid);
                    // Glide center-crops the picture and rounds its corners by 20 px, using
                    // default_bg for both the placeholder and errors.
                    com.bumptech.glide.Glide.with(getActivity())
                            .load(info.getPicture())
                            .apply(new com.bumptech.glide.request.RequestOptions()
                                    .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(20)})
                                    .placeholder(R.drawable.default_bg)
                                    .error(R.drawable.default_bg))
                            .into(image);
                    mGridView.setAdapter(new GoodsAdapter(getActivity(), info.getGoods()));

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("1".equals(ZjsyApplication.getInstance().getUserType2())) {

                                ZjsyApplication.getInstance().startLoginActivity(getActivity(), "");
                            } else {
                                ModuleNavigator.openWebPage(getActivity(), "", info.getShopName(), info.getLink() + info.getShopId());
                            }
                        }
                    });
                    super.onBindData(index, view, extra);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds both the in-list header and the floating copy. A tap on the inactive tab changes
     * sortType and restyles the tabs. It then starts the location flow, which requests shops in
     * the new order, and rebuilds the list at once from the stored shops until the new response
     * arrives.
     */
    public final void bindSortTabs(View parentView) {
        LinearLayout generalSort = parentView.findViewById(R.id.general_sort_layout);
        LinearLayout distanceSort = parentView.findViewById(R.id.distance_sort_layout);

        final TextView generalText = parentView.findViewById(R.id.general_sort_text);
        final TextView distanceText = parentView.findViewById(R.id.distance_sort_text);
        final ImageView generalImage = parentView.findViewById(R.id.general_sort_image);
        final ImageView distanceImage = parentView.findViewById(R.id.distance_sort_image);

        if (sortType.equals("0")) {
            generalText.setTextColor(Color.parseColor("#222222"));
            distanceText.setTextColor(Color.parseColor("#5A5A5A"));
            generalText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            distanceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            generalImage.setVisibility(View.VISIBLE);
            distanceImage.setVisibility(View.INVISIBLE);
        } else {
            distanceText.setTextColor(Color.parseColor("#222222"));
            generalText.setTextColor(Color.parseColor("#5A5A5A"));
            distanceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            generalText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            distanceImage.setVisibility(View.VISIBLE);
            generalImage.setVisibility(View.INVISIBLE);
        }


        generalSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sortType.equals("0")) {
                    sortType = "0";
                    generalText.setTextColor(Color.parseColor("#222222"));
                    distanceText.setTextColor(Color.parseColor("#5A5A5A"));
                    generalText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    distanceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    generalImage.setVisibility(View.VISIBLE);
                    distanceImage.setVisibility(View.INVISIBLE);
                    checkLocationPermission();
                    loadHomeData();
                }
            }
        });
        distanceSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!sortType.equals("1")) {
                    sortType = "1";
                    distanceText.setTextColor(Color.parseColor("#222222"));
                    generalText.setTextColor(Color.parseColor("#5A5A5A"));
                    distanceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    generalText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    distanceImage.setVisibility(View.VISIBLE);
                    generalImage.setVisibility(View.INVISIBLE);
                    checkLocationPermission();
                    loadHomeData();
                }

            }
        });
    }

    /**
     * onScrollStateChanged ignores SETTLING, so a fling keeps the dragging state. onScrolled does
     * nothing while the state is idle; otherwise it shows the floating header when the first
     * visible item is at or past floatThreshold and rebinds its tabs so their style follows
     * sortType.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                scrollState = newState;
                System.out.println("---scroll----onScrollStateChanged-----" + newState);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            System.out.println("---scroll----onScrolledd---" + dx + "|" + dy);
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItemPosition = ((LinearLayoutManager) NewIndexCityNewFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // RecyclerView also calls onScrolled after layout passes; the idle check skips those
            // calls.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            System.out.println("---scroll----onScrolled---a---" + firstVisibleItemPosition + "|" + scrollState);

            // -1 means no item is visible, for example an empty list, and the visibility is left
            // unchanged.
            if (firstVisibleItemPosition != -1) {
                if (floatThreshold != -1 && firstVisibleItemPosition >= floatThreshold) {
                    showFloatLayout = true;
                    floatLayout.setVisibility(View.VISIBLE);
                } else {
                    showFloatLayout = false;
                    floatLayout.setVisibility(View.INVISIBLE);
                }
                if (floatLayout.getChildCount() > 0) {
                    bindSortTabs(floatLayout);
                }

            }

        }

    }
}
