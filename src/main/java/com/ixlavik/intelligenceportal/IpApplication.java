/*
 * Holds process-wide state for the app: static maps of module runners, module info and badge
 * counts, session and user values (mostly kept in the "data" SharedPreferences file), and a list
 * of live activities that screens add themselves to and that finishAllActivities,
 * finishOtherActivities and exitApp tear down. initApp must run, through initialize, before
 * appContext or the image loaders are usable; onCreate does not call it. Location tracking runs
 * refreshLocationSpan → getLocationSpanConfig → applyLocationSpan, which starts or destroys an
 * AMapLocationClient whose LocationListener writes coordinates back into the shared instance.
 * Badge totals run getBadgeTotal → updateBadge → syncLocationSpan → BadgeUtil.
 */
package com.ixlavik.intelligenceportal;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import app.city.grid2.ModuleGridAdapter;
import app.badge.BadgeUtil;
import app.config.ZhimaManager;
import app.crash.CrashHandler;
import app.db.DbManager;
import app.model.remote.config.AuthItem;
import app.portal.core.module.data.info.ModuleInfo;
import app.util.CacheManager2;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsUtil;
import app.util.ThreadPools;
import app.portal.core.util.permission.PermissionChecker;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.net.image.BitmapCache;
import com.ixlavik.intelligenceportal.services.MainReceivers;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal_extends.SimiyunInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IpApplication extends MultiDexApplication {
    public static String extraText = "";

    /**
     * Null until initApp assigns the application context; isInitialized, getAppContext and
     * getCurrentContext all read this field.
     */
    public static Context appContext;
    public static double spanRate = 0;
    /**
     * Cleared by initApp and exitApp; set true only by the LocationHelper callback, and only while
     * ZhimaManager.paused is false.
     */
    public static boolean locationReady = false;
    public static boolean sessionExpired = false;
    /**
     * getInstance creates a plain new IpApplication here when nothing has been set; setInstance
     * replaces whatever is stored.
     */
    public static IpApplication instance;

    /**
     * updateLocationSpan looks up the keys "reg_user_loc_rate" and "reg_user_loc_rate_foreground"
     * here and restarts each entry it finds.
     */
    public static Map<String, AuthItem> moduleRunnerMap = new HashMap<String, AuthItem>();
    public static Map<String, ModuleInfo> moduleInfoMap = new HashMap<String, ModuleInfo>();
    /**
     * getBadgeTotal sums every entry except "city", "more" and "home"; getBadgeCount reads a
     * single key.
     */
    public static Map<String, Integer> badgeCounts = new HashMap<String, Integer>();

    public static boolean isRunning;
    public static boolean locationWatchEnabled = false;
    /**
     * When true, the home-key branch of InnerReceiver does not open GridInputActivity; the
     * recent-apps branch does not check it.
     */
    public static boolean isHomeBlocked = false;
    public static String yesValue = "yes";
    public static String noValue = "no";

    /**
     * Both loaders share requestQueue and bitmapCache, and all four fields are assigned by
     * initImageLoader. They stay null if that method fails.
     */
    public ImageLoader imageLoader;
    public ImageLoader scaledImageLoader;
    public RequestQueue requestQueue;
    public BitmapCache bitmapCache;

    /**
     * Cached copies only: setSessionRandom and setSessionLoginName write preferences, and these
     * fields change only when the matching getter re-reads them.
     */
    public String sessionRandom = "";
    public String sessionLoginName = "";

    /**
     * Holds at most one entry: setOpenModuleParam clears it before putting, and getOpenModuleParam
     * clears it after reading, so each value can be read once.
     */
    public HashMap<String,String> openModuleParams = new HashMap<String,String>();
    /**
     * Kept in the order activities were added, with no duplicates because addActivity checks
     * contains. InnerReceiver treats the last element as the top screen.
     */
    public List<Activity> activityStack = new ArrayList<Activity>();
    /**
     * Assigned in initApp; it keeps its previous value, 0 by default, if the package lookup fails.
     */
    public static int versionCode;
    /**
     * versionName, osVersion, androidId and deviceModel are filled lazily the first time their
     * getter finds them null or empty.
     */
    public String versionName = "";
    public String osVersion = "";
    public String androidId = "";
    /**
     * getUserIdStr overwrites this field from preferences on every call, so the in-place encoding
     * done by encodeUserId lasts only until the next such call.
     */
    public String userId = "";
    public String deviceModel ="";
    public String baseUrl;
    public String appUrl;
    public String idNumber = "";
    public Handler mainHandler;
    public Handler taskHandler;
    public LocationHelper locationHelper;

    public String userType;
    public String gridPage;
    public String sessionId;
    public String telPhone;
    public String userRole = "";
    public String sessionTicket = "";
    public String ownerName = "";
    public String mobileNumber;
    public boolean isLoggedIn;

    /**
     * Filled by the instance initializer block; putExtraParams replaces the whole map stored for
     * an index.
     */
    public Map<Integer, Map<String, String>> extraParamsByIndex;{
        extraParamsByIndex = new HashMap<Integer, Map<String, String>>();
    }

    /**
     * Kept as decimal strings; both stay "0.0" until the first successful fix reaches
     * LocationListener.
     */
    public String locationLatitude = "0.0";
    public String locationLongitude = "0.0";

    /**
     * Null whenever tracking is stopped. applyLocationSpan is the only code shown that creates,
     * restarts or destroys it.
     */
    public AMapLocationClient locationClient = null;

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS, telling the home key ("homekey") apart from the
     * recent-apps key ("recentapps") by the "reason" extra. owner must be set before a broadcast
     * arrives, because onReceive reads owner's activity list and starts activities through owner.
     */
    public class InnerReceiver extends BroadcastReceiver {
        public IpApplication owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // isAppOnTop looks only at the single top task, so nothing happens when another
                // app is in front.
                if (reason != null && isAppOnTop(getAppContext())) {
                    String desc = "action:" + action + ",reason:" + reason;
                    if (reason.equals("homekey")) {
                        Logger.logDebug("TAB", "home key down....");
                        // Opens GridInputActivity only when all of these hold: the list is not
                        // empty, the top screen is neither LoginActivity nor GridInputActivity (so
                        // a second copy is not stacked), the user type is not "2" (the default
                        // when no type is stored), isHomeBlocked is false, and
                        // ZhimaManager.initialized is set.
                        if (getActivities(owner).size() > 0 && !(getActivities(owner).get(getActivities(owner).size() - 1) instanceof LoginActivity) && !(getActivities(owner).get(getActivities(owner).size() - 1) instanceof GridInputActivity) && !"2".equals(getInstance().getUserType()) && !isHomeBlocked && ZhimaManager.initialized) {
                            Intent intent1 = new Intent(getAppContext(), GridInputActivity.class);
                            intent1.putExtra("isBack", "1");
                            intent1.putExtra("isNeedLoginPre", "1");
                            // Starting an activity from a non-Activity context such as the
                            // Application needs FLAG_ACTIVITY_NEW_TASK.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            owner.startActivity(intent1);
                        }
                    } else if (reason.equals("recentapps")) {
                        Logger.logDebug("TAB", "home long key down...");
                        // Compared with the home-key branch, this one also fires when
                        // GridInputActivity is on top, ignores isHomeBlocked, and sends only the
                        // "isBack" extra.
                        if (getActivities(owner).size() > 0 && !(getActivities(owner).get(getActivities(owner).size() - 1) instanceof LoginActivity) && !"2".equals(getInstance().getUserType()) && ZhimaManager.initialized) {
                            Intent intent1 = new Intent(getAppContext(), GridInputActivity.class);
                            intent1.putExtra("isBack", "1");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            owner.startActivity(intent1);
                        }
                    }

                }
            }
        }
    }

    /**
     * Only fixes with error code 0 update the shared instance; null locations and non-zero codes
     * keep the last coordinates. A latitude of 32.05 is stored as the string "32.05" through
     * string concatenation.
     */
    public class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    IpApplication.getInstance().setLocationLatitude(location.getLatitude() + "");
                    IpApplication.getInstance().setLocationLongitude(location.getLongitude() + "");
                    String locationInfo = "定位:-" + "-" + location.getLatitude() + "--" + location.getLongitude();
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller change the tracked
     * stack.
     */
    public static List getActivities(IpApplication ipApplication) {
        return ipApplication.activityStack;
    }

    public static IpApplication self() {
        return getInstance();
    }

    /**
     * True only after initApp has assigned appContext.
     */
    public boolean isInitialized() {
        return appContext != null;
    }

    public void initialize() {
        initApp();
    }

    public boolean isDataCacheEnabled() {
        return false;
    }

    public String getAccountName() {
        return getSessionLoginName();
    }

    /**
     * Alias for setLocationLatitude; setLongitude below is the matching alias for
     * setLocationLongitude.
     */
    public void setLatitude(String latitude) {
        setLocationLatitude(latitude);
    }

    public void setLongitude(String longitude) {
        setLocationLongitude(longitude);
    }

    /** "0": the main screen opens on the home tab, otherwise on the services tab. */
    public static String mainTabType = "0";

    /**
     * Writes the static field, so the value is shared by every instance, including one made by
     * getInstance.
     */
    public void setMainTabType(String type) {
        mainTabType = type;
    }

    public String getMainTabType() {
        return mainTabType;
    }

    /** User name shown by the personal center; LoginActivity writes it as emptyText. */
    public static String displayName = "";
    public static String emptyText = "";

    // The ad / deep-link target that SplashActivity.openModule stores with setAppUrl/setUserRole/setSessionTicket.
    public String getAdModuleKey() {
        return getAppUrl();
    }

    public String getAdModuleUrl() {
        return getUserRole();
    }

    public String getAdModuleName() {
        return getSessionTicket();
    }

    public void setAdModuleKey(String key) {
        setAppUrl(key);
    }

    public void setAdModuleUrl(String url) {
        setUserRole(url);
    }

    public static Context getAppContext() {
        return IpApplication.appContext;
    }

    /**
     * Scans the running processes for one whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    public boolean isAppForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageNeedCheckName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo taskInfo : tasks) {
            if (taskInfo.processName.equals(packageNeedCheckName)
                    && taskInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public IpApplication() {
        new LocationListener();
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    public static Context getCurrentContext() {
        return IpApplication.appContext;
    }

    /**
     * Lazily creates an instance when none is stored; code that needs the running application
     * should have registered it first through setInstance.
     */
    public static IpApplication getInstance() {
        if (instance == null) {
            instance = new IpApplication();
        }
        return instance;
    }

    public static void setInstance(IpApplication instance) {
        IpApplication.instance = instance;
    }

    public static boolean isLocationWatchEnabled() {
        return locationWatchEnabled;
    }

    public static void setLocationWatchEnabled(boolean locationWatchEnabled) {
        IpApplication.locationWatchEnabled = locationWatchEnabled;
    }

    /**
     * Re-reads "telPhone" from the "data" file on each call, with "" when it is missing, and
     * refreshes the field.
     */
    public String getTelPhone() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        telPhone = sharedPreferences.getString("telPhone", "");
        return telPhone;
    }

    public String getSessionTicket() {
        return sessionTicket;
    }

    public Map<Integer, Map<String, String>> getExtraParams() {
        return extraParamsByIndex;
    }

    public int getBadgeTotal() {
        int total = 0;
        Iterator iter = badgeCounts.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            int val = badgeCounts.get(key);
            if (!"city".equals(key)) {
                if (!"more".equals(key)) {
                    if (!"home".equals(key)) {
                        total += val;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Reads "userId" from the "data" file on each call, with "" when it is missing. Many keys
     * built by other methods are prefixed with this value.
     */
    public String getUserIdStr() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        if ("".equals(userId)) {
            userId = "";
        }
        return userId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * PrefsUtil may return null for an unset name; that case becomes "".
     */
    public String getUserName() {
        String userName = (String) PrefsUtil.getPref(this, "String", "userName");
        if (userName == null) {
            return "";
        }
        return userName;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Handler getTaskHandler() {
        return taskHandler;
    }

    /**
     * Each call builds a new Volley RequestQueue. Any exception is only printed, which leaves the
     * loaders null; getImageLoader then retries on its next call.
     */
    public final void initImageLoader() {
        try {
            requestQueue = Volley.newRequestQueue(this);
            bitmapCache = CacheManager.getBitmapCacheInstance();
            bitmapCache.setImageType("");
            ScaledImageLoader sImgLoader = new ScaledImageLoader(requestQueue, bitmapCache);
            scaledImageLoader = sImgLoader;

            imageLoader = new ImageLoader(requestQueue, bitmapCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * appContext has to be assigned before LocationHelper is built, because that constructor
     * receives it. The crash handler is registered before the location and image setup.
     */
    public void initApp() {
        System.out.println("------IpApplication--onCreate---");
        RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());

        appContext = getApplicationContext();
        CacheManager.initInstace(this);
        locationReady = false;
        try {
            versionCode = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        locationHelper = new LocationHelper(appContext);
        // onLocationAvailable always marks ZhimaManager.active, but it raises locationReady only
        // when ZhimaManager is not paused. onLocationUnavailable does nothing.
        locationHelper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationAvailable() {
                ZhimaManager.active = true;
                if(!ZhimaManager.paused) {
                    locationReady = true;
                }
            }

            @Override
            public void onLocationUnavailable() {

            }
        });

        initImageLoader();
    }

    /**
     * True only when running under this exact application id; isPukouBuild below works the same
     * way with its own id.
     */
    public boolean isGaochunBuild() {
        if ("com.ixlavik.intelligenceportal_gaochun".equals(getPackageName())) {
            return true;
        }
        return false;
    }

    public boolean isPukouBuild() {
        if ("com.ixlavik.intelligenceportal_pukou".equals(getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * A blank or unset "isMsg" value is replaced by "1" and saved, so messages count as enabled
     * until something stores a different value.
     */
    public boolean isMsgEnabled() {
        String isMsg = (String) PrefsUtil.getPref(getApplicationContext(), "String", "isMsg");
        if (PrefsUtil.isBlank(isMsg)) {
            PrefsUtil.putPref(this, "isMsg", "1");
            isMsg = "1";
        }
        return "1".equals(isMsg);
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public boolean checkPermission() {
        return PermissionChecker.getInstance().isGranted();
    }

    /**
     * Pending ThreadPools tasks are cleared first, and a failure there is printed without stopping
     * the loop. Activities already finishing are skipped, and the list is emptied afterwards.
     */
    public void finishAllActivities() {
        try {
            ThreadPools.clearTaskQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int len = activityStack.size();
        for (int i = 0; i < len; i++) {
            Activity activity = activityStack.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public final void registerMainReceivers() {
        MainReceivers.register(this);
    }

    /**
     * URL-encodes the field as UTF-8, so "a b" becomes "a+b". For user type "2" it then appends
     * "_" and the androidId field as it stands (not getAndroidId), so "u1" with androidId "abc"
     * becomes "u1_abc".
     */
    public void encodeUserId() {
        try {
            userId = URLEncoder.encode(userId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if ("2".equals(IpApplication.getInstance().getUserType())) {
            userId = userId + "_" + androidId;
        }
    }

    /**
     * Always empties the badge counts; JPush notifications are cleared only for user type "0". Any
     * exception is printed and swallowed.
     */
    public void clearNotifications() {
        try {
            clearBadgeCounts();
            if ("0".equals(getUserType())) {
                JPushInterface.clearAllNotifications(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the filtered total to syncLocationSpan, which hands it to
     * BadgeUtil.setBadgeIfChanged.
     */
    public void updateBadge() {
        try {
            int total = getBadgeTotal();
            syncLocationSpan(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when at least one of the two rate keys is present; then it restarts each non-null
     * runner and registers the main receivers. When neither key exists, no receivers are
     * registered.
     */
    public void updateLocationSpan() {
        try {
            if (moduleRunnerMap.containsKey("reg_user_loc_rate") || moduleRunnerMap.containsKey("reg_user_loc_rate_foreground")) {
                AuthItem rate = moduleRunnerMap.get("reg_user_loc_rate");
                if (rate != null) {
                    rate.restart();
                }
                AuthItem rateForeground = moduleRunnerMap.get("reg_user_loc_rate_foreground");
                if (rateForeground != null) {
                    rateForeground.restart();
                }
                registerMainReceivers();
            }
        } catch (Exception e) {
            System.out.println("----updateLocSpan----error--" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stores the fee through PrefsUtil under "water_fee_pre_" + account; a null fee stores nothing
     * but is still logged.
     */
    public void setWaterFee(String account, String fee) {
        if (fee != null) {
            String key = "water_fee_pre_" + account;
            PrefsUtil.putPref(this, key, fee);
        }
        System.out.println("--IpApplication--setWaterFee---account:" + account + "fee:" + fee);
    }

    /**
     * Releases the database and stops location, then finishes and clears the activities and the
     * SimiyunInterface activities. System.exit(0) ends the process, so nothing placed after it
     * would run.
     */
    public void exitApp() {
        DbManager.getInstance().release();
        try {
            locationHelper.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationReady = false;
        for (int i = 0; i < activityStack.size(); i++) {
            Activity si = activityStack.get(i);
            if (!si.isFinishing()) {
                si.finish();
            }
        }
        activityStack.clear();
        SimiyunInterface.removeAllActivity();
        System.exit(0);
    }

    public List<Activity> getActivityList() {
        return activityStack;
    }

    public String getAppUrl() {
        return appUrl;
    }

    /**
     * The key is prefixed with the current userId, so with user "u1" it is "u1developFlag", and
     * with no stored user it is plain "developFlag". commit writes synchronously.
     */
    public void setDevelopFlag(String developFlag) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString(IpApplication.getInstance().getUserIdStr() + "developFlag", developFlag);
        et1.commit();
    }


    /**
     * Looked up once and then cached. A failed lookup leaves "", which makes the next call try
     * again.
     */
    public String getVersionName() {
        if (versionName == null || "".equals(versionName)) {
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.getMessage();
                versionName = "";
            }
        }
        return versionName;
    }

    /**
     * Writes only to preferences; getIdNumber re-reads "idNumber" on each call.
     */
    public void setIdNumber(String idNumber) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString("idNumber", idNumber);
        et1.commit();
    }

    public void setRoleAuth(String isRoleAuth){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString(IpApplication.getInstance().getUserIdStr() + "isRoleAuth", isRoleAuth);
        et1.commit();
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getAndroidId() {
        if (androidId == null || "".equals(androidId)) {
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public String getDeviceModel() {
        if (deviceModel == null || "".equals(deviceModel)) {
            deviceModel = Build.MODEL;
        }
        return deviceModel;
    }

    /**
     * Writes only to preferences. The field follows on the next getUserType call, which defaults
     * to "2".
     */
    public void setUserType(String userType) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString("userType", userType);
        et1.commit();
    }

    /**
     * Only trims the cache; initApp is not called here, so initialize must run before appContext
     * or the loaders are used.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        CacheManager2.trimCacheIfOversized(this);
    }

    /**
     * bitmapCache is null until initImageLoader has run; the resulting exception is caught and
     * printed.
     */
    @Override
    public void onLowMemory() {
        try {
            super.onLowMemory();
            bitmapCache.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.logDebug("IpApplication", "onTerminate()");
    }

    public String getDefaultString() {
        return "";
    }

    public void setSessionLoginName(String sessionLoginName) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString("sessionLoginName", sessionLoginName);
        et1.commit();
    }

    public void setSessionRandom(String sessionRandom) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString("sessionRandom", sessionRandom);
        et1.commit();
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public String getOsVersion() {
        if (osVersion == null || "".equals(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    /**
     * "2" is returned when no type has been saved. InnerReceiver and encodeUserId branch on that
     * value.
     */
    public String getUserType() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        userType = sharedPreferences.getString("userType", "2");
        return userType;
    }

    public String getSessionLoginName() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        sessionLoginName = sharedPreferences.getString("sessionLoginName", "");
        return sessionLoginName;
    }

    public String getSessionRandom() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        sessionRandom = sharedPreferences.getString("sessionRandom", "");
        return sessionRandom;
    }

    public void setSessionTicket(String sessionTicket) {
        this.sessionTicket = sessionTicket;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString("userId", userId);
        et1.commit();
    }

    public String getGridPage() {
        return gridPage;
    }

    public void setUserName(String userName) {
        if (userName != null) {
            PrefsUtil.putPref(this, "userName", userName);
            return;
        }
        PrefsUtil.putPref(this, "userName", "");
    }

    /**
     * Compares the package of the top activity in the single top task with this package; an empty
     * task list gives false.
     */
    public static boolean isAppOnTop(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        // Only the single top task is inspected.
        return tasks.size() > 0 && context.getPackageName().equals(((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity.getPackageName());
    }

    /**
     * Collects the activities to finish in a separate list and removes them afterwards, so the
     * loop never changes the list it walks. The activity passed in is kept, matched by identity.
     * Unlike finishAllActivities, this also calls finish on activities that are already finishing.
     */
    public void finishOtherActivities(Activity currentActivity) {
        try {
            ThreadPools.clearTaskQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<Activity> removelist = new ArrayList<Activity>();
        int len = activityStack.size();
        for (int i = 0; i < len; i++) {
            Activity si = activityStack.get(i);
            if (si != currentActivity) {
                si.finish();
                removelist.add(si);
            }
        }
        activityStack.removeAll(removelist);
    }

    /**
     * Ignores null and activities that are not in the list.
     */
    public void removeActivity(Activity activity) {
        if (activityStack != null && activity != null && activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setLocationLatitude(String locationLatitude1) {
        locationLatitude = locationLatitude1;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Reads key userId + account from the "data" file, so user "u1" and account "A" read "u1A"; a
     * missing key gives "".
     */
    public String getWaterFee(String account) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE);
        return sharedPreferences.getString(IpApplication.getInstance().getUserIdStr() + account, "");
    }

    /**
     * The field is always updated. The "isGrid" flag is set to "1" only the first time a non-empty
     * page arrives while the flag is still blank, and this method never resets it.
     */
    public void setGridPage(String gridPage) {
        this.gridPage = gridPage;
        String isGrid = (String) PrefsUtil.getPref(this, "String", "isGrid");
        if (!PrefsUtil.isBlank(isGrid) || TextUtils.isEmpty(gridPage)) {
            return;
        }
        PrefsUtil.putPref(this, "isGrid", "1");
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTelPhone(String telPhone) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString("telPhone", telPhone);
        et1.commit();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setLocationLongitude(String locationLongitude1) {
        locationLongitude = locationLongitude1;
    }

    /**
     * Stores under userId + key in the "data" file, the same prefixing that getWaterFee reads.
     */
    public void putUserPref(String key, String fee) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString(IpApplication.getInstance().getUserIdStr() + key, fee);
        et1.commit();
    }

    /**
     * Emptying the map first means updateBadge pushes a total of 0.
     */
    public void clearBadgeCounts() {
        badgeCounts.clear();
        updateBadge();
    }

    public String getAppLabel() {
        return (String) getPackageManager().getApplicationLabel(getApplicationInfo());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Builds the loaders on first use, or again if an earlier attempt left imageLoader null.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            initImageLoader();
        }
        return imageLoader;
    }

    public String getIdNumber() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        idNumber = sharedPreferences.getString("idNumber", "");
        return idNumber;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    /**
     * Foreground gives "2", parsed to 2; background gives "-1", parsed to -1. applyLocationSpan
     * treats -1 as the signal to stop tracking.
     */
    public int getLocationSpanConfig() {
        String val = null;
        if (isAppForeground()) {
            val = "2";
        } else {
            val = "-1";
        }
        int p = -1;
        try {
            p = Integer.valueOf(val);
        } catch (Exception e) {
        }
        System.out.println("---IpApplication------getLocationSpanConfig----" + val);
        return p;
    }

    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public String getUserRole() {
        return userRole;
    }


    /**
     * Returns null for unknown ids and logs the id together with whether the map is empty.
     */
    public ModuleInfo getModule(String id) {
        if (moduleInfoMap == null) {
            return null;
        }
        ModuleInfo module = null;
        if (moduleInfoMap.containsKey(id)) {
            module = moduleInfoMap.get(id);
        } else {
            System.out.println("-----hasnomodule----------" + id + moduleInfoMap.isEmpty());
        }
        return module;
    }

    public void setHasLianTong(String hasLianTong) {
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        Editor et1 = sharedPreferences.edit();
        et1.putString("hasLianTong", hasLianTong);
        et1.commit();
    }

    /**
     * An empty or null key returns "" and leaves the params alone. Any other key returns its
     * value, or null if absent, and clears all params. So setOpenModuleParam("k","v") then two
     * calls to getOpenModuleParam("k") give "v" and then null.
     */
    public String getOpenModuleParam(String key) {
        String val = "";
        if (key == null || key.equals("")) {
            return val;
        } else {
            val = this.openModuleParams.get(key);
            this.openModuleParams.clear();
            System.out.println("------getOpenModuleExtraParams-------" + key);
        }
        return val;
    }

    public void clearBitmapCache() {
        bitmapCache.clearCache();
    }

    /**
     * -1 destroys the client and sets it to null. Any other value starts continuous high-accuracy
     * tracking with a 2000 ms interval, a 50 000 ms HTTP timeout and mock locations refused; the
     * value itself is not used beyond the -1 check.
     */
    public void applyLocationSpan(int span){
        try{
            if(locationClient!=null){
                boolean b = locationClient.isStarted();
            }
            System.out.println("--setspan--"+span);
            if(span==-1){
                if(locationClient!=null){
                    locationClient.onDestroy();
                    locationClient = null;
                }
            }else{
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setInterval(2000);
                option.setNeedAddress(true);
                option.setWifiActiveScan(true);
                option.setMockEnable(false);
                option.setHttpTimeOut(50000);
                option.setNeedAddress(true);
                option.setLocationCacheEnable(true);
                option.setOnceLocation(false);
                boolean a = false;
                // A running client is destroyed and rebuilt rather than reconfigured, so a fresh
                // client with a new LocationListener receives the options.
                if(locationClient!=null&&locationClient.isStarted()){
                    a = locationClient.isStarted();
                }
                if(a&&locationClient!=null){
                    locationClient.onDestroy();
                    locationClient = null;
                }
                if(locationClient==null){
                    locationClient = new AMapLocationClient(getApplicationContext());
                    locationClient.setLocationListener(new LocationListener());
                }
                locationClient.setLocationOption(option);
                locationClient.startLocation();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every account is followed by "##", so ["a","b"] is stored as "a##b##" and an empty list as
     * "".
     */
    public void setGasAccounts(List<String> accounts, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < accounts.size(); i++) {
            sb.append(accounts.get(i)).append("##");
        }
        String accountStr = sb.toString();
        PrefsUtil.putPref(this, key, accountStr);
        System.out.println("--IpApplication--setGasAccounts---" + accountStr);
    }

     /**
      * A missing key turns into the text "null", whose parse fails inside the try, so the result
      * is 0. Stored values are returned as they are.
      */
     public int getBadgeCount(String loginPage){
         int count = 0;
         try{
             String num = "" + String.valueOf(IpApplication.badgeCounts.get(loginPage));
             count = Integer.parseInt(num);
         }catch(Exception e){

         }
         return count;
     }


    public void clearOpenModuleParams(){
        this.openModuleParams.clear();
        System.out.println("-----clearOpenModuleExtraParams-----");
    }


    /**
     * Returns true when tracking was started (app in foreground) and false when it was stopped.
     */
    public boolean refreshLocationSpan(){
        int span = getLocationSpanConfig();
        applyLocationSpan(span);
        System.out.println("----updateLocSpan------"+span);
        return span!=-1?true:false;
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void putExtraParams(int key,Map<String,String> params) {
        extraParamsByIndex.put(key,params);
    }

    /**
     * Forwards the badge total to BadgeUtil.setBadgeIfChanged; failures are printed and ignored.
     */
    public void syncLocationSpan(int badgeTotal) {
        try {
            BadgeUtil.setBadgeIfChanged(this, badgeTotal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    /**
     * Uses its own preferences file, separate from "data"; getNetConfig reads the same file and
     * returns "" for keys that are missing.
     */
    public void saveNetConfig(String key,String value) {
        String prefName ="shardpref_net_config";
        try {
            SharedPreferences shardPref = this.getSharedPreferences(prefName, MODE_PRIVATE);
            Editor edit = shardPref.edit();
            edit.putString(key, value);
            edit.commit();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public void setTaskHandler(Handler taskHandler) {
        this.taskHandler = taskHandler;
    }

    public String getNetConfig(String key) {
        String prefName = "shardpref_net_config";
        SharedPreferences sharedPrefBorder = this.getSharedPreferences(prefName, MODE_PRIVATE);
        String value = sharedPrefBorder.getString(key, "");
        return value;
    }

    /**
     * Clearing first keeps at most one pending parameter, replacing any earlier one.
     */
    public void setOpenModuleParam(String key,String value){
        this.openModuleParams.clear();
        this.openModuleParams.put(key, value);
    }

    /**
     * These callbacks have empty bodies here, so calling them has no effect.
     */
    public void onPushMessage(ModuleGridAdapter list) {
    }

    public void onJsonReceived(JSONObject jsonObject) {
    }

    public void onNetworkChanged(boolean isOnline) {
    }

    public void onSessionStart(String sessionId) {}

    public void onSessionEnd(String sessionId) {}

    // Scales loaded images relative to a 1080px-wide reference screen.
    public class ScaledImageLoader extends ImageLoader{
        public int screenWidth;

        /**
         * Screen width is read once, when the loader is built, and reused for every image
         * afterwards.
         */
        public ScaledImageLoader(RequestQueue queue, ImageCache imageCache) {
            super(queue, imageCache);
            WindowManager wm = (WindowManager) IpApplication.this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        @Override
        public ImageContainer get(String requestUrl, ImageListener imageListener) {
            return super.get(requestUrl, imageListener);
        }

        @Override
        public void onGetImageSuccess(String cacheKey, Bitmap response) {
            // The bitmap is scaled before it is passed on, so the shared cache stores the scaled
            // version.
            super.onGetImageSuccess(cacheKey, scaleBitmap(response));
        }

        /**
         * Scales both sides by screenWidth / 1080, which keeps the aspect ratio. On a 720-pixel
         * screen the factor is about 0.667, so a 300×150 image becomes 200×100; a 1080-pixel
         * screen returns the input unchanged.
         */
        public Bitmap scaleBitmap(Bitmap r){
            Bitmap resizeBitmap = r;
            if(screenWidth != 1080){
                int width = resizeBitmap.getWidth();
                int height = resizeBitmap.getHeight();
                float scale = screenWidth / 1080f;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                resizeBitmap = Bitmap.createBitmap(resizeBitmap, 0, 0, width, height, matrix, true);
            }
            return resizeBitmap;
        }
    }
}
