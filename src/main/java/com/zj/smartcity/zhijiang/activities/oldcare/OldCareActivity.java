/*
 * Shows nursing homes on an AMap map, ordered by driving distance from the user's current
 * position. Request code 100081 asks for the list; onPostHandle passes the "allPension" array to
 * parseNursingHomes. Meanwhile the location client sends a fix every second to onLocationChanged.
 * Whichever of the first fix and the list arrives second calls addMarkers and planRoutes, using
 * the firstLocate flag. Each driving-route callback stores a distance and re-sorts the list, and
 * the last one fills the bottom panel with entry 0, while each marker's title carries its home as
 * JSON for getInfoWindow.
 */
package com.zj.smartcity.zhijiang.activities.oldcare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.CommonBean;

import app.city.item.FieldComparator;
import app.city.item.ImageSourceDialog;
import app.city.item.LocationInfo;
import app.city.item.NavigationDialog;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the map's location source, the location client's listener, the route search
 * listener, the marker click handler, the info window adapter and the map touch listener, so all
 * of these share the fields below.
 */
public class OldCareActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener{
    public MapView mapView;
    public AMap aMap;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    public LocationSource.OnLocationChangedListener locationListener = null;
    /**
     * Stays true until the first successful fix; parseNursingHomes reads it to decide whether
     * markers and routes are already its job.
     */
    public boolean firstLocate = true;
    public Gson jsonParser;
    /**
     * Replaced wholesale by parseNursingHomes; each bean later also holds its marker, its route
     * FromAndTo and its driving distance in km, and the list is re-sorted by distance after each
     * successful route result, so indexes are not stable until routing ends.
     */
    public List<CommonBean> nursingHomes;
    public double currentLatitude;
    public double currentLongitude;
    public String currentAddress;
    public LocationInfo currentPlace = null;
    public LocationInfo nearestPlace = null;
    /**
     * Index into nursingHomes picked in the dialog; btn_marker uses it, and it stays 0 until a
     * pick is made.
     */
    public int selectedIndex = 0;
    /**
     * Counts drive route callbacks of any outcome; compared with the list size to detect the last
     * answer.
     */
    public int routeResultCount;
    public RouteSearch routeSearch;
    /**
     * Static and overwritten for each marker in addMarkers, so only the last home's options remain
     * in it.
     */
    public static MarkerOptions markerOptions;
    public RelativeLayout selectedMarkerButton;
    /**
     * Marker whose info window was last opened; taps, the locate buttons and switching homes hide
     * it.
     */
    public Marker selectedMarker;
    /**
     * Centre used by btn_marker: set to entry 0 once every route has answered, or to the home
     * chosen in the dialog.
     */
    public double targetLatitude;
    public double targetLongitude;
    /**
     * Null until the first successful fix, so both locate buttons do nothing before then and
     * planRoutes relies on it being set.
     */
    public AMapLocation lastLocation;
    public ApiClient requestHelper;
    /**
     * Holds this activity; it is attached to the two "nearby" views only after the list is parsed,
     * so they ignore clicks before that.
     */
    public View.OnClickListener clickListener;
    //一些控件
    public LinearLayout nearbyButton;
    public TextView nearbyLinkView;
    public RelativeLayout bottomPanel;
    public TextView nameView;
    public TextView contactView;
    public TextView distanceView;
    public LinearLayout locateButton;
    public TextView countView;
    public RelativeLayout backButton;
    public TextView titleView;
    public LinearLayout detailButton;
    public TextView categoryView;
    public ImageSourceDialog dialog;
    public TextView addressView;
    public TextView dialogAddressView;
    public NursingHomeAdapter adapter;
    //缩放控件
    public LinearLayout zoomOutButton;
    public LinearLayout zoomInButton;
    public ImageView locateIcon;
    public ListView listView;
    /**
     * Touch state for onTouch: the down position and whether the gesture has counted as a drag.
     */
    public boolean moved;
    public float touchDownX;
    public float touchDownY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_care);
        // Request code 100081 sent through this client is the one onPostHandle handles.
        requestHelper = new ApiClient(this, mHandler);
        clickListener = this;
        // initViews must run first because it finds mapView; initLocation needs mapView after its
        // onCreate to obtain aMap, and the aMap listeners below can only be set once aMap exists.
        initViews();
        mapView.onCreate(savedInstanceState);
        // The list request is sent before location starts, and either may finish first;
        // firstLocate settles which path builds markers.
        requestNursingHomes();
        initLocation();
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    @Override
    public void onPostHandle(int method, Object params, int beanType, String message) {
        super.onPostHandle(method, params, beanType, message);
        // On success the data object of the ApiResult is read; a JSONException is only printed,
        // leaving the empty list made in initViews.
        if (ModuleNavigator.isSuccessCode(beanType)) {
            Gson parser = new Gson();
            switch (method) {
                case 100081:
                    JSONObject jsonObject = (JSONObject) ((ApiResult) params).getData();
                    try {
                        parseNursingHomes(jsonObject.getJSONArray("allPension"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // Any failure for this request code only shows a short toast, and no retry is made.
            if (method == 100081) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void requestNursingHomes(){
        // The list request sends no parameters.
        Map<String, Object> nursingHomesParams = new HashMap<>();
        requestHelper.request(100081, nursingHomesParams);
    }

    public final void initViews(){
        // One try covers every lookup, so an exception part way leaves the later views unset and
        // is only printed.
        try {
            jsonParser = new Gson();
            nursingHomes = new ArrayList<CommonBean>();
            routeSearch = new RouteSearch(this);
            locateIcon = findViewById(R.id.ic_locate);
            zoomInButton = findViewById(R.id.btn_zoom_in);
            zoomOutButton = findViewById(R.id.btn_zoom_out);
            titleView = findViewById(R.id.text_title);
            nearbyLinkView = findViewById(R.id.text_see_nearby);
            addressView = findViewById(R.id.text_address);
            distanceView = findViewById(R.id.text_distance);
            nameView = findViewById(R.id.text_name);
            contactView = findViewById(R.id.text_contact);
            countView = findViewById(R.id.text_nursing_home_count);
            categoryView = findViewById(R.id.text_category);
            detailButton = findViewById(R.id.btn_see_detail);
            nearbyButton = findViewById(R.id.btn_nearby);
            locateButton = findViewById(R.id.btn_locate);
            selectedMarkerButton = findViewById(R.id.btn_marker);
            bottomPanel = findViewById(R.id.rl_bottom_panel);
            backButton = findViewById(R.id.rl_btn_left);
            mapView = findViewById(R.id.map);
            locateIcon.setOnClickListener(this);
            zoomInButton.setOnClickListener(this);
            zoomOutButton.setOnClickListener(this);
            routeSearch.setRouteSearchListener(this);
            locateButton.setOnClickListener(this);
            selectedMarkerButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            //测量底部面板的高度
            int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            bottomPanel.measure(w,h);
            int height =bottomPanel.getMeasuredHeight();
            // Title comes from the "title" intent extra; without it the view gets null.
            titleView.setText(getIntent().getStringExtra("title"));
            categoryView.setText("养老机构");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        Marker originMarker;
        switch (view.getId()) {
            case R.id.btn_nearby:
                // Navigation needs both a current fix and a chosen nearest home; until the routes
                // finish or a home is picked, nearestPlace is null and the click does nothing.
                if(currentPlace != null&&nearestPlace != null){
                    NavigationDialog dialog = new NavigationDialog(this, currentPlace, nearestPlace);
                    dialog.show();
                }
                break;
            case R.id.text_see_nearby:
                // A fresh dialog and adapter are built on each click; the adapter wraps the
                // nursingHomes list itself, so it shows the current order and distances.
                dialog = new ImageSourceDialog(this, R.style.dialog_fullscreen, R.layout.dialog_select_nursing_home);
                dialog.setAnimStyle(R.style.dialog_from_bottom_anim);
                dialog.showDialog(true);
                // The list and the address line are found inside the dialog's own view, not the
                // activity layout.
                listView = (ListView) dialog.getView().findViewById(R.id.lv_items);
                dialogAddressView = (TextView) dialog.getView().findViewById(R.id.text_dialog_address);
                dialogAddressView.setText(addressView.getText() + "");
                adapter = new NursingHomeAdapter(this, nursingHomes);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedIndex = position;
                        // The marker is null when addMarkers has not run yet, in which case no
                        // info window is touched.
                        Marker marker = nursingHomes.get(selectedIndex).getMarker();
                        // The old window is hidden only when it belongs to a different marker, so
                        // reselecting the same home does not close and reopen it.
                        if(selectedMarker != null&&marker != null&&selectedMarker != marker){
                            selectedMarker.hideInfoWindow();
                        }
                        dialog.dismiss();
                        double latitude = Double.parseDouble(nursingHomes.get(position).getLatitude());
                        double longitude = Double.parseDouble(nursingHomes.get(position).getLongitude());
                        targetLatitude = latitude;
                        targetLongitude = longitude;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(targetLatitude, targetLongitude)));
                        // Pattern "0.00" keeps two decimals, so a distance of 2.346 km shows as
                        // "2.35km".
                        DecimalFormat df = new DecimalFormat("0.00");
                        String d = df.format(nursingHomes.get(position).getDistance());
                        distanceView.setText(d + "km");
                        nameView.setText(nursingHomes.get(position).getName());
                        contactView.setText("联系人:" + nursingHomes.get(position).getContact());
                        // The picked home becomes nearestPlace, so btn_nearby then navigates to it
                        // instead of the closest one.
                        nearestPlace = new LocationInfo(latitude, longitude, nursingHomes.get(position).getAddress());
                        if(marker != null){
                            marker.showInfoWindow();
                            selectedMarker = marker;
                        }
                    }

                });
                break;
            case R.id.btn_marker:
                // Recentres on the current target and reopens the info window of the home at
                // selectedIndex, closing any other open window first.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(targetLatitude, targetLongitude)));
                originMarker = nursingHomes.get(selectedIndex).getMarker();
                if(selectedMarker != null&&originMarker != null&&selectedMarker != originMarker){
                    selectedMarker.hideInfoWindow();
                }
                if(originMarker != null){
                    originMarker.showInfoWindow();
                    selectedMarker = originMarker;
                }
                break;
            // Only the centre changes; the zoom level is kept.
            case R.id.ic_locate:
                if(selectedMarker != null){
                    selectedMarker.hideInfoWindow();
                }
                // This is the same action as btn_locate.
                if(lastLocation != null){
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                }
                break;
            case R.id.btn_zoom_in:
                // Steps of one level bounded by 20 and 3: a zoom of 19 goes to 20, after which
                // this button does nothing; zoom out stops at 3 the same way.
                if(aMap.getCameraPosition().zoom < 20){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.btn_zoom_out:
                if(aMap.getCameraPosition().zoom > 3){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.btn_locate:
                if(selectedMarker != null){
                    selectedMarker.hideInfoWindow();
                }
                if(lastLocation != null){
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                }
                break;
            case R.id.rl_btn_left:
                // Logs a "moduleOut" record with the intent's "key" extra before closing, the same
                // record onBackPressed writes.
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.btn_see_detail:
                // Shows a short toast and nothing else.
                Toast.makeText(this, "详情", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public final void initLocation(){
        try {
            // The map object is taken from mapView only once and reused afterwards.
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            // The map's own zoom, compass and location buttons are turned off because the layout
            // supplies its own controls.
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            aMap.setLocationSource(this);//设置定位监听
            uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
            uiSettings.setZoomPosition(2);
            aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
            // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            //自定义定位蓝点图标
            OldCareActivity.this.setLocationStyle();
            // 初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            // 设置定位回调监听
            locationClient.setLocationListener(this);
            // 初始化AMapLocationClientOption对象
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            locationOption.setInterval(1000);
            // 设置是否返回地址信息
            locationOption.setNeedAddress(true);
            // 设置是否主动扫描WiFi
            locationOption.setWifiActiveScan(true);
            // 设置不允许模拟位置
            locationOption.setMockEnable(false);
            // 设置定位请求超时时间，单位是毫秒
            locationOption.setHttpTimeOut(50000);
            locationOption.setNeedAddress(true);
            // 缓存定位结果
            locationOption.setLocationCacheEnable(true);
            //持续定位
            locationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            // If anything here throws, the error is only printed and locating may never start, so
            // onLocationChanged never fires.
            e.printStackTrace();
        }

    }

    /**
     * 设置自定义定位蓝点
     */
    public void setLocationStyle(){
        // Fully transparent stroke and fill hide the accuracy circle, leaving only the custom icon
        // at the fix.
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_loca));
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(locationStyle);
    }

    /**
     * 解析养老院
     */
    public final void parseNursingHomes(JSONArray data){
        // The array is turned back into a string so Gson can map it onto CommonBean objects; the
        // result replaces the list, so views built from the old list keep that list.
        String dataString = data.toString();
        nursingHomes = jsonParser.fromJson(dataString, new TypeToken<List<CommonBean>>(){}.getType());
        for(int i = 0; i < nursingHomes.size(); i++){
            nursingHomes.get(i).setLatitude(nursingHomes.get(i).getLatitude());
            nursingHomes.get(i).setLongitude(nursingHomes.get(i).getLongitude());
            LatLng latLng = new LatLng(Double.parseDouble(nursingHomes.get(i).getLatitude()), Double.parseDouble(nursingHomes.get(i).getLongitude()));
        }
        // The nearby button and link only respond once a list exists to show.
        nearbyButton.setOnClickListener(this.clickListener);
        nearbyLinkView.setOnClickListener(this.clickListener);
        // When the first successful fix came before the list, markers and routes are set up here.
        if(!firstLocate){
            addMarkers(this, aMap);
            planRoutes();
        }
    }

    /**
     * 规划驾车路线
     */
    public final void planRoutes(){
        // Sends one asynchronous drive query per home from the last fix; callers reach it only
        // after a successful fix, so lastLocation is set.
        if(nursingHomes != null&&nursingHomes.size() > 0){
            for(int i = 0; i < nursingHomes.size(); i++){
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        new LatLonPoint(lastLocation.getLatitude(), lastLocation.getLongitude()), new LatLonPoint(Double.valueOf(nursingHomes.get(i).getLatitude()), Double.valueOf(nursingHomes.get(i).getLongitude())));
                // Single default driving strategy, with no pass points, avoid areas or avoided
                // road.
                RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "");
                routeSearch.calculateDriveRouteAsyn(driveQuery);
                // The exact FromAndTo object is stored so onDriveRouteSearched can match a result
                // to its home by reference.
                nursingHomes.get(i).setFromAndTo(fromAndTo);
            }
        } else {
            // An empty list means the nursing homes have not arrived yet; parseNursingHomes adds
            // markers and plans routes when they do.
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
        // Only code 1000 is treated as success, so only then are distances stored and the list
        // re-sorted.
        if(i == 1000){
            if(result != null){
                if(result.getPaths() != null){
                    if(result.getPaths().size() > 0){
                        // The first path's distance is in metres; it goes through a string and is
                        // divided by 1000, so 2350.0 becomes 2.35 km.
                        String distance = result.getPaths().get(0).getDistance() + "";
                        float cost = result.getPaths().get(0).getDuration();
                        RouteSearch.FromAndTo temp = result.getDriveQuery().getFromAndTo();
                        for(int j = 0; j < nursingHomes.size(); j++){
                            // The comparison uses ==, so a home gets the distance only when the
                            // result returns the same FromAndTo object planRoutes stored.
                            if(temp == nursingHomes.get(j).getFromAndTo()){
                                nursingHomes.get(j).setDistance(Double.parseDouble(distance)/1000);
                            }
                        }
                    }
                }
            }
            // The whole list is re-sorted by its "distance" field after each success, so indexes
            // used elsewhere may now point to another home.
            FieldComparator.sortByFields(nursingHomes, true, "distance");
        }
            // Every callback is counted. The bottom panel is filled once the count
            // equals the number of homes, which is one callback per query sent by planRoutes.
            routeResultCount++;
            if(routeResultCount == nursingHomes.size()) {
                bottomPanel.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.00");
                // Entry 0 after the last sort fills the panel, and it also becomes nearestPlace
                // and the btn_marker target below.
                String d = df.format(nursingHomes.get(0).getDistance());
                distanceView.setText(d + "km");
                countView.setText(nursingHomes.size() + "个");
                nearbyLinkView.setText("查看附近" + nursingHomes.size() + "个养老机构");
                nameView.setText(nursingHomes.get(0).getName());
                contactView.setText("联系人:" + nursingHomes.get(0).getContact());
                nearestPlace = new LocationInfo(Double.parseDouble(nursingHomes.get(0).getLatitude()), Double.parseDouble(nursingHomes.get(0).getLongitude()), nursingHomes.get(0).getAddress());
                targetLatitude = Double.parseDouble(nursingHomes.get(0).getLatitude());
                targetLongitude = Double.parseDouble(nursingHomes.get(0).getLongitude());
            }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation != null){
            // 高德定位成功
            if(aMapLocation.getErrorCode() == 0) {
                // Only error code 0 gets here; failed fixes leave every field as it was.
                lastLocation = aMapLocation;
                locateIcon.setVisibility(View.VISIBLE);
                // 定位成功回调信息，设置相关消息
                currentLatitude = aMapLocation.getLatitude();
                currentLongitude = aMapLocation.getLongitude();
                // Coordinates are also stored as strings on the application object for other code
                // to read.
                IpApplication.getInstance().setLocationLatitude(currentLatitude+"");
                IpApplication.getInstance().setLocationLongitude(currentLongitude+"");
                // City, district and street are joined with no separator to form the address shown
                // and passed to navigation.
                currentAddress = aMapLocation.getCity()+ aMapLocation.getDistrict() + aMapLocation.getStreet();
                currentPlace = new LocationInfo(currentLatitude, currentLongitude, currentAddress);
                addressView.setText(currentAddress);
                // The first successful fix zooms to 16, centres the map, adds markers and plans
                // routes once; every successful fix feeds the location layer and refreshes the
                // address and current place.
                // This listener is the one the map passed to activate; it is what draws the
                // location dot, since the client delivers fixes to this activity rather than
                // to the map.
                if(locationListener != null){
                    locationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                }
                if(firstLocate) {
                    // Zoom is set before the centre so the move lands at level 16 on the user's
                    // position.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(currentLatitude, currentLongitude)));
                    addMarkers(this, aMap);
                    // The flag is cleared so that a list arriving later is handled by
                    // parseNursingHomes.
                    firstLocate = false;
                    planRoutes();
                }
            }
        }
    }

    /**
     * 点击事件回调方法
     * @param marker 被点击的标记
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker made by addMarkers has a title, its home as JSON, which getInfoWindow
        // needs. Returning false leaves the map's default click handling in place.
        if((marker.getTitle() != null)&&(!("".equals(marker.getTitle())))){
            selectedMarker = marker;
            marker.showInfoWindow();//显示infowindow
        }
        return false;
    }

    /**
     * 添加 maker
     * @param context 上下文
     * @param map 地图对象
     */
    public final void addMarkers(Context context, AMap map) {
        // One bitmap is drawn from the custom marker layout and reused for every home. Each marker
        // grows from scale 0 to 1 over 1000 ms. The marker is stored back on its bean so the
        // dialog and btn_marker can open its info window.
        if(map != null){
            View view = View.inflate(context, R.layout.layout_custom_marker, null);
            ImageView markerIcon = (ImageView) view.findViewById(R.id.ic_marker);
            markerIcon.setImageResource(R.drawable.ic_home_marker);
            Bitmap bitmap = viewToBitmap(view);
            for(int i = 0; i < nursingHomes.size(); i++){
                LatLng latLng = new LatLng(Double.parseDouble(nursingHomes.get(i).getLatitude()), Double.parseDouble(nursingHomes.get(i).getLongitude()));
                // The whole bean is serialised as JSON into the title, which is how getInfoWindow
                // later recovers the home's details.
                markerOptions = new MarkerOptions().title(jsonParser.toJson(nursingHomes.get(i))).position(latLng).draggable(false);
                //设置Marker的图标
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                //在地图上添加Marker，并显示
                Marker marker = map.addMarker(markerOptions);
                Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f);
                animation.setDuration(1000);
                marker.setAnimation(animation);
                marker.startAnimation();
                CommonBean object = nursingHomes.get(i);
                object.setMarker(marker);
                nursingHomes.set(i, object);
            }
        }
    }

    /**
     * Measures the view with no size limits, lays it out at that size and returns its drawing
     * cache, so a view that was never attached can become a marker icon.
     */
    public static Bitmap viewToBitmap(View view) {
        // 按内容测量控件宽高
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 设置控件的大小范围（起点x，起点y,结束点x,结束点y）
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new window for each call and rebuilds the home from the marker's JSON title
        // to fill name, address, services and phone.
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        TextView addressTextView = (TextView) infoWindow.findViewById(R.id.text_info_address);
        TextView contentTextView = (TextView) infoWindow.findViewById(R.id.text_content);
        TextView nameTextView = (TextView) infoWindow.findViewById(R.id.text_category);
        TextView phoneTextView = (TextView) infoWindow.findViewById(R.id.text_phone);
        CommonBean pensionBean = jsonParser.fromJson(marker.getTitle(), new TypeToken<CommonBean>(){}.getType());
        nameTextView.setText("名称:" + pensionBean.getName());
        addressTextView.setText("地址:" + pensionBean.getAddress());
        contentTextView.setText("服务内容:" + pensionBean.getContent());
        phoneTextView.setText("联系电话:" + pensionBean.getTel());
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; getInfoWindow supplies the whole window.
        return null;
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stores the listener the map hands over when the location layer starts; onLocationChanged
        // forwards each fix to it.
        this.locationListener = onLocationChangedListener;
    }

    /**
     * 定位销毁
     */
    @Override
    public void deactivate(){
        // Once cleared, fixes still arrive but no longer reach the location layer.
        this.locationListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时必须调用mapView. onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mapView != null){
            //在activity执行onDestroy时必须调用mapView.onDestroy()，实现地图生命周期管理
            mapView.onDestroy();
        }
        // The client is null if initLocation failed before creating it, hence the check.
        if(null != locationClient){
            locationClient.onDestroy();
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Only down and up are read and move events are ignored, so a drag that ends back near its
        // start still counts as a tap.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The drag flag is reset on each new press.
                moved = false;
                touchDownX= motionEvent.getX();
                touchDownY= motionEvent.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float upX = motionEvent.getX();
                float upY= motionEvent.getY();
                float offsetX = upX - touchDownX;
                float offsetY = upY - touchDownY;
                // When either offset exceeds 8 pixels the touch is a drag. An offset of (3, 3)
                // counts as a tap and hides the open info window.
                if(Math.abs(offsetX) > 8||Math.abs(offsetY) > 8){ //拖放存在偏移
                    moved = true;
                }
                if(!moved){
                    if(aMap != null&&selectedMarker != null){ //防止在未加载地图时对其操作而发生异常
                        if(selectedMarker.isInfoWindowShown()){
                            selectedMarker.hideInfoWindow();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Writes the same "moduleOut" record as the title bar's back button.
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    /**
     * Wraps the list reference it is given rather than a copy, so sorting or distance updates on
     * that list show after a refresh.
     */
    public class NursingHomeAdapter extends BaseAdapter {

        public Context context;
        public List<CommonBean> items;

        public NursingHomeAdapter(Context context, List<CommonBean> items){
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is supplied, and its views
            // are cached in a ViewHolder tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_nursing_home, null);
                holder.nameView = view.findViewById(R.id.text_item_name);
                holder.contactView = view.findViewById(R.id.text_item_contact);
                holder.distanceView = view.findViewById(R.id.text_item_distance);
                holder.navigateButton = view.findViewById(R.id.btn_nearby);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String d = df.format(items.get(i).getDistance());
            holder.distanceView.setText(d + "km");
            holder.nameView.setText(items.get(i).getName());
            holder.contactView.setText("联系人:" + items.get(i).getContact());
            // A new listener is set on each bind and captures the current position, so a recycled
            // row navigates to the home it now shows.
            holder.navigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationInfo place = new LocationInfo(Double.parseDouble(items.get(i).getLatitude()),Double.parseDouble(items.get(i).getLongitude()),items.get(i).getAddress());
                    // The dialog opens only when both the current place and nearestPlace are set,
                    // though it navigates to this row's home.
                    if(currentPlace != null&&nearestPlace != null){
                        NavigationDialog dialog = new NavigationDialog(context, currentPlace, place);
                        dialog.show();
                    }
                }
            });
            return view;
        }

        /**
         * Holds one row's views, found once when the row is inflated.
         */
        public class ViewHolder{

            public TextView nameView;
            public TextView contactView;
            public TextView distanceView;
            public LinearLayout navigateButton;
        }
    }
}
