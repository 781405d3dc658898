package com.zj.smartcity.zhijiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.authmanager.ServiceAuthActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import java.util.HashMap;
import java.util.Map;

import app.util.prefs.DictionaryPrefs;
import app.util2.ModuleNavigator;

/**
 * The application: sets up IpApplication, keeps the user type, the city module map, the weather
 * caches and one Handler slot per screen that the rest of the app posts to.
 */
public class ZjsyApplication extends IpApplication {
    /** JPush registration id. */
    public static String appKey = "";
    /** menuCode -> module, filled by the menu loaders. */
    public static Map<String, ZjsyCityModuleEntity> cityModules = new HashMap<String, ZjsyCityModuleEntity>();
    /** Version number of the latest release as the server reports it (IpApplication.versionCode is the installed one). */
    public static String versionCode = "";

    public Handler mainHandler2;
    public Handler objectHandler;
    public Handler emptyHandler;
    public Handler stringHandler;

    public String weatherType = "";
    public String cityInfoUrl = "";
    public String cityInfoTitle = "";
    public AllInfo cityInfo;
    public boolean updateFlag;
    public String temperatureHigh = "";
    public String temperatureLow = "";
    public String familyId = "";
    public boolean sdkReady;

    public static ZjsyApplication getInstance() {
        return (ZjsyApplication) IpApplication.instance;
    }

    @Override
    public void onCreate() {
        IpApplication.setInstance(this);
        appContext = this;
        super.onCreate();
        initApp();
        // The home-key gesture lock: the system sends this broadcast only to a receiver registered at run time.
        InnerReceiver homeKeyReceiver = new InnerReceiver();
        homeKeyReceiver.owner = this;
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /** Runs after the privacy consent (SplashActivity.initView). */
    public void initSdkIfNeeded() {
        if (!isInitialized()) {
            initApp();
        }
        if (sdkReady) {
            return;
        }
        sdkReady = true;
        if (locationHelper != null) {
            locationHelper.start();
        }
    }

    // ---- user type: "1" tourist, "0" real-name verified, "-1" logged in, not verified ----
    public String getUserType2() {
        return getSharedPreferences("data", MODE_PRIVATE).getString("userType2", "1");
    }

    public void saveUserType(String type) {
        getSharedPreferences("data", MODE_PRIVATE).edit().putString("userType2", type).commit();
    }

    // ---- modules ----
    public ZjsyCityModuleEntity getCityModule(String key) {
        return cityModules.get(key);
    }

    public ZjsyCityModuleEntity getCityModules(String key) {
        return getCityModule(key);
    }

    public void onCityInfoLoaded(AllInfo header) {
        cityInfo = header;
    }

    // ---- session ----
    public void clearUserSession(boolean resetType) {
        DictionaryPrefs prefs = DictionaryPrefs.getInstance(this);
        String[] keys = {"user_openid", "user_accessToken", "user_refreshToken", "user_expire", "user_tokenType",
                "user_id", "user_gestureCipher", "user_gestureEnabled"};
        for (String key : keys) {
            prefs.saveDefault(key, "");
        }
        setUserId("");
        if (resetType) {
            saveUserType("1");
        }
    }

    public void resetUserSession(boolean resetType) {
        clearUserSession(resetType);
    }

    public void logout() {
        clearUserSession(true);
        // The "my" tab lays itself out again for the guest (NewIndexMyFragment message 2).
        sendMainMessage(2, new String[]{""});
    }

    public void startLoginActivity(Context context, String moduleCode) {
        startLoginActivityWithUrl(context, moduleCode, "");
    }

    public void startLoginActivityWithUrl(Context context, String moduleCode, String moduleUrl) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("moduleCode", moduleCode);
        intent.putExtra("moduleUrl", moduleUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void navigateToLogin() {
        clearUserSession(true);
        startLoginActivity(getApplicationContext(), "");
    }

    public void restartMain(Activity activity) {
        Intent intent = new Intent(activity, LCNewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public ImageLoader getScaledImageLoader() {
        if (scaledImageLoader == null) {
            initImageLoader();
        }
        return scaledImageLoader;
    }

    public String getDeviceIdStr() {
        return getAndroidId();
    }

    // ---- weather caches ----
    public String getHour24() {
        return getWeatherCache("hour24");
    }

    public void saveHour24(String value) {
        saveWeatherCache("hour24", value);
    }

    public String getSevenDay() {
        return getWeatherCache("sevenDay");
    }

    public void saveSevenDay(String value) {
        saveWeatherCache("sevenDay", value);
    }

    public String getAqi() {
        return getWeatherCache("aqi");
    }

    public void saveAqi(String value) {
        saveWeatherCache("aqi", value);
    }

    public String getWaterLevel() {
        return getWeatherCache("waterLevel");
    }

    public void saveWaterLevel(String value) {
        saveWeatherCache("waterLevel", value);
    }

    public String getWeatherCache(String key) {
        return getSharedPreferences("weather_cache", MODE_PRIVATE).getString(key, "");
    }

    public void saveWeatherCache(String key, String value) {
        getSharedPreferences("weather_cache", MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public String getTemperatureHigh() {
        return temperatureHigh;
    }

    public String getTemperatureLow() {
        return temperatureLow;
    }

    public String getFamilyId() {
        return familyId;
    }

    /** The module id of a zhijiangapp://main deep link, opened once the menu list is loaded. */
    public String getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(String type) {
        weatherType = type;
    }

    public void setCityInfo(String url, String title) {
        cityInfoUrl = url;
        cityInfoTitle = title;
    }

    /** true while the privacy dialog is showing. */
    public void onUpdateFlag(boolean showing) {
        updateFlag = showing;
    }

    // ---- message slots ----
    public void setMainHandler2(Handler handler) {
        mainHandler2 = handler;
    }

    public void sendMainMessage(int what, String[] obj) {
        if (mainHandler2 != null) {
            mainHandler2.obtainMessage(what, obj).sendToTarget();
        }
    }

    public void sendArrayMessage(String[] obj) {
        sendMainMessage(4, obj);
    }

    public void setObjectHandler(Handler handler) {
        objectHandler = handler;
    }

    public void sendObjectMessage(int what, Object obj) {
        if (objectHandler != null) {
            objectHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    public void sendPairMessage(int what, Object obj) {
        // what 0 with a String[] carries the pending deep-link module id (see getWeatherType):
        // open it here; the city handler's what 0 takes an Integer.
        if (what == 0 && obj instanceof String[]) {
            String moduleId = ((String[]) obj)[0];
            weatherType = "";
            if (!TextUtils.isEmpty(moduleId) && BaseActivity.instance != null) {
                ModuleNavigator.launchMenuWithDialog(BaseActivity.instance, moduleId);
            }
            return;
        }
        sendObjectMessage(what, obj);
    }

    /** Theme data is ready (city handler what 2). */
    public void sendCodeMessage(int code) {
        if (objectHandler != null) {
            objectHandler.obtainMessage(2, code, 0).sendToTarget();
        }
    }

    public void setEmptyHandler(Handler handler) {
        emptyHandler = handler;
    }

    public void sendEmptyMessage() {
        if (emptyHandler != null) {
            emptyHandler.sendEmptyMessage(0);
        }
    }

    public void setStringHandler(Handler handler) {
        stringHandler = handler;
    }

    public void sendLoadingMessage(int what) {
        if (stringHandler != null) {
            stringHandler.sendEmptyMessage(what);
        }
    }

    public void setMessageHandler(Handler handler) {
        setMainHandler(handler);
    }

    /** {url, name, code, icon, sponsor, menuType}: a module with explicit grant asks for consent first. */
    public void sendVarargMessage(String... args) {
        Intent intent = new Intent(getApplicationContext(), ServiceAuthActivity.class);
        intent.putExtra("url", args[0]);
        intent.putExtra("title", args[1]);
        intent.putExtra("key", args[2]);
        intent.putExtra("menuPic", args[3]);
        intent.putExtra("sponsorName", args[4]);
        intent.putExtra("menuType", args[5]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
