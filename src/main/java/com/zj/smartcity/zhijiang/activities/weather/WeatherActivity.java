/*
 * Shows a weather screen. Cached JSON from ZjsyApplication fills the views at once, then
 * continuous AMap location drives fresh requests whose replies refill the views and overwrite that
 * cache. Each good fix stores latitude and longitude on IpApplication and sends requests 100042,
 * 100043 and 100045. The 100043 reply, like the cached station data, then sends 100044 with the
 * station's obtid. onPostHandle dispatches every reply by request id, stops the pull-to-refresh
 * spinner and writes the view fields bound in initViews. Alert text is collected into warningText
 * and wrapped to the marquee's width only after layout, through ScrollTextLayoutListener.
 */
package com.zj.smartcity.zhijiang.activities.weather;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.weather.HourForecastBean;
import com.zj.smartcity.zhijiang.model.main.city.weather.SevenDaysBean;
import com.zj.smartcity.zhijiang.views.refresh.SwipeRefreshView;

import app.util2.ModuleLauncher;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.util2.StatusBarHeightUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, pull-to-refresh and AMap location listener, so setListeners and
 * initLocation pass this instead of separate listener objects.
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AMapLocationListener {
    public RelativeLayout topLayout;
    public RelativeLayout backLayout;
    /**
     * Shows the reformatted last update time of the first seven-day entry followed by "更新"; if
     * that time cannot be parsed, only "更新" is shown.
     */
    public TextView updateTimeText;
    public TextView airQualityText;
    /**
     * Shows the water station as "stationName:nowWater", and only while the station data carries a
     * non-null waterStation object.
     */
    public TextView waterLevelText;
    public TextView weatherDescText;
    public TextView temperatureText;
    public TextView humidityText;
    public TextView windSpeedText;
    public TextView windDirectionText;
    public TextView rainText;
    public TextView visibilityText;
    public TextView titleText;
    /**
     * Created in onCreate with mHandler; each numbered request made through it is answered in
     * onPostHandle under the same request id.
     */
    public ApiClient dataRequester;
    /**
     * Replaced by a new Gson-parsed list on every cache read or 100044 reply, so any reference
     * held to an older list is not updated.
     */
    public List<HourForecastBean> hourForecasts;
    /**
     * Filled from the cache or from the 100045 reply; bindSevenDays reads entries 0 to 6 of it.
     */
    public List<SevenDaysBean> sevenDays;
    public Today24HourView hourView;
    public IndexHorizontalScrollView hourScrollView;
    public LineChartViewDouble tempChart;
    public RelativeLayout warningLayout;
    public RelativeLayout waterLayout;
    /**
     * Marquee for the alert text; it is set selected in initViews, and its text is set only by
     * ScrollTextLayoutListener after wrapping.
     */
    public ScrollTextView warningScrollText;
    /**
     * Holds the joined warnList alerts, with content and guide separated by \r. It is written
     * before a ScrollTextLayoutListener is registered, and that listener reads it once layout is
     * done.
     */
    public String warningText = "";
    /**
     * Its background resource is picked from the "bg" value of the station data, together with
     * backgroundImage and weatherDescText.
     */
    public LinearLayout backgroundLayout;
    public ImageView backgroundImage;
    /**
     * The spinner is turned on in initViews and turned off in onPostHandle by the first reply for
     * a known request, whether that reply succeeds or fails.
     */
    public SwipeRefreshView refreshView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity);
        dataRequester = new ApiClient(this, mHandler);
        new Gson();
        initLocation();
        initViews();
        setListeners();
        // Notifications are cleared both here and again in onDestroy.
        JPushInterface.clearAllNotifications(this);
    }

    /**
     * Creates the two lists first so they are never null, then binds every view and starts the
     * spinner. It ends with showCachedData so the screen is filled before any network reply.
     */
    public final void initViews() {
        hourForecasts = new ArrayList<HourForecastBean>();
        sevenDays = new ArrayList<SevenDaysBean>();
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        topLayout.setFocusable(true);
        topLayout.setFocusableInTouchMode(true);
        topLayout.requestFocus();
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        titleText = (TextView) findViewById(R.id.text_title);
        warningLayout = (RelativeLayout) findViewById(R.id.layout_warning);
        waterLayout = (RelativeLayout) findViewById(R.id.layout_water);
        warningScrollText = (ScrollTextView) findViewById(R.id.text_warning_scroll);
        warningScrollText.setSelected(true);
        backgroundLayout = (LinearLayout) findViewById(R.id.layout_weather_background);
        backgroundImage = (ImageView) findViewById(R.id.image_weather_background);
        updateTimeText = (TextView) findViewById(R.id.text_update_time);
        airQualityText = (TextView) findViewById(R.id.text_AQI_main);
        waterLevelText = (TextView) findViewById(R.id.text_water_level_aws);
        weatherDescText = (TextView) findViewById(R.id.text_weather_desc_aws);
        temperatureText = (TextView) findViewById(R.id.text_temperature_aws);
        humidityText = (TextView) findViewById(R.id.text_humidity_aws);
        windSpeedText = (TextView) findViewById(R.id.text_wind_power_aws);
        windDirectionText = (TextView) findViewById(R.id.text_wind_direction_aws);
        rainText = (TextView) findViewById(R.id.text_rain_aws);
        visibilityText = (TextView) findViewById(R.id.text_visibility_aws);
        // Pads the header by the height reported by StatusBarHeightUtil, so its content clears the
        // status bar area.
        topLayout.setPadding(0, StatusBarHeightUtil.getStatusBarHeight(this), 0, 0);
        refreshView = (SwipeRefreshView) findViewById(R.id.layout_refresh);
        tempChart = (LineChartViewDouble) findViewById(R.id.line_chart_temperature);
        hourScrollView = (IndexHorizontalScrollView) findViewById(R.id.scroll_hor_in_24hour);
        hourView = (Today24HourView) findViewById(R.id.layout_24hour_weather);
        // Column 0 of the seven-day row uses todayText with a fixed label instead of a weekday
        // name; columns 1 to 6 take weekday names from the data.
        todayText = (TextView) findViewById(R.id.text_today);
        weekday1Text = (TextView) findViewById(R.id.text_tomorrow);
        weekday2Text = (TextView) findViewById(R.id.text_after_tomorrow);
        weekday3Text = (TextView) findViewById(R.id.text_weekday3);
        weekday4Text = (TextView) findViewById(R.id.text_weekday4);
        weekday5Text = (TextView) findViewById(R.id.text_weekday5);
        weekday6Text = (TextView) findViewById(R.id.text_weekday6);
        monthday0Text = (TextView) findViewById(R.id.text_md_0);
        monthday1Text = (TextView) findViewById(R.id.text_md_1);
        monthday2Text = (TextView) findViewById(R.id.text_md_2);
        monthday3Text = (TextView) findViewById(R.id.text_md_3);
        monthday4Text = (TextView) findViewById(R.id.text_md_4);
        monthday5Text = (TextView) findViewById(R.id.text_md_5);
        monthday6Text = (TextView) findViewById(R.id.text_md_6);
        dayIcon0 = (ImageView) findViewById(R.id.image_day_0_icon);
        dayIcon1 = (ImageView) findViewById(R.id.image_day_1_icon);
        dayIcon2 = (ImageView) findViewById(R.id.image_day_2_icon);
        dayIcon3 = (ImageView) findViewById(R.id.image_day_3_icon);
        dayIcon4 = (ImageView) findViewById(R.id.image_day_4_icon);
        dayIcon5 = (ImageView) findViewById(R.id.image_day_5_icon);
        dayIcon6 = (ImageView) findViewById(R.id.image_day_6_icon);
        nightIcon0 = (ImageView) findViewById(R.id.image_night_0_icon);
        nightIcon1 = (ImageView) findViewById(R.id.image_night_1_icon);
        nightIcon2 = (ImageView) findViewById(R.id.image_night_2_icon);
        nightIcon3 = (ImageView) findViewById(R.id.image_night_3_icon);
        nightIcon4 = (ImageView) findViewById(R.id.image_night_4_icon);
        nightIcon5 = (ImageView) findViewById(R.id.image_night_5_icon);
        nightIcon6 = (ImageView) findViewById(R.id.image_night_6_icon);
        weatherText0 = (TextView) findViewById(R.id.text_weather_0);
        weatherText1 = (TextView) findViewById(R.id.text_weather_1);
        weatherText2 = (TextView) findViewById(R.id.text_weather_2);
        weatherText3 = (TextView) findViewById(R.id.text_weather_3);
        weatherText4 = (TextView) findViewById(R.id.text_weather_4);
        weatherText5 = (TextView) findViewById(R.id.text_weather_5);
        weatherText6 = (TextView) findViewById(R.id.text_weather_6);
        windPowerText0 = (TextView) findViewById(R.id.text_wind_power_0);
        windPowerText1 = (TextView) findViewById(R.id.text_wind_power_1);
        windPowerText2 = (TextView) findViewById(R.id.text_wind_power_2);
        windPowerText3 = (TextView) findViewById(R.id.text_wind_power_3);
        windPowerText4 = (TextView) findViewById(R.id.text_wind_power_4);
        windPowerText5 = (TextView) findViewById(R.id.text_wind_power_5);
        windPowerText6 = (TextView) findViewById(R.id.text_wind_power_6);
        windDirText0 = (TextView) findViewById(R.id.text_wind_direction_0);
        windDirText1 = (TextView) findViewById(R.id.text_wind_direction_1);
        windDirText2 = (TextView) findViewById(R.id.text_wind_direction_2);
        windDirText3 = (TextView) findViewById(R.id.text_wind_direction_3);
        windDirText4 = (TextView) findViewById(R.id.text_wind_direction_4);
        windDirText5 = (TextView) findViewById(R.id.text_wind_direction_5);
        windDirText6 = (TextView) findViewById(R.id.text_wind_direction_6);

        refreshView.setProgressBackgroundColorSchemeResource(R.color.colorRefreshBackground);
        refreshView.setColorSchemeResources(R.color.refresh_color1,
                android.R.color.holo_blue_bright, R.color.refresh_color2,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        // Measuring the layout first lets the refresh indicator show before the first layout pass
        // has run.
        refreshView.measure(0, 0);
        refreshView.setRefreshing(true);
        titleText.setText("枝江");
        // Must come after every findViewById above, because it writes into those views.
        showCachedData();
    }

    /**
     * Runs after initViews, because the back and refresh views it wires must already be bound.
     */
    public final void setListeners() {
        backLayout.setOnClickListener(this);
        refreshView.setOnRefreshListener(this);
        
    }

    /**
     * Null until initLocation builds a client. Both initLocation and onDestroy destroy a non-null
     * client before it is replaced or the screen goes away.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * Reads four cached JSON strings that onPostHandle saved and fills the same views the live
     * replies fill. Each section has its own try block, so a missing or malformed entry that
     * throws JSONException skips only that section.
     */
    public final void showCachedData() {
        Gson gson = new Gson();
        // 显示空气质量
        try {
            // The cached AQI object is shown as "stationName:aqi"; for example, station "A" with
            // aqi 45 shows "A:45".
            JSONObject objAQI = new JSONObject(ZjsyApplication.getInstance().getAqi());
            airQualityText.setText(objAQI.optString("stationName") + ":" + objAQI.optString("aqi"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 显示水位
        try {
            // The cached value is the whole sysdata object saved by the 100043 reply, so it holds
            // aws, warnList, bg and waterStation. A missing aws or warnList throws and skips
            // everything below in this block.
            JSONObject obj = new JSONObject(ZjsyApplication.getInstance().getWaterLevel());
            JSONObject objInStation = obj.getJSONObject("aws");
            JSONArray array = obj.getJSONArray("warnList");
            if (array.length() == 0) {
                warningLayout.setVisibility(View.GONE);
            } else {
                // Joins all alerts into warningText. For three entries, i=0 starts fresh with
                // "c0\rg0\r" and drops any text left from before, i=1 appends "c1\rg1\r", and the
                // last entry appends "c2\rg2" with no trailing \r. A single entry is assigned on
                // its own.
                for (int i = 0; i < array.length(); i++) {
                    if (i != array.length() - 1)
                        warningText = (i == 0 ? "" : warningText)
                                + array.getJSONObject(i).optString("ISSUECONTENT") + "\r"
                                + array.getJSONObject(i).optString("DEFENSEGUIDE") + "\r";
                    else {
                        if (array.length() == 1) {
                            warningText = array.getJSONObject(i).optString("ISSUECONTENT") + "\r"
                                    + array.getJSONObject(i).optString("DEFENSEGUIDE");
                        } else {
                            warningText += array.getJSONObject(i).optString("ISSUECONTENT") + "\r"
                                    + array.getJSONObject(i).optString("DEFENSEGUIDE");
                        }
                    }
                }
                warningLayout.setVisibility(View.VISIBLE);
                // Wrapping waits for layout because wrapText needs the marquee's measured width;
                // before layout that width is zero and wrapText returns an empty string.
                warningScrollText.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollTextLayoutListener());
            }
            // Asks for the 24-hour forecast of the cached station right away, before any location
            // fix has arrived.
            requestHourForecast(objInStation.optString("obtid"));
            temperatureText.setText(objInStation.optString("t"));
            humidityText.setText(objInStation.optString("humidity"));
            windSpeedText.setText(objInStation.optString("ws"));
            windDirectionText.setText(objInStation.optString("wd"));
            rainText.setText(objInStation.optString("hour24r"));
            visibilityText.setText(objInStation.optString("vis"));
            // The same "bg" string picks the description text, the image and the background
            // through ModuleLauncher.
            String weatherState = obj.optString("bg");
            weatherDescText.setText(ModuleLauncher.getInstance().getWeatherDesc(weatherState));
            backgroundImage.setImageResource(ModuleLauncher.getInstance().getWeatherImage(weatherState));
            backgroundLayout.setBackgroundResource(ModuleLauncher.getInstance().getWeatherBackground(weatherState));
            // isNull is true both when waterStation is absent and when it is JSON null, and either
            // case hides the water row.
            if (obj.isNull("waterStation")) {
                waterLayout.setVisibility(View.GONE);
            } else {
                waterLayout.setVisibility(View.VISIBLE);
                JSONObject objRiver = obj.getJSONObject("waterStation");
                waterLevelText.setText(objRiver.optString("stationName") + ":" + objRiver.optString("nowWater"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 显示24小时天气预报
        try {
            // The cached 24-hour array is turned into HourForecastBean objects by Gson; an empty
            // list leaves the hourly strip as it was.
            JSONArray array = new JSONArray(ZjsyApplication.getInstance().getHour24());
            hourForecasts = gson.fromJson(array.toString(),
                    new TypeToken<List<HourForecastBean>>() {
                    }.getType());
            if (hourForecasts.size() != 0) {
                hourScrollView.setHourData(hourView, hourForecasts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 显示7日天气预报
        try {
            JSONArray array = new JSONArray(ZjsyApplication.getInstance().getSevenDay());
            sevenDays = gson.fromJson(array.toString(),
                    new TypeToken<List<SevenDaysBean>>() {
                    }.getType());
            // Reformats the first entry's lastDateTime by dropping the seconds, so a value ending
            // in 08:30:00 is shown ending in 08:30.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateString = "";
            try {
                dateString = format1.format(format.parse(sevenDays.get(0).getLastDateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            updateTimeText.setText(dateString + "更新");
            // bindSevenDays indexes entries 0 to 6, so a non-empty list here still needs seven
            // entries.
            if (sevenDays.size() != 0) {
                bindSevenDays(sevenDays);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts continuous AMap location. onRefresh calls this again, which destroys the previous
     * client before building a new one. Any exception here is only printed, so locationClient may
     * still be null afterwards.
     */
    public final void initLocation() {
        try {
            // Destroys the previous client first, so a refresh that calls this again leaves only
            // one client sending updates to this listener.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(getApplicationContext());
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            locationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With a 2000 ms interval and setOnceLocation(false), onLocationChanged keeps firing.
            // Every good fix sends the request set again.
            locationOption.setInterval(2000);
            // 设置是否返回逆地理地址信息
            locationOption.setNeedAddress(true);
            locationOption.setWifiActiveScan(true);
            // 不允许模拟位置
            locationOption.setMockEnable(false);
            // 设置网络请求超时时间
            locationOption.setHttpTimeOut(50000);
            // 设置是否返回地址信息
            locationOption.setNeedAddress(true);
            // 关闭缓存机制
            locationOption.setLocationCacheEnable(false);
            // 持续定位，不只定位一次
            locationOption.setOnceLocation(false);
            locationClient.setLocationOption(locationOption);
            // 开始定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Records a "moduleOut" event with the launching intent's "key" extra. The back button in
        // onClick records the same event before finish.
        RecordManager.getInstance(this).addRecord("moduleOut",
                getIntent().getStringExtra("key"),
                "");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back:
            RecordManager.getInstance(this).addRecord("moduleOut",
                    getIntent().getStringExtra("key"),
                    "");
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMecapLocation) {
        // Only a non-null location with error code 0 is used; any other callback is ignored and
        // sends no request.
        if (aMecapLocation != null && aMecapLocation.getErrorCode() == 0) {
            // Latitude and longitude are stored on IpApplication as decimal strings built by
            // concatenation.
            IpApplication.getInstance().setLatitude("" + aMecapLocation.getLatitude());
            IpApplication.getInstance().setLongitude("" + aMecapLocation.getLongitude());
            // Sends three requests for each fix; the fourth (100044) follows only from the station
            // reply handled in onPostHandle.
            requestAirQuality(aMecapLocation.getLatitude(), aMecapLocation.getLongitude());
            requestStationData(aMecapLocation.getLatitude(), aMecapLocation.getLongitude());
            requestSevenDays();
        }
    }

    /**
     * Sends lat and lon as decimal strings under request 100043. Its reply supplies the station
     * whose obtid drives requestHourForecast.
     */
    public final void requestStationData(double lat, double lon) {
        Map<String, String> params = new HashMap<>();
        params.put("lat", lat + "");
        params.put("lon", lon + "");
        dataRequester.request(100043, params);
    }

    public final void requestAirQuality(double lat, double lon) {
        Map<String, String> params = new HashMap<>();
        params.put("lat", lat + "");
        params.put("lon", lon + "");
        dataRequester.request(100042, params);
    }

    /**
     * obtid comes from the aws object, either cached or fresh. optString gives "" when the key is
     * missing, so the request is then sent with an empty obtid.
     */
    public final void requestHourForecast(String obtid) {
        Map<String, String> params = new HashMap<>();
        params.put("obtid", obtid);
        dataRequester.request(100044, params);
    }

    /**
     * Request 100045 sends no parameters, so the seven-day reply does not depend on the current
     * location.
     */
    public final void requestSevenDays() {
        Map<String, String> params = new HashMap<>();
        dataRequester.request(100045, params);
    }

    @Override
    public void onDestroy() {
        JPushInterface.clearAllNotifications(this);
        super.onDestroy();
        // The location client is destroyed after the base class teardown; a null client, left by a
        // failed initLocation, is skipped.
        if (locationClient != null) locationClient.onDestroy();
    }

    @Override
    public void onPostHandle(int requestId, Object obj, int rspCode, String msg) {
        super.onPostHandle(requestId, obj, rspCode, msg);
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        // The transport-level code is checked here; each case below also requires result.type to
        // equal 1 in the JSON body.
        if (ModuleNavigator.isSuccessCode(rspCode)) {
            Gson gson = new Gson();
            JSONObject objInStation = null;
            JSONObject objSevenDays = null;
            JSONObject objhour24 = null;
            JSONObject objAQI = null;
            switch (requestId) {
            case 100042:
                ApiResult result = (ApiResult) obj;
                try {
                    objSevenDays = (JSONObject) result.getData();
                    JSONObject obj2 = objSevenDays.getJSONObject("result");
                    // optInt gives 0 for a missing or non-numeric type, which turns into "0" and
                    // skips the update.
                    String type = obj2.optInt("type") + "";
                    if ("1".equals(type)) {
                        objAQI = obj2.getJSONObject("sysdata").getJSONObject("aqi");
                        // The AQI text is set before the object is saved, and the saved form is
                        // what showCachedData parses on the next open.
                        airQualityText.setText(objAQI.optString("stationName") + ":" + objAQI.optString("aqi"));
                        if (objAQI != null && !"".equals(objAQI)) {
                            ZjsyApplication.getInstance().saveAqi(objAQI.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100043:
                ApiResult res1 = (ApiResult) obj;
                try {
                    JSONObject sysData = (JSONObject) res1.getData();
                    JSONObject obj2 = sysData.getJSONObject("result");
                    String type1 = obj2.optInt("type") + "";
                    if ("1".equals(type1)) {
                        JSONObject sysData1 = obj2.getJSONObject("sysdata");
                        // getJSONObject and getJSONArray throw if aws or warnList is missing. That
                        // jumps to the catch before the cache save below, so the old cache is
                        // kept.
                        objInStation = sysData1.getJSONObject("aws");
                        JSONArray warnArray = sysData1.getJSONArray("warnList");
                        if (sysData1 != null && !"".equals(sysData1)) {
                            // Saves the whole sysdata object, which is the shape showCachedData
                            // reads back.
                            ZjsyApplication.getInstance().saveWaterLevel(sysData1.toString());
                        }
                        if (warnArray.length() == 0) {
                            warningLayout.setVisibility(View.GONE);
                        } else {
                            // Same joining as in showCachedData: entry 0 resets warningText,
                            // middle entries append, and the last entry appends without a trailing
                            // \r.
                            for (int i = 0; i < warnArray.length(); i++) {
                                if (i != warnArray.length() - 1)
                                    warningText = (i == 0 ? "" : warningText)
                                            + warnArray.getJSONObject(i).optString("ISSUECONTENT") + "\r"
                                            + warnArray.getJSONObject(i).optString("DEFENSEGUIDE") + "\r";
                                else {
                                    if (warnArray.length() == 1) {
                                        warningText = warnArray.getJSONObject(i).optString("ISSUECONTENT")
                                                + warnArray.getJSONObject(i).optString("DEFENSEGUIDE") + "\r";
                                    } else {
                                        warningText += warnArray.getJSONObject(i).optString("ISSUECONTENT") + "\r"
                                                + warnArray.getJSONObject(i).optString("DEFENSEGUIDE");
                                    }

                                }
                            }
                            warningLayout.setVisibility(View.VISIBLE);
                            warningScrollText.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollTextLayoutListener());
                        }
                        // The station reply is what triggers the 24-hour request, using this
                        // station's obtid.
                        requestHourForecast(objInStation.optString("obtid"));
                        temperatureText.setText(objInStation.optString("t"));
                        humidityText.setText(objInStation.optString("humidity"));
                        windSpeedText.setText(objInStation.optString("ws"));
                        windDirectionText.setText(objInStation.optString("wd"));
                        rainText.setText(objInStation.optString("hour24r"));
                        visibilityText.setText(objInStation.optString("vis"));
                        String weatherState = sysData1.optString("bg");
                        weatherDescText.setText(ModuleLauncher.getInstance().getWeatherDesc(weatherState));
                        backgroundImage.setImageResource(ModuleLauncher.getInstance().getWeatherImage(weatherState));
                        backgroundLayout.setBackgroundResource(ModuleLauncher.getInstance().getWeatherBackground(weatherState));
                        if (sysData1.isNull("waterStation")) {
                            waterLayout.setVisibility(View.GONE);
                        } else {
                            waterLayout.setVisibility(View.VISIBLE);
                            JSONObject objRiver = sysData1.getJSONObject("waterStation");
                            waterLevelText
                                    .setText(objRiver.optString("stationName") + ":" + objRiver.optString("nowWater"));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed station reply also ends the spinner, though the reply that
                    // reached here has already stopped it.
                    if (refreshView.isRefreshing()) {
                        refreshView.setRefreshing(false);
                    }
                    e.printStackTrace();
                }
                break;
            case 100044:
                ApiResult res2 = (ApiResult) obj;
                try {
                    objhour24 = (JSONObject) res2.getData();
                    JSONObject obj1Sec = objhour24.getJSONObject("result");
                    String type2 = obj1Sec.optInt("type") + "";
                    if ("1".equals(type2)) {
                        JSONArray array = obj1Sec.getJSONObject("sysdata").getJSONObject("forecast24Hour")
                                .getJSONArray("data");
                        if (array != null && array.length() != 0) {
                            // Only a non-empty array is cached, so an empty reply keeps the
                            // previous cache while the list below is still replaced.
                            ZjsyApplication.getInstance().saveHour24(array.toString());
                        }
                        // The old list is cleared and then replaced by a new Gson list, and only a
                        // non-empty result is passed to the hourly strip.
                        hourForecasts.clear();
                        hourForecasts = gson.fromJson(array.toString(),
                                new TypeToken<List<HourForecastBean>>() {
                                }.getType());
                        if (hourForecasts.size() != 0) {
                            hourScrollView.setHourData(hourView, hourForecasts);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100045:
                ApiResult res3 = (ApiResult) obj;
                try {
                    objSevenDays = (JSONObject) res3.getData();
                    JSONObject objSevenDays2 = objSevenDays.getJSONObject("result");
                    String type3 = objSevenDays2.optInt("type") + "";
                    if ("1".equals(type3)) {
                        JSONArray array = objSevenDays2.getJSONObject("sysdata").getJSONObject("next7day")
                                .getJSONArray("data");
                        // As with the hourly data, an empty seven-day array is not cached, so the
                        // last good data survives for the next open.
                        if (array.length() != 0) {
                            ZjsyApplication.getInstance().saveSevenDay(array.toString());
                        }
                        sevenDays.clear();
                        sevenDays = gson.fromJson(array.toString(),
                                new TypeToken<List<SevenDaysBean>>() {
                                }.getType());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String dateString = "";
                        try {
                            // The size check keeps an empty array from reaching get(0); the label
                            // then shows only "更新".
                            if (sevenDays.size() != 0) {
                                dateString = format1.format(format.parse(sevenDays.get(0).getLastDateTime()));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        updateTimeText.setText(dateString + "更新");
                        // bindSevenDays reads entries 0 to 6, so a non-empty reply still needs
                        // seven entries.
                        if (sevenDays.size() != 0) {
                            bindSevenDays(sevenDays);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        } else {
            // Failed replies for the four known ids only stop the spinner; views and cache keep
            // their last values.
            switch (requestId) {
            case 100043:
            case 100044:
            case 100045:
            case 100042:
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Fills seven fixed columns from entries 0 to 6, so the list needs at least seven entries or
     * get throws IndexOutOfBoundsException; entries past index 6 are ignored.
     */
    public final void bindSevenDays(List<SevenDaysBean> seven) {
        todayText.setText("今天");
        // Shortens the weekday label, so for example "星期三" becomes "周三".
        weekday1Text.setText(seven.get(1).getWeekday().replace("星期", "周"));
        weekday2Text.setText(seven.get(2).getWeekday().replace("星期", "周"));
        weekday3Text.setText(seven.get(3).getWeekday().replace("星期", "周"));
        weekday4Text.setText(seven.get(4).getWeekday().replace("星期", "周"));
        weekday5Text.setText(seven.get(5).getWeekday().replace("星期", "周"));
        weekday6Text.setText(seven.get(6).getWeekday().replace("星期", "周"));
        monthday0Text.setText(seven.get(0).getMonthday());
        monthday1Text.setText(seven.get(1).getMonthday());
        monthday2Text.setText(seven.get(2).getMonthday());
        monthday3Text.setText(seven.get(3).getMonthday());
        monthday4Text.setText(seven.get(4).getMonthday());
        monthday5Text.setText(seven.get(5).getMonthday());
        monthday6Text.setText(seven.get(6).getMonthday());
        // Day icons pass "12" and night icons pass "23" as the second argument to getWeatherIcon,
        // together with the icon code turned into a string.
        dayIcon0.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(0).getWeatherICON() + "", "12"));
        dayIcon1.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(1).getWeatherICON() + "", "12"));
        dayIcon2.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(2).getWeatherICON() + "", "12"));
        dayIcon3.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(3).getWeatherICON() + "", "12"));
        dayIcon4.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(4).getWeatherICON() + "", "12"));
        dayIcon5.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(5).getWeatherICON() + "", "12"));
        dayIcon6.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(6).getWeatherICON() + "", "12"));
        nightIcon0.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(0).getWeatherNICON() + "", "23"));
        nightIcon1.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(1).getWeatherNICON() + "", "23"));
        nightIcon2.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(2).getWeatherNICON() + "", "23"));
        nightIcon3.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(3).getWeatherNICON() + "", "23"));
        nightIcon4.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(4).getWeatherNICON() + "", "23"));
        nightIcon5.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(5).getWeatherNICON() + "", "23"));
        nightIcon6.setImageResource(ModuleLauncher.getInstance().getWeatherIcon(seven.get(6).getWeatherNICON() + "", "23"));
        weatherText0.setText(seven.get(0).getWeather());
        weatherText1.setText(seven.get(1).getWeather());
        weatherText2.setText(seven.get(2).getWeather());
        weatherText3.setText(seven.get(3).getWeather());
        weatherText4.setText(seven.get(4).getWeather());
        weatherText5.setText(seven.get(5).getWeather());
        weatherText6.setText(seven.get(6).getWeather());
        windPowerText0.setText(seven.get(0).getWindA());
        windPowerText1.setText(seven.get(1).getWindA());
        windPowerText2.setText(seven.get(2).getWindA());
        windPowerText3.setText(seven.get(3).getWindA());
        windPowerText4.setText(seven.get(4).getWindA());
        windPowerText5.setText(seven.get(5).getWindA());
        windPowerText6.setText(seven.get(6).getWindA());
        windDirText0.setText(seven.get(0).getWind());
        windDirText1.setText(seven.get(1).getWind());
        windDirText2.setText(seven.get(2).getWind());
        windDirText3.setText(seven.get(3).getWind());
        windDirText4.setText(seven.get(4).getWind());
        windDirText5.setText(seven.get(5).getWind());
        windDirText6.setText(seven.get(6).getWind());
        if (seven != null) {
            // The high and low temperatures must be integer strings. A value such as "12.5" makes
            // Integer.parseInt throw NumberFormatException, which is not a JSONException, so the
            // callers' catch blocks do not handle it.
            tempChart.setTempDay(new
                            int[]{Integer.parseInt(seven.get(0).getTempMax()), Integer
                            .parseInt(seven.get(1).getTempMax()),
                            Integer.parseInt(seven.get(2).getTempMax()),
                            Integer.parseInt(seven.get(3).getTempMax()),
                            Integer.parseInt(seven.get(4).getTempMax()),
                            Integer.parseInt(seven.get(5).getTempMax()),
                            Integer.parseInt(seven.get(6).getTempMax())}
            );
        }
        if (seven != null) {
            tempChart.setTempNight(new int[]{Integer.parseInt(seven.get(0).getTempMin()),
            Integer.parseInt(seven.get(1).getTempMin()),
            Integer.parseInt(seven.get(2).getTempMin()),
            Integer.parseInt(seven.get(3).getTempMin()),
            Integer.parseInt(seven.get(4).getTempMin()),
            Integer.parseInt(seven.get(5).getTempMin()),
            Integer.parseInt(seven.get(6).getTempMin())});
        }
        // Redraws the chart only after both the day and night arrays are set, so the two lines are
        // drawn from the same data.
        tempChart.invalidate();
    }

    /**
     * Inserts \n breaks so each line of str fits the view's text width, measured with the view's
     * Paint. It returns "" when the view has no width yet, which ScrollTextLayoutListener treats
     * as nothing to show.
     */
    public final String wrapText(TextView textView, String str) {
        Paint mPaint = textView.getPaint();
        // Before layout getWidth is 0, so with no padding tvWidth is 0 and the method returns "".
        float tvWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        System.out.println("tvWidth = " + tvWidth);
        if (tvWidth == 0) {
            return "";
        }
        // Carriage returns are removed, not treated as breaks; only \n separates paragraphs.
        // Segments joined by \r therefore run together before they are wrapped.
        String[] paragraphs = str.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String paragraph : paragraphs) {
            // A paragraph that fits in one line is copied whole, without measuring each character.
            if (mPaint.measureText(paragraph) <= tvWidth) {
                sbNewText.append(paragraph);
            } else {
            	float lineWidth = 0;
            	for(int i = 0; i != paragraph.length(); ++i){
            		char ch = paragraph.charAt(i);
            		
            		// Adds up the widths of single characters. With tvWidth 100 and characters 30
            		// wide, three fit (90), and the fourth brings the sum to 120, which ends the
            		// line.
            		lineWidth +=mPaint.measureText(String.valueOf(ch));
            		if(lineWidth <= tvWidth){
            			sbNewText.append(ch);
            		}else{
            			sbNewText.append("\n");
            			lineWidth = 0;
            			// Resets the width and steps i back, so the character that overflowed is
            			// measured again as the first character of the new line.
            			--i;
            		}
            	}
            }
            // Ends each paragraph with \n, which restores the breaks removed by split.
            sbNewText.append("\n");
        }
        // Drops the final \n added by the loop unless the input already ended with one; for
        // example, "ab" becomes "ab\n" in the loop and is returned as "ab".
        if (!str.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }

    @Override
    public void onRefresh() {
        initLocation();
    }

    /**
     * Columns 1 to 6 of the seven-day row; index 0 uses todayText. Each group of seven fields
     * below is bound in initViews and filled by bindSevenDays.
     */
    public TextView weekday1Text;
    public TextView weekday2Text;
    public TextView weekday3Text;
    public TextView weekday4Text;
    public TextView weekday5Text;
    public TextView weekday6Text;
    public TextView todayText;
    public TextView monthday0Text;
    public TextView monthday1Text;
    public TextView monthday2Text;
    public TextView monthday3Text;
    public TextView monthday4Text;
    public TextView monthday5Text;
    public TextView monthday6Text;
    public ImageView dayIcon0;
    public ImageView dayIcon1;
    public ImageView dayIcon2;
    public ImageView dayIcon3;
    public ImageView dayIcon4;
    public ImageView dayIcon5;
    public ImageView dayIcon6;
    public TextView weatherText0;
    public TextView weatherText1;
    public TextView weatherText2;
    public TextView weatherText3;
    public TextView weatherText4;
    public TextView weatherText5;
    public TextView weatherText6;
    public ImageView nightIcon0;
    public ImageView nightIcon1;
    public ImageView nightIcon2;
    public ImageView nightIcon3;
    public ImageView nightIcon4;
    public ImageView nightIcon5;
    public ImageView nightIcon6;
    public TextView windPowerText0;
    public TextView windPowerText1;
    public TextView windPowerText2;
    public TextView windPowerText3;
    public TextView windPowerText4;
    public TextView windPowerText5;
    public TextView windPowerText6;
    public TextView windDirText0;
    public TextView windDirText1;
    public TextView windDirText2;
    public TextView windDirText3;
    public TextView windDirText4;
    public TextView windDirText5;
    public TextView windDirText6;
    
    /**
     * Wraps warningText to the marquee's width once a layout pass has given the marquee a size.
     * showCachedData and the 100043 reply each register a new instance whenever there are alerts.
     */
    public class ScrollTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removes itself first, so each registration wraps the text only once and does not run
            // again on later layout passes.
            warningScrollText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String newText = wrapText(warningScrollText, warningText);
                        // An empty result, from a zero width or an empty warningText, leaves the
                        // marquee's previous text in place.
                        if(!TextUtils.isEmpty(newText)){
                            warningScrollText.setScrollText(newText);
                        }
                    }
                });
        }

    }

	@Override
	public void setStatusBar() {
		StatusBarUtil.setStatusBar(this, false);
	}

}
