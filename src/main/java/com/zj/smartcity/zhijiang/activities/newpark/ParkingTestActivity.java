/*
 * Shows parking lots around the user on an AMap map and lets the user pick one and navigate to it.
 * A continuous location client feeds onLocationChanged, and the first successful fix centers the
 * camera and calls requestParkingList. onPostHandle hands the response to parseParkingList, which
 * applies the 1 km filter, fills the info card from the first lot and adds a marker per lot,
 * storing each marker back on its bean. Markers carry their lot as JSON in the title, which
 * getInfoWindow parses back. The selectedMarker field ties marker taps, list picks, the info card
 * and map taps together so that one marker at a time shows the checked icon.
 */
package com.zj.smartcity.zhijiang.activities.newpark;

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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.util.AppDialogUtil;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.city.item.ImageSourceDialog;
import app.city.item.LocationInfo;
import app.city.item.NavigationDialog;
import app.util2.ModuleNavigator;
import app.wheel.loop.ItemSelectedListener;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.CommonBean;
import com.zj.smartcity.zhijiang.views.wheelview.LoopView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own map location source, location listener, click handler, marker click handler,
 * info window adapter and map touch listener, so all of these callbacks read and write the same
 * fields below.
 */
public class ParkingTestActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {
    /**
     * Stays null until initLocation takes it from mapView, so anything touching the map has to run
     * after that call.
     */
    private AMap aMap;
    /**
     * Last fixed longitude and latitude; requestParkingList sends them, and onLocationChanged also
     * stores them as strings in IpApplication.
     */
    private double myLongitude;
    private double myLatitude;
    /**
     * Marker that currently shows the checked icon. Each path that selects a new marker first
     * resets the previous one to the plain icon.
     */
    private Marker selectedMarker;
    private Marker lastMarker;
    /**
     * Coordinates of the lot chosen in the list, or of the first lot after loading; a tap on the
     * info card moves the camera here.
     */
    private double selectedLng;
    private double selectedLat;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Handed over by the map in activate and cleared in deactivate, so it is null whenever the map
     * is not showing the location layer.
     */
    private OnLocationChangedListener locationListener = null;
    private ApiClient requester;
    private ImageView locateIcon;
    private LinearLayout zoomInButton;
    private LinearLayout zoomOutButton;
    private TextView titleText;
    private TextView pickedDistanceText;
    private TextView nameText;
    private TextView addressText;
    private TextView distanceText;
    private TextView seatText;
    private TextView countText;
    private TextView resultHint;
    private TextView showListButton;
    private LinearLayout naviButton;
    private LinearLayout locateButton;
    private RelativeLayout infoCard;
    private RelativeLayout panelLayout;
    private RelativeLayout backLayout;
    private MapView mapView;
    private LinearLayout multiLayout;
    private LinearLayout distanceButton;
    private LinearLayout emptyLayout;
    private ImageSourceDialog bottomDialog;
    private TextView dialogTitle;
    private ListView listView;
    private ParkingListAdapter listAdapter;
    private ImageView toggleIcon;
    /**
     * Whole server list, replaced in parseParkingList; filteredList is one instance that
     * filterByDistance clears and refills with the same bean objects.
     */
    private List<CommonBean> parkingList;
    private List<CommonBean> filteredList;
    /**
     * Radius choices as kilometre strings, which filterByDistance converts to metres.
     */
    private List<String> distanceOptions;
    /**
     * True until the first successful fix, which then triggers the one camera move and the one
     * list request.
     */
    private boolean firstLocate = true;
    /**
     * Index into parkingList, never into filteredList, even when the pick came from the filtered
     * dialog.
     */
    private int selectedIndex = 0;
    private String selectedDistance = "";
    private String currentAddress;
    /**
     * Points at this activity; parseParkingList attaches it to the buttons that need loaded data.
     */
    private View.OnClickListener clickListener;
    /**
     * Touch-down position and tap/drag flag used by onTouch to tell taps from drags.
     */
    private float downX;
    private float downY;
    private boolean moved;
    private Gson jsonParser;
    /**
     * Static and overwritten for each marker built in addParkingMarkers.
     */
    private static MarkerOptions markerOptions;
    /**
     * Navigation ends: startPoint comes from the latest fix, endPoint from the first lot or the
     * last list pick.
     */
    private LocationInfo startPoint;
    private LocationInfo endPoint;
    /**
     * Last successful fix; the locate buttons recenter on it and do nothing while it is null.
     */
    private AMapLocation location;


    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 marks a successful fix. Other results change nothing.
            if (aMapLocation.getErrorCode() == 0) {
                location = aMapLocation;
                locateIcon.setVisibility(View.VISIBLE);
                myLatitude = aMapLocation.getLatitude();
                myLongitude = aMapLocation.getLongitude();
                // The coordinates are turned into strings by concatenating them with an empty
                // string.
                IpApplication.getInstance().setLocationLatitude(myLatitude + "");
                IpApplication.getInstance().setLocationLongitude(myLongitude + "");
                // Builds the address shown on the card and used as the start point's label from
                // city, district and street of the fix.
                currentAddress = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();
                startPoint = new LocationInfo(myLatitude, myLongitude, currentAddress);
                addressText.setText(currentAddress + "附近");
                // Every successful fix refreshes the address and the start point and feeds the
                // map's location source. Only the first one moves the camera and requests the
                // parking list.
                if (locationListener != null) {
                    locationListener.onLocationChanged(aMapLocation);
                }
                if (firstLocate) {
                    // Zooms to level 16 before centering, so the first view is close in on the
                    // user.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(myLatitude, myLongitude)));
                    firstLocate = false;
                    // Runs after myLatitude and myLongitude are set, because the request reads
                    // them.
                    requestParkingList();
                }
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map hands over its listener here. onLocationChanged pushes every successful fix to
        // it so the location icon appears and follows the user.
        locationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        // After this, fixes still update fields and views but are no longer pushed to the map.
        locationListener = null;
    }

    //自定义信息窗口

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow builds the whole window, so no separate contents view is supplied.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoView = getLayoutInflater().inflate(R.layout.amap_info, null);
        TextView name = infoView.findViewById(R.id.info_name);
        TextView address = infoView.findViewById(R.id.info_address);
        TextView seat = infoView.findViewById(R.id.info_seat);
        // The title holds the lot serialized by addParkingMarkers; onMarkerClick passes on markers
        // with a null or empty title.
        CommonBean parking = jsonParser.fromJson(marker.getTitle(), new TypeToken<CommonBean>() {
        }.getType());
        name.setText("名称:" + parking.getName());
        address.setText("地址:" + parking.getAddress());
        // Prints the seat count as it comes, without the valueOrNone substitution used by the card
        // and the list rows.
        seat.setText("可用泊位:" + parking.getCarseatsum());
        return infoView;
    }

    //高德地图初始化
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout has to be set before initViews looks up views in it.
        this.setContentView(R.layout.parking_layout);
        // requestParkingList sends through this client with id 100088, the id onPostHandle
        // matches.
        requester = new ApiClient(this, mHandler);
        clickListener = this;
        initViews();
        // MapView gets its create call before initLocation asks it for the map.
        mapView.onCreate(bundle);
        initLocation();
        // Registered after initLocation, since aMap is only assigned there.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    //监听Marker点击事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only titled markers, which are the parking markers, change the selection.
        if (marker.getTitle() != null && !"".equals(marker.getTitle())) {
            if (selectedMarker != null) {
                // Puts the plain icon back on the previously selected marker before the tapped one
                // gets the checked icon.
                selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic)));
            }
            selectedMarker = marker;
            marker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic_checked)));
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        //记录模块退出日志
        RecordManager.getInstance(this).addRecord("moduleOut", this.getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; several cases only have listeners once parseParkingList has run.
        switch (v.getId()) {
            case R.id.text_left:
                //记录模块退出日志
                RecordManager.getInstance(this).addRecord("moduleOut", this.getIntent().getStringExtra("key"), "");
                finish();
                break;
            // The locate button and the location icon both close the open window, reset the
            // selected icon and recenter on the last fix.
            case R.id.info_location_rl:
            case R.id.map_search_img:
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic)));
                }
                // Recentering uses the last successful fix.
                if (location != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
                break;
            case R.id.activity_map_zoomin:
                //放大地图
                if (aMap.getCameraPosition().zoom < 20) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;

            case R.id.activity_map_zoomout:
                //缩小地图
                if (aMap.getCameraPosition().zoom > 3) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;

            case R.id.info_toggle:
                //切换信息悬浮框显示状态
                if (panelLayout.getVisibility() == View.GONE) {
                    panelLayout.setVisibility(View.VISIBLE);
                    toggleIcon.setBackgroundResource(R.drawable.parking_arrow_bottom);
                } else {
                    panelLayout.setVisibility(View.GONE);
                    toggleIcon.setBackgroundResource(R.drawable.parking_arrow_top);
                }
                // Shows the open window again and reapplies the checked icon after the panel
                // changes size.
                if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                    selectedMarker.showInfoWindow();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic_checked)));
                }
                break;

            case R.id.info_navi_rl:
                //设置起始点与终点之后,显示导航弹窗
                if (startPoint != null && endPoint != null) {
                    new NavigationDialog(this, startPoint, endPoint).show();
                }
                break;

            case R.id.info_multi_layout:
                //查看距离范围内的停车场
                showParkingDialog(filteredList);
                break;

            case R.id.multi_distance_layout:

                //距离选择
                selectedDistance = distanceOptions.get(0);
                bottomDialog = new ImageSourceDialog(ParkingTestActivity.this, R.style.AlertDialogCustom, R.layout.custom_wheel_view);
                bottomDialog.setAnimStyle(R.style.anim_image_source_bottom2);
                bottomDialog.setHeightRatio(0.4f);
                bottomDialog.showDialog(true);
                LoopView loopView = (LoopView) bottomDialog.getView().findViewById(R.id.wheel_view);
                TextView wheelCancel = (TextView) bottomDialog.getView().findViewById(R.id.wheel_cancel);
                TextView wheelOk = (TextView) bottomDialog.getView().findViewById(R.id.wheel_ok);
                // Adds the km unit to each wheel entry.
                loopView.setLast("km");
                loopView.setItems(distanceOptions);
                loopView.setInitPosition(0);
                loopView.setListener(new ItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Only records the choice; nothing is applied until OK is pressed.
                        selectedDistance = distanceOptions.get(index);
                    }
                });
                wheelCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
                wheelOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK updates the label and refilters; cancel leaves both as they were.
                        bottomDialog.dismiss();
                        pickedDistanceText.setText(selectedDistance);
                        filterByDistance(selectedDistance);
                    }
                });
                break;
            case R.id.bottom_show_all_parking:

                //多停车场查看
                showParkingDialog(parkingList);
                break;
            case R.id.know_rl:

                //移动到当前选中的停车场并显示信息窗口
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(selectedLat, selectedLng)));
                // Null when markers were never added for the list, in which case only the camera
                // moves.
                Marker target = parkingList.get(selectedIndex).getMarker();
                // Clears the old window and icon only when a different marker is about to be
                // selected.
                if (selectedMarker != null && target != null && selectedMarker != target) {
                    selectedMarker.hideInfoWindow();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic)));
                }
                if (target != null) {
                    if (selectedMarker != null) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic)));
                    }
                    selectedMarker = target;
                    target.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic_checked)));
                    target.showInfoWindow();
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Releases the map and stops the location client when the activity goes away.
        super.onDestroy();
        //销毁地图
        if (mapView != null) {
            mapView.onDestroy();
        }
        //销毁定位
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onPostHandle(int id, Object object, int code, String message) {
        super.onPostHandle(id, object, code, message);
        // On success the response data is a JSON object whose allParking array holds the lots.
        if (ModuleNavigator.isSuccessCode(code)) {
            switch (id) {
                case 100088:
                    ApiResult data = (ApiResult) object;
                    JSONObject obj = (JSONObject) data.getData();
                    try {
                        // A missing or malformed array is only logged, leaving the previous list
                        // and views as they were.
                        parseParkingList(obj.getJSONArray("allParking"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            switch (id) {
                case 100088:
                    // On failure, shows a network-error message when offline and a no-data message
                    // otherwise.
                    Toast.makeText(this, AppDialogUtil.isNetworkConnected(this) ? "暂无数据" : "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView has to receive the activity's pause, resume and save-state calls, so each one is
        // passed on here.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    //地图操作逻辑
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Runs on every map touch event; only down and up are used.
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts as a tap until the up event proves otherwise.
                moved = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at (100,100), up at (105,103) gives dx 5 and dy 3, a tap; up at
                // (110,100) gives dx 10, a drag.
                float xDistance = x - downX;
                float yDistance = y - downY;
                // A gesture counts as a move when either dx or dy exceeds 8 pixels. Anything
                // else is a tap, which closes the open info window and resets its marker's icon.
                if ((Math.abs(xDistance) > 8) || (Math.abs(yDistance) > 8)) {
                    moved = true;
                }
                if (!moved) {
                    //地图被点击
                    if (aMap != null) {
                        // A tap with no open window leaves the selected marker's icon unchanged.
                        if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                            selectedMarker.hideInfoWindow();
                            selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic)));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Creates the lists and finds the views; it has to run before initLocation and before any
     * response arrives, since both use them.
     */
    private void initViews() {
        jsonParser = new Gson();
        parkingList = new ArrayList<>();
        filteredList = new ArrayList<>();
        distanceOptions = new ArrayList<>();
        locateIcon = findViewById(R.id.map_search_img);
        zoomInButton = findViewById(R.id.activity_map_zoomin);
        zoomOutButton = findViewById(R.id.activity_map_zoomout);
        titleText = findViewById(R.id.text_title);
        pickedDistanceText = findViewById(R.id.bottom_distance_tv);
        addressText = findViewById(R.id.info_address_text_tv);
        distanceText = findViewById(R.id.info_distance);
        nameText = findViewById(R.id.info_carpark_name);
        seatText = findViewById(R.id.info_seat_summary);
        countText = findViewById(R.id.info_sum_tv);
        resultHint = findViewById(R.id.info_goto_show);
        showListButton = findViewById(R.id.bottom_show_all_parking);
        naviButton = findViewById(R.id.info_navi_rl);
        locateButton = findViewById(R.id.info_location_rl);
        infoCard = findViewById(R.id.know_rl);
        panelLayout = findViewById(R.id.app_part_parking_info);
        backLayout = findViewById(R.id.text_left);
        mapView = findViewById(R.id.map_view);
        multiLayout = findViewById(R.id.info_multi_layout);
        distanceButton = findViewById(R.id.multi_distance_layout);
        emptyLayout = findViewById(R.id.bottom_empty_show);
        toggleIcon = findViewById(R.id.info_toggle);
        // Only controls that work without parking data get listeners here; the rest are wired in
        // parseParkingList.
        locateIcon.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        infoCard.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Measures the panel with unconstrained specs, which fills in its measured width and
        // height.
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        panelLayout.measure(specWidth, h);
        titleText.setText(getIntent().getStringExtra("title"));
        // Runs after pickedDistanceText is found, because it writes the default radius into it.
        initDistanceOptions();
    }

    /**
     * Any exception during setup is only printed, which can leave aMap or the location client
     * unset.
     */
    private void initLocation() {
        try {
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setCompassEnabled(false);
            //地图设置定位源
            aMap.setLocationSource(this);
            //隐藏系统定位按钮
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            //设置缩放按钮位置
            aMap.getUiSettings().setZoomPosition(2);
            aMap.setMyLocationEnabled(true);
            //设置定位蓝点为定位
            aMap.setMyLocationType(1);
            setupLocationStyle();
            // Uses the application context so the client does not hold the activity.
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for a fix every 1000 ms without stopping (setOnceLocation is false); later
            // fixes only refresh the address, start point and map dot.
            locationOption.setInterval(1000);
            //获取地址
            locationOption.setNeedAddress(true);
            locationOption.setWifiActiveScan(true);
            locationOption.setMockEnable(true);
            // Network timeout for location requests, in milliseconds.
            locationOption.setHttpTimeOut(50000);
            locationOption.setNeedAddress(true);
            locationOption.setLocationCacheEnable(true);
            locationOption.setOnceLocation(false);
            locationClient.setLocationOption(locationOption);
            // Starts delivering fixes to onLocationChanged.
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A zero alpha for stroke and fill hides the accuracy circle, leaving only the custom location
     * icon.
     */
    private void setupLocationStyle() {
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon));
        style.strokeColor(Color.argb(0, 0, 0, 0));
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(style);
    }

    /**
     * Sends the current coordinates with fixed distType and range values; the reply comes back to
     * onPostHandle as request 100088.
     */
    private void requestParkingList() {
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", this.myLatitude);
        params.put("longitude", this.myLongitude);
        params.put("distType", "1");
        params.put("range", "4000000");
        requester.request(100088, params);
    }


    /**
     * Offers 1 to 5 km and shows 1 as the default radius.
     */
    private void initDistanceOptions() {
        //设置距离选择
        distanceOptions.add("1");
        distanceOptions.add("2");
        distanceOptions.add("3");
        distanceOptions.add("4");
        distanceOptions.add("5");
        selectedDistance = distanceOptions.get(0);
        pickedDistanceText.setText(selectedDistance);
    }

    /**
     * Treats the first lot in parkingList as the default target for the card, navigation and the
     * card tap.
     */
    private void bindNearestInfo() {
        toggleIcon.setVisibility(View.VISIBLE);
        DecimalFormat format = new DecimalFormat("0.00");
        // Distance arrives in metres and is shown in km with two decimals: 1234 becomes "1.23km".
        String finalDouble = format.format(parkingList.get(0).getDistance() / 1000.0);
        //最近停车场提示
        distanceText.setText(finalDouble + "km");
        nameText.setText(parkingList.get(0).getName());
        seatText.setText("可用泊位:" + valueOrNone(parkingList.get(0).getCarseatsum()));
        //获取停车场终点对象
        endPoint = new LocationInfo(Double.parseDouble(parkingList.get(0).getLatitude()), Double.parseDouble(parkingList.get(0).getLongitude()), parkingList.get(0).getAddress());
        //第一次获取的停车场位置,设定为默认目标
        selectedLat = Double.parseDouble(parkingList.get(0).getLatitude());
        selectedLng = Double.parseDouble(parkingList.get(0).getLongitude());
    }

    /**
     * Gson builds a fresh list, so any Marker references on the old beans are dropped from
     * parkingList.
     */
    private void parseParkingList(JSONArray allParking) {
        parkingList = jsonParser.fromJson(allParking.toString(), new TypeToken<List<CommonBean>>() {
        }.getType());
        // Order matters: filtering sets the card and count, bindNearestInfo fills the card, and
        // addParkingMarkers then stores a Marker on each bean for later selection.
        if (parkingList != null && parkingList.size() > 0) {
            //过滤距离
            filterByDistance(distanceOptions.get(0));
            bindNearestInfo();
            addParkingMarkers(this, aMap);
        }
        // Attached even when the list is empty, so these buttons become active after any parsed
        // response.
        naviButton.setOnClickListener(clickListener);
        multiLayout.setOnClickListener(clickListener);
        distanceButton.setOnClickListener(clickListener);
        showListButton.setOnClickListener(clickListener);
        toggleIcon.setOnClickListener(clickListener);
    }

    /**
     * An empty radius string changes nothing and keeps the previous result.
     */
    private void filterByDistance(String distance) {
        if (!"".equals(distance)) {
            int parkingCount = parkingList.size();
            filteredList.clear();
            for (int i = 0; i < parkingCount; i++) {
                // Strict comparison in metres: with "2", a lot at 1999 m passes and one at 2000 m
                // does not.
                if (parkingList.get(i).getDistance() < Double.parseDouble(distance) * 1000) {
                    filteredList.add(parkingList.get(i));
                }
            }
            int filterCount = filteredList.size();
            // One match shows the card without the multi-lot entry; two or more also show that
            // entry; none shows the empty layout and the text "暂无".
            if (filterCount > 0) {
                infoCard.setVisibility(View.VISIBLE);
                resultHint.setVisibility(View.VISIBLE);
                if (filterCount > 1) {
                    multiLayout.setVisibility(View.VISIBLE);
                } else {
                    multiLayout.setVisibility(View.GONE);
                }
                emptyLayout.setVisibility(View.GONE);
                countText.setText(filterCount + "");
                countText.setTextColor(Color.parseColor("#0084ec"));
            } else {
                //没有符合条件,空缺显示
                emptyLayout.setVisibility(View.VISIBLE);
                infoCard.setVisibility(View.GONE);
                resultHint.setVisibility(View.GONE);
                multiLayout.setVisibility(View.GONE);
                countText.setText("暂无");
                countText.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Skips everything when the map is null, leaving every bean without a marker.
     */
    private void addParkingMarkers(Context context, AMap aMap) {
        if (aMap != null) {
            // Renders the plain icon to a bitmap once and reuses it for every marker.
            View view = View.inflate(context, R.layout.custom_info_window, null);
            ((ImageView) view.findViewById(R.id.custom_img)).setImageResource(R.drawable.map_ic);
            Bitmap bitmap = viewToBitmap(view);
            for (int i = 0; i < parkingList.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(parkingList.get(i).getLatitude()), Double.parseDouble(parkingList.get(i).getLongitude()));
                // Serializes the bean into the title before its marker is set; getInfoWindow reads
                // it back from there.
                markerOptions = new MarkerOptions().title(jsonParser.toJson(parkingList.get(i))).position(latLng).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                lastMarker = aMap.addMarker(markerOptions);
                //设置Marker生长动画效果
                Animation animation = new ScaleAnimation(0, 1, 0, 1);
                animation.setDuration(1000);
                lastMarker.setAnimation(animation);
                lastMarker.startAnimation();
                //保存Marker对象
                CommonBean model = parkingList.get(i);
                model.setMarker(lastMarker);
                parkingList.set(i, model);
            }
        }
    }

    //将视图封装成一个bitmap对象
    private static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Builds a new dialog on each call and replaces bottomDialog; the list shows whichever list is
     * passed in.
     */
    private void showParkingDialog(List<CommonBean> dataList) {
        bottomDialog = new ImageSourceDialog(ParkingTestActivity.this, R.style.ParkingListDialog, R.layout.parking_all_list_layout);
        bottomDialog.setAnimStyle(R.style.anim_image_source_bottom2);
        bottomDialog.showDialog(true);
        listView = bottomDialog.getView().findViewById(R.id.parking_list);
        dialogTitle = bottomDialog.getView().findViewById(R.id.map_address_tv);
        // The dialog title repeats the current address text.
        dialogTitle.setText(addressText.getText() + "");
        listAdapter = new ParkingListAdapter(this, dataList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The dialog may list the filtered lots: the tapped row is looked up in parkingList.
                index = parkingList.indexOf(dataList.get(index));
                //选择具体停车场时,更新index并移动视角
                selectedIndex = index;
                Marker point = parkingList.get(selectedIndex).getMarker();
                // Hides the old window only when a different lot was picked.
                if (selectedMarker != null && point != null) {
                    if (selectedMarker != point) {
                        selectedMarker.hideInfoWindow();
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic)));
                    }
                }
                // The dialog closes before the camera and card update.
                bottomDialog.dismiss();
                selectedLat = Double.parseDouble(parkingList.get(index).getLatitude());
                selectedLng = Double.parseDouble(parkingList.get(index).getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(selectedLat, selectedLng)));
                DecimalFormat f = new DecimalFormat("0.00");
                // Same metre-to-km formatting as the card: 850 becomes "0.85km".
                String finalDouble = f.format(parkingList.get(index).getDistance() / 1000.0);
                distanceText.setText(finalDouble + "km");
                nameText.setText(parkingList.get(index).getName());
                seatText.setText("可用泊位:" + valueOrNone(parkingList.get(index).getCarseatsum()));
                //更新终点对象
                endPoint = new LocationInfo(selectedLat, selectedLng, parkingList.get(index).getAddress());
                // Lots without a marker update the card and camera but leave the selection
                // unchanged.
                if (point != null) {
                    if (selectedMarker != null) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic)));
                    }
                    selectedMarker = point;
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_ic_checked)));
                    point.showInfoWindow();
                }
            }
        });
    }

    /**
     * Binds each lot to a row with name, seats, distance and its own navigation button, reusing
     * row views through ViewHolder.
     */
    class ParkingListAdapter extends BaseAdapter {

        private List<CommonBean> items;
        private Context context;

        public ParkingListAdapter(Context mcontext, List<CommonBean> result) {
            this.context = mcontext;
            this.items = result;
        }

        @Override
        public int getCount() {
            return this.items.size();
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
        public View getView(final int position, View v, ViewGroup vg) {
            ViewHolder vh;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // comes from its tag.
            if (v == null) {
                vh = new ViewHolder();
                v = LayoutInflater.from(this.context).inflate(R.layout.parking_list_item_layout, null);
                vh.nameView = v.findViewById(R.id.parking_item_name);
                vh.seatView = v.findViewById(R.id.parking_item_seat);
                vh.distanceView = v.findViewById(R.id.parking_item_distance);
                vh.naviLayout = v.findViewById(R.id.info_navi_rl);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) v.getTag();
            }
            DecimalFormat f = new DecimalFormat("0.00");
            // Metres are shown as km with two decimals, as on the card.
            String finalDouble = f.format(items.get(position).getDistance() / 1000.0);
            vh.distanceView.setText(finalDouble + "km");
            vh.nameView.setText(items.get(position).getName());
            vh.seatView.setText("可用泊位:" + valueOrNone(items.get(position).getCarseatsum()));
            // The listener is set again on every bind so it uses this row's position even on a
            // recycled view.
            vh.naviLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigates to this row's lot rather than to endPoint.
                    LocationInfo pointTemp = new LocationInfo(Double.parseDouble(items.get(position).getLatitude()), Double.parseDouble(items.get(position).getLongitude()), items.get(position).getAddress());
                    // Opens only once a fix has set startPoint and a lot has set endPoint.
                    if (startPoint != null && endPoint != null) {
                        //向目标停车场导航
                        new NavigationDialog(context, startPoint, pointTemp).show();
                    }
                }
            });
            return v;
        }

        class ViewHolder {
            private TextView nameView;
            private TextView seatView;
            private TextView distanceView;
            private LinearLayout naviLayout;
        }
    }


    /**
     * Null or empty text becomes "无"; anything else, such as "12", is returned as is.
     */
    private String valueOrNone(String data) {
        return (data == null) ? "无" : ("".equals(data) ? "无" : data);
    }


    /**
     * Inflates a new marker view on each call; BitmapDescriptorFactory.fromView then renders it as
     * the icon.
     */
    private View createMarkerIcon(int img) {
        View view = View.inflate(ParkingTestActivity.this, R.layout.custom_info_window, null);
        ImageView markerImg = (ImageView) view.findViewById(R.id.custom_img);
        markerImg.setImageResource(img);
        return view;
    }
}
