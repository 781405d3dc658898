/*
 * Shows a map of parking lots around the user's current position and points out the nearest one by
 * driving distance. onCreate finds the views, sends request 100037 for the lot list and starts
 * continuous location updates. Markers and driving-route searches start once both the first
 * successful fix and the list have arrived, from whichever of onLocationChanged or
 * parseParkingList runs second. Each route result sets a lot's distance in parkingList, and the
 * last one fills the bottom panel with entry 0 after sorting. The list dialog, marker taps and map
 * touches then share selectedMarker and selectedIndex to keep at most one info window open.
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
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.CommonBean;

import com.google.gson.Gson;
import app.city.item.ImageSourceDialog;
import app.city.item.FieldComparator;
import app.city.item.LocationInfo;
import app.city.item.NavigationDialog;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场
 */
public class ParkingActivity extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener, RouteSearch.OnRouteSearchListener,AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter,AMap.OnMapTouchListener{
    public AMap aMap;										//地图
    public MapView mapView;
    public RelativeLayout backLayout;
    public ImageView locateButton;
    public LinearLayout zoomInButton;
    public LinearLayout zoomOutButton;
    public TextView titleView;
    public RouteSearch routeSearch;
    public TextView nearbyText;
    public TextView addressView;
    public TextView distanceView;
    public TextView nameView;
    public TextView aboveSpaceView;
    public LinearLayout detailButton;
    public LinearLayout navigationButton;
    public TextView countView;
    public TextView underSpaceView;
    public RelativeLayout nearestLayout;
    public RelativeLayout bottomInfoLayout;
    public LinearLayout relocateButton;
    public ApiClient requestManager;						//请求管理类
    /**
     * Navigation destination: set to entry 0 when all route results are in, or to the lot picked
     * in the list dialog.
     */
    public LocationInfo targetPoint = null;
    /**
     * Rebuilt on every successful fix from its coordinates and the city, district and street text.
     */
    public LocationInfo myPoint = null;
    public ParkingAdapter parkingAdapter;
    /**
     * Where the nearest-lot header tap moves the camera; set alongside targetPoint.
     */
    public double targetLatitude;
    public double targetLongitude;
    /**
     * Replaced wholesale by parseParkingList, so the adapter and any loop hold whichever list
     * object was current when they started.
     */
    public List<CommonBean> parkingList;
    /**
     * Overwritten for each lot in addParkingMarkers, so after the loop it describes the last
     * marker added.
     */
    public static MarkerOptions markerOptions;
    public Marker addedMarker;
    /**
     * Number of drive-route callbacks received; compared with the list size to detect that every
     * lot has a result.
     */
    public int loadedCount;
    public ListView dialogList;
    public ImageSourceDialog dialog;
    public TextView dialogTitle;
    /**
     * Marker whose info window is open, tracked so that opening another, tapping the map or
     * recentering closes it first.
     */
    public Marker selectedMarker;
    public Gson gson;
    /**
     * Set per gesture by onTouch: reset on ACTION_DOWN and set on ACTION_UP if the finger
     * travelled far enough.
     */
    public boolean moved;//地图是否移动
    public boolean firstLocation = true;//首次定位标识

    public float downX;//按下的x坐标
    public float downY;

    public String currentAddress;
    public AMapLocation currentLocation;

    /**
     * Position in the sorted parkingList last picked in the list dialog; the nearest-lot header
     * reopens that lot's marker.
     */
    public int selectedIndex = 0;

    /**
     * Holds this activity so parseParkingList can attach it to the navigate and nearby views only
     * once data exists.
     */
    public View.OnClickListener clickListener;
    public double latitude;
    public double longitude;

    /**
     * 定位蓝点的显示
     */
    public void initMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.amap_mylocation));
        // Alpha 0 for both the stroke and the fill hides the accuracy circle, leaving only the
        // custom icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);

    }
    /**
     * 停车场列表
     */
    public class ParkingAdapter extends BaseAdapter {
        /**
         * Used to inflate rows and as the owner of the navigation dialog.
         */
        public Context context;
        /**
         * The list object passed in when the dialog opened; a later parseParkingList does not
         * change what this adapter shows.
         */
        public List<CommonBean> parkingList;

        public ParkingAdapter(Context context, List<CommonBean> parkingList) {
            this.context = context;
            this.parkingList = parkingList;

        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public class ViewHolder{

            public TextView nameView;
            public TextView distanceView;
            public TextView aboveSpaceView;
            public LinearLayout navigateLayout;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            // Rows are recycled: a new view is inflated and its holder stored as the tag only when
            // none is given for reuse.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_near_parking, null);
                viewHolder.nameView = (TextView) convertView.findViewById(2131232180);
                viewHolder.aboveSpaceView = (TextView) convertView.findViewById(2131232178);
                viewHolder.distanceView = (TextView) convertView.findViewById(2131232179);
                viewHolder.navigateLayout = (LinearLayout) convertView.findViewById(R.id.layout_navi);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Distance is held in kilometres; "0.00" keeps two decimals, e.g. 1.234 is shown as
            // "1.23km".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String distanceStr = decimalFormat.format(parkingList.get(position).getDistance());

            viewHolder.distanceView.setText(distanceStr + "km");
            viewHolder.nameView.setText(parkingList.get(position).getName());
            viewHolder.aboveSpaceView.setText("地上停车位:" + valueOrNone(parkingList.get(position).getAboveSpace()));
            viewHolder.navigateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row navigates to its own lot, built from that row's latitude, longitude
                    // and address strings.
                    LocationInfo travelInfo = new LocationInfo(Double.parseDouble(parkingList.get(position).getLatitude()), Double.parseDouble(parkingList.get(position).getLongitude()),
                            parkingList.get(position).getAddress());
                    // The dialog opens only after a fix has set myPoint and targetPoint has been
                    // set at least once.
                    if (myPoint != null && targetPoint != null) {
                        NavigationDialog dialog = new NavigationDialog(context, myPoint,
                                travelInfo);
                        dialog.show();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // The MapView has to get the activity's lifecycle calls forwarded to it so the map pauses,
        // resumes and saves state with the screen.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 销毁定位
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mapView) {
            mapView.onDestroy();
        }
        if (null != locationClient) {
            // The location client was started with a 1000 ms interval and keeps sending fixes
            // until it is destroyed here.
            locationClient.onDestroy();
        }
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (null != amapLocation) {
            // currentLocation, the locate button, position, address and first-fix work are
            // updated only for a successful fix (error code 0).
            if(amapLocation.getErrorCode() == 0){
                currentLocation = amapLocation;
                locateButton.setVisibility(View.VISIBLE);
                //定位成功回调信息，设置相关消息
                //设置当前地图显示为当前位置 
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                // Published as strings on the application object so other screens can read the
                // last known position.
                IpApplication.getInstance().setLocationLatitude(latitude + "");
                IpApplication.getInstance().setLocationLongitude(longitude + "");

                StringBuffer sb = new StringBuffer();
                sb.append(amapLocation.getCity());
                sb.append(amapLocation.getDistrict());
                sb.append(amapLocation.getStreet());
                currentAddress = sb.toString();
                myPoint = new LocationInfo(latitude, longitude,currentAddress);
                addressView.setText(currentAddress);
                // The map's own location dot is fed every successful fix.
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);
                }
                // Fixes keep arriving every second, but the camera is centred at zoom 16 and
                // markers and routes are set up only on the first successful one.
                if(firstLocation){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(latitude, longitude)));
                    // Both calls use the list as loaded at this moment. If the parking response
                    // has not arrived, the list is empty and parseParkingList runs both when it
                    // does.
                    addParkingMarkers(this, aMap);
                    firstLocation = false;
                    calculateRoutes();
                }
            }
        }
    }

    @Override
    public void onPostHandle(int what, Object response, int code, String message) {
        super.onPostHandle(what, response, code, message);

        if (ModuleNavigator.isSuccessCode(code)) {
            new Gson();
            // Request and response share the code 100037; the payload's data is a JSON object
            // whose "allParking" array holds the lots.
            if(what == 100037){
                ApiResult apiResult  = (ApiResult) response;
                JSONObject obj = (JSONObject) apiResult.getData();
                try {
                    // A missing or non-array "allParking" throws JSONException, which is only
                    // logged, so the list and its buttons stay as they were.
                    parseParkingList(obj.getJSONArray("allParking"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Only failures of the parking request show the connection-failed toast.
            if(what == 100037){
                Toast.makeText(this,"连接失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated for each call and used as the whole info window.
        View convertView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        TextView nameView = (TextView) convertView.findViewById(2131232167);
        TextView addressView = (TextView) convertView.findViewById(R.id.address);
        // The marker title carries the lot serialised to JSON by addParkingMarkers, so name and
        // address are read back from it here.
        CommonBean plusBean = (CommonBean) gson.fromJson(marker.getTitle(),new com.google.gson.reflect.TypeToken<CommonBean>() {}.getType());
        nameView.setText("名称:" + plusBean.getName());
        addressView.setText("地址:" + plusBean.getAddress());
        return convertView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                RecordManager.getInstance(this).addRecord("moduleOut",getIntent().getStringExtra("key"),"");
                finish();
                break;
            case R.id.camera:
                // Zoom changes by one level per tap, e.g. 16 becomes 17; zooming in is ignored
                // once the level is 20 or more, and zooming out at 3 or less.
                if(aMap.getCameraPosition().zoom < 20){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap
                            .getCameraPosition().zoom + 1));
                }
                break;
            case R.id.narrow:
                if(aMap.getCameraPosition().zoom > 3){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap
                            .getCameraPosition().zoom - 1));
                }
                break;
            case R.id.layout_navi:
                // Needs both a fix and a chosen target; until then the tap does nothing.
                if (myPoint != null && targetPoint!=null) {
                    NavigationDialog navigationDialog = new NavigationDialog(this, myPoint, targetPoint);
                    navigationDialog.show();
                }
                break;
            case R.id.camera_layout:
                // Recentres on the last successful fix after closing any open info window; before
                // the first fix only the window is closed.
                if(selectedMarker != null){
                    selectedMarker.hideInfoWindow();
                }
                if (currentLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
                }
                break;
            case R.id.title_layout:
                // Returns to the current target lot and reopens the marker of the lot at
                // selectedIndex, closing any other open window so only one shows.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                        new LatLng(targetLatitude, targetLongitude)));
                Marker marker = parkingList.get(selectedIndex).getMarker();
                // 待选中的下一个气泡
                if (selectedMarker != null && marker != null
                        && selectedMarker != marker) {
                    // 关闭之前的气泡，根据情况，也可以不用关闭；
                    // 因为一般情况下，地图上只有一个气泡，如果不关闭会出现叠加的现象
                    selectedMarker.hideInfoWindow();
                }
                if (marker != null) {
                    marker.showInfoWindow();
                    //把要显示的气泡设置为选中气泡
                    selectedMarker = marker;
                }
                break;
            case R.id.route_near:
                dialog = new ImageSourceDialog(this, R.style.CameraDialog,R.layout.dialog_parking_list);
                dialog.setAnimStyle(R.style.AnimUp);
                dialog.showDialog(true);
                dialogList = (ListView) dialog.getView().findViewById(R.id.list);
                dialogTitle = (TextView) dialog.getView().findViewById(R.id.text_title);
                dialogTitle.setText(addressView.getText()+"");
                // The adapter is built over the list as it is now, so opening the dialog again
                // picks up a newer list.
                parkingAdapter = new ParkingAdapter(this, parkingList);
                dialogList.setAdapter(parkingAdapter);
                dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a row makes that lot the target: the camera moves there, the
                        // bottom panel shows its distance, name and space counts, and its marker's
                        // window opens.
                        selectedIndex = position;
                        Marker marker = parkingList.get(selectedIndex).getMarker();
                        // 待选中的下一个气泡
                        if (selectedMarker != null && marker != null
                                && selectedMarker != marker) {
                            // 关闭之前的气泡，根据情况，也可以不用关闭；
                            // 因为一般情况下，地图上只有一个气泡，如果不关闭会出现叠加的现象
                            selectedMarker.hideInfoWindow();
                        }

                        dialog.dismiss();
                        // Latitude and longitude are strings on the bean; a value that is not a
                        // number makes parseDouble throw here.
                        double lati = Double.parseDouble(parkingList.get(position).getLatitude());
                        double longti = Double.parseDouble(parkingList.get(position).getLongitude());
                        targetLatitude = lati;
                        targetLongitude = longti;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(targetLatitude, targetLongitude)));
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String distanceStr = decimalFormat.format(parkingList.get(position).getDistance());
                        distanceView.setText(distanceStr+"km");
                        nameView.setText(parkingList.get(position).getName());
                        aboveSpaceView.setText("地上停车位:" + valueOrNone(parkingList.get(position).getAboveSpace()));
                        underSpaceView.setText("地下停车位:" + valueOrNone(parkingList.get(position).getUnderSpace()));
                        targetPoint = new LocationInfo(lati, longti, parkingList.get(position).getAddress());
                        if (marker != null) {
                            marker.showInfoWindow();
                            selectedMarker = marker;
                        }
                    }
                });
                break;
            case R.id.btn_routine:
                Toast.makeText(this,"详情",Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_routine_map:
                // Does the same as the locate button: close any open window and recentre on the
                // last fix.
                if(selectedMarker != null){
                    selectedMarker.hideInfoWindow();
                }
                if (currentLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
                }
                break;
            default:
                break;

        }
    }
    /**
     * 添加停车场标记
     *
     * @param context 上下文
     * @param map     地图对象
     */
    public final void addParkingMarkers(Context context, AMap map) {

        //自定义的标记点图标
        if (null != map) {
            // One marker view is built and turned into a bitmap once, and that single bitmap is
            // the icon for every lot.
            View view = View.inflate(context, R.layout.map_custom_marker_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.text_mark);
            imageView.setImageResource(R.drawable.parking);

            Bitmap myicon = viewToBitmap(view);
            for(int i=0;i<parkingList.size();i++){

                // Lots are placed from their string coordinates; a non-numeric value throws and
                // stops the loop at that lot.
                LatLng latLng = new LatLng(Double.parseDouble(parkingList.get(i).getLatitude()),Double.parseDouble(parkingList.get(i).getLongitude()));
                // The whole bean is stored as the marker title in JSON, which getInfoWindow parses
                // and onMarkerClick tests for being non-empty.
                markerOptions = new MarkerOptions().title(gson.toJson(parkingList.get(i))).position(latLng).draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(myicon));

                addedMarker  = map.addMarker(markerOptions);

                //Marker添加动画效果
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f);
                // Each marker grows from zero to full size over 1000 ms when added.
                scaleAnimation.setDuration(1000);
                addedMarker.setAnimation(scaleAnimation);
                addedMarker.startAnimation();

                CommonBean bean = parkingList.get(i);
                // The marker is kept on the bean so the list dialog and the nearest-lot header can
                // open its info window by list position.
                bean.setMarker(addedMarker);
                parkingList.set(i,bean);

            }
        }
    }

    /**
     * View转Bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its natural size, and layout must give it that size
        // before its drawing cache can be built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    public LocationSource.OnLocationChangedListener mListener ;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map hands over this listener after setLocationSource and setMyLocationEnabled;
        // onLocationChanged feeds it so the blue dot moves.
        mListener = listener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Once cleared, fixes still update the screen but no longer move the map's location dot.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come first: it sets mapView, gson, parkingList and requestManager's views
        // before they are used below.
        setContentView(R.layout.activity_route);
        requestManager = new ApiClient(this, mHandler);
        clickListener = this;
        initViews();

        // The MapView receives the saved state so it can restore itself.
        mapView.onCreate(savedInstanceState);                                //必须写，否则地图无法显示
        // The request is answered asynchronously through onPostHandle; location starts right
        // after, so either may arrive first.
        requestParkingList();
        initMapAndLocation();                                                 //初始化信息
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    public final void requestParkingList() {
        // 请求停车场列表
        HashMap params = new HashMap<>();
        // The request carries no parameters; the response comes back through onPostHandle with the
        // same code.
        requestManager.request(100037, params);
    }

    public final void initViews() {

        // Any exception here is only logged, which can leave later view fields null.
        try {
            gson = new Gson();
            parkingList = new ArrayList<>();
            routeSearch  = new RouteSearch(this);

            locateButton = (ImageView) findViewById(R.id.camera_layout);
            zoomInButton = (LinearLayout) findViewById(R.id.camera);
            zoomOutButton = (LinearLayout) findViewById(R.id.narrow);
            titleView = (TextView) findViewById(cn.jpush.client.android.R.id.text_title);
            nearbyText = (TextView) findViewById(R.id.route_near);
            addressView = (TextView) findViewById(R.id.text_address_content);
            distanceView = (TextView) findViewById(R.id.text_distance);
            nameView = (TextView) findViewById(R.id.text_name);
            aboveSpaceView = (TextView) findViewById(R.id.text_above_number);
            underSpaceView = (TextView) findViewById(R.id.text_under_number);
            countView = (TextView) findViewById(R.id.text_count);

            detailButton = (LinearLayout) findViewById(R.id.btn_routine);
            navigationButton = (LinearLayout) findViewById(R.id.layout_navi);
            relocateButton = (LinearLayout) findViewById(R.id.btn_routine_map);

            nearestLayout = (RelativeLayout) findViewById(R.id.title_layout);
            bottomInfoLayout = (RelativeLayout) findViewById(R.id.info_layout);
            backLayout = (RelativeLayout) findViewById(R.id.layout_back);
            mapView = (MapView) findViewById(R.id.map);
            locateButton.setOnClickListener(this);
            zoomInButton.setOnClickListener(this);
            zoomOutButton.setOnClickListener(this);
            // Drive-route results from calculateRoutes come back to onDriveRouteSearched on this
            // activity.
            routeSearch.setRouteSearchListener(this);

            relocateButton.setOnClickListener(this);
            nearestLayout.setOnClickListener(this);
            backLayout.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            bottomInfoLayout.measure(w, h);
            bottomInfoLayout.getMeasuredHeight();
            // The header title comes from the "title" extra of the starting intent.
            titleView.setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void calculateRoutes() {
        RouteSearch.FromAndTo fromAndTo;
        if(parkingList != null && parkingList.size()>0){
            // One asynchronous drive search is sent per lot, from the current fix to the lot.
            for(int i=0;i<parkingList.size();i++){
                // This runs only once a successful fix has set currentLocation.
                LatLonPoint from =new LatLonPoint(currentLocation.getLatitude(),currentLocation.getLongitude());
                LatLonPoint to = new LatLonPoint(Double.valueOf(parkingList.get(i).getLatitude()), Double.valueOf(parkingList.get(i).getLongitude()));
                fromAndTo = new RouteSearch.FromAndTo(from, to);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0,null, null, "");
                routeSearch.calculateDriveRouteAsyn(query);
                // The exact FromAndTo object sent with the query is kept on the bean so
                // onDriveRouteSearched can match a result to its lot.
                parkingList.get(i).setFromAndTo(fromAndTo);
            }
        }
    }
    /**
     * 初始化地图信息 ， 定位
     */
    public final void initMapAndLocation() {

        try {
            // The map is fetched once from the MapView and kept in aMap for the whole screen.
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            //设置定位监听
            aMap.setLocationSource(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);//不显示自带的定位按钮
            aMap.getUiSettings().setZoomPosition(2);
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(1);

            initMyLocationStyle();

            //设置定位参数
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(1000);
            //设置是否返回地址信息
            locationOption.setNeedAddress(true);
            locationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI
            locationOption.setMockEnable(false);//设置是否允许模拟位置
            // Network requests made for a fix may take up to 50000 ms.
            locationOption.setHttpTimeOut(50000);//设置网络请求超时时间
            locationOption.setNeedAddress(true);
            locationOption.setLocationCacheEnable(true);               //设置是否开启缓存
            //设置是否单次定位
            locationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void parseParkingList(JSONArray jsonArray) {
        // Gson builds a new list of CommonBean from the array's JSON text, replacing the previous
        // list object.
        parkingList = (List) gson.fromJson(jsonArray.toString(), new com.google.gson.reflect.TypeToken<List<CommonBean>>() {}.getType());
        for(int i=0;i<parkingList.size();i++){
            parkingList.get(i).setLatitude(parkingList.get(i).getLatitude() );
            parkingList.get(i).setLongitude(parkingList.get(i).getLongitude());
            new LatLng(Double.parseDouble(parkingList.get(i).getLatitude() ), Double.parseDouble(parkingList.get(i).getLongitude() ));
        }
        //数据就绪后允许导航和查看列表
        navigationButton.setOnClickListener(clickListener);
        nearbyText.setOnClickListener(clickListener);
        // When the first successful fix came before the list, markers and routes are set up here.
        if(!firstLocation){
            addParkingMarkers(this, aMap);
            calculateRoutes();
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only a successful search with at least one path sets a distance; other results leave the
        // lot's distance as it was.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    String distanceStr = "" + result.getPaths().get(0).getDistance();
                    result.getPaths().get(0).getDuration();
                    final RouteSearch.FromAndTo fromAndTo = result.getDriveQuery().getFromAndTo();
                    for(int i=0;i<parkingList.size();i++){
                        // The match uses ==, so a lot gets this distance only when the query's
                        // FromAndTo is the same object stored in calculateRoutes.
                        if(fromAndTo == parkingList.get(i).getFromAndTo()){
                            // The first path's distance divided by 1000 gives the kilometres
                            // shown, e.g. 2350 becomes 2.35.
                            parkingList.get(i).setDistance(Double.parseDouble(distanceStr) / 1000);
                        }
                    }
                }
            }
        }
            // The list is sorted by distance after every callback, so by the last one entry 0 is
            // the lot the panel shows as nearest.
            FieldComparator.sortByFields(parkingList, true, "distance");
            // Every search result is counted, failed or not. The summary panel fills in when the
            // count reaches the list size.
            loadedCount++;
            if(loadedCount == parkingList.size()){
                //路线规划完成后
                bottomInfoLayout.setVisibility(View.VISIBLE);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String distanceStr = decimalFormat.format(parkingList.get(0).getDistance());
                distanceView.setText(distanceStr+"km");
                // The count and the nearby label both use the full list size, e.g. 12 lots give
                // "12个" and "查看附近12个停车场".
                countView.setText(parkingList.size() + "个");
                nearbyText.setText("查看附近" + parkingList.size() + "个停车场");


                nameView.setText(parkingList.get(0).getName());
                aboveSpaceView.setText("地上停车位:" + valueOrNone(parkingList.get(0).getAboveSpace()));
                underSpaceView.setText("地下停车位:" + valueOrNone(parkingList.get(0).getUnderSpace()));
                // Entry 0 becomes the default navigation target and the point the nearest-lot
                // header returns to.
                targetPoint = new LocationInfo(Double.parseDouble(parkingList.get(0).getLatitude()), Double.parseDouble(parkingList.get(0).getLongitude()), parkingList.get(0).getAddress());
                targetLatitude = Double.parseDouble(parkingList.get(0).getLatitude());
                targetLongitude = Double.parseDouble(parkingList.get(0).getLongitude());
            }
    }
    public final String valueOrNone(String str) {
        // Null and empty values both show as "无", so missing space counts read as none.
        if (str == null || "".equals(str)) {
            return "无";
        }

        return str;

    }
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers carrying a title, which addParkingMarkers always sets, open their window
        // and become selected.
        if (marker.getTitle() != null && !"".equals(marker.getTitle())) {
            selectedMarker = marker;
            marker.showInfoWindow();
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        //地图手势监听
        float curX = motionEvent.getX();
        float curY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts as a possible tap; the decision is made on ACTION_UP
                // from the distance to the down point.
                moved = false;
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_UP:
                float distanceX = Math.abs(curX - downX);
                float distanceY = Math.abs(curY - downY);

                // A touch counts as a tap unless either axis moved more than 8 px. For example, a
                // drag of 20 px across and 3 px down is a pan and keeps the open info window.
                if (distanceX > 8 || distanceY >8) {
                    moved = true;
                }
                // A tap on the map closes the open info window; marker taps go through
                // onMarkerClick instead.
                if (!moved) {
                    if (aMap != null) {
                        if(selectedMarker != null && selectedMarker.isInfoWindowShown()){
                            selectedMarker.hideInfoWindow();
                        }
                    }
                }
                break;
        }
    }
}
