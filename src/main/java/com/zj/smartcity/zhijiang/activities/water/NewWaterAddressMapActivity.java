/*
 * Shows a map with a marker at a fixed position and its own zoom buttons. onCreate reads the title
 * from the launching Intent and finds the views. It then gives the saved state to the MapView,
 * configures the map and adds the marker, which is an inflated layout drawn into a bitmap.
 * Lifecycle callbacks are forwarded to the MapView.
 */
package com.zj.smartcity.zhijiang.activities.water;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.ixlavik.intelligenceportal.BaseActivity;

import app.util.StringUtils2;

public class NewWaterAddressMapActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Static, so every instance shares it, and it is replaced each time a marker is shown.
   */
  public static MarkerOptions markerOptions;
  public MapView mapView;
  public AMap map;
  public Marker marker;
  public RelativeLayout back;
  public TextView titleTv;
  public String title;
  public LinearLayout zoomIn;
  public LinearLayout zoomOut;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.water_activity_main);
    Intent intent = getIntent();
    double Latitude = intent.getDoubleExtra("Latitude", 0);
    double Longitude = intent.getDoubleExtra("Longitude", 0);
    // The key is spelled "strTilte" and must match the sender exactly, as NewWaterActivity's map
    // intent does.
    title = intent.getStringExtra("strTilte");
    initRes();
    // The MapView receives the saved state after initRes has found it and before setupMap asks for
    // its map.
    mapView.onCreate(savedInstanceState);
    setupMap();
  }


  public final void initRes() {
    back = (RelativeLayout) findViewById(R.id.layout_back);
    titleTv = (TextView) findViewById(R.id.text_title);
    mapView = (MapView) findViewById(R.id.water_map);
    zoomIn = (LinearLayout) findViewById(R.id.layout_zoom_in);
    zoomOut = (LinearLayout) findViewById(R.id.layout_zoom_out);

    titleTv.setText(title);
    back.setOnClickListener(this);
    zoomIn.setOnClickListener(this);
    zoomOut.setOnClickListener(this);
  }

  public final void setupMap() {
    // Keeps an existing map instead of fetching it again.
    if (map == null) {
      map = mapView.getMap();
    }

    //隐藏地图自带缩放按钮
    map.getUiSettings().setZoomControlsEnabled(false);
    map.getUiSettings().setCompassEnabled(false);
    map.getUiSettings().setMyLocationButtonEnabled(false);
    // Hides the built-in controls because the layout supplies its own zoom buttons; the view
    // starts at zoom level 17.
    map.moveCamera(CameraUpdateFactory.zoomTo(17));//设置当前视图的缩放比例。
    showLocationMarker(this, map);
  }

  public final void showLocationMarker(Context context, AMap aMap) {

    if (aMap == null) return;

    // Centres the camera on the same fixed point where the marker is placed.
    LatLng latLng = new LatLng(32.526893, 120.458006);
    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

    //    基于view设置Marker
    View view = View.inflate(context, R.layout.water_map_view, null);
    ImageView waterIV = (ImageView) view.findViewById(R.id.iv_mark);
    waterIV.setImageResource(R.drawable.water_map_mark_icon);

    Bitmap markerView = viewToBitmap(view);

    latLng = new LatLng(32.526893, 120.458006);
    markerOptions = new MarkerOptions().position(latLng).draggable(false);
    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerView));

    marker = aMap.addMarker(markerOptions);

    //设置Marker动画
    //缩放动画
    Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
    scaleAnimation.setDuration(1000);
    marker.setAnimation(scaleAnimation);
    marker.startAnimation();
  }

  /**
   * Measures with UNSPECIFIED so the detached view takes its natural size. It then lays the view
   * out at that size so it has non-zero bounds before the drawing cache is read.
   */
  public static Bitmap viewToBitmap(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    view.buildDrawingCache();
    Bitmap bitmap = view.getDrawingCache();
    return bitmap;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_back:
        finish();
        break;

      case R.id.layout_zoom_in:

        float value1 = map.getCameraPosition().zoom;
        // Zoom moves in steps of 1 within 3..20. From the starting level 17, three taps in reach
        // 20 and further taps do nothing; fourteen taps out reach 3.
        if (value1 < 20) {
          map.moveCamera(CameraUpdateFactory.zoomTo(value1 + 1));
        }

        break;
      case R.id.layout_zoom_out:

        float value2 = map.getCameraPosition().zoom;
        if (value2 > 3) {
          map.moveCamera(CameraUpdateFactory.zoomTo(value2 - 1));
        }

        break;
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    StringUtils2.setDebugMode(true);
    // The MapView is destroyed along with the activity.
    mapView.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override public void onPause() {
    super.onPause();
    mapView.onPause();
  }
}
