/*
 * Sets the unread-count badge on the app's launcher icon, choosing a mechanism by device
 * manufacturer or installed launcher version. applyBadge is the dispatcher, and setBadgeIfChanged
 * wraps it and skips calls whose count equals the last one it passed on. Each set*Badge method
 * either calls a launcher content provider, sends a broadcast, or posts a notification carrying
 * the count. Most of them look up the app's launcher activity through getLauncherClassName. Two
 * static fields hold last counts, one for setBadgeIfChanged and one for setBadgeViaProvider, and
 * both are shared by every caller in the process.
 */
package app.badge;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.unitid.liveness.R;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * 不同android设备的角标设置
 * 小米用通知布局方式显示，文字提示也要做
 * 不同手机分别实现
 */


public class BadgeUtil {



    /**
     * Last count that setBadgeViaProvider passed to the provider without an exception. The -1
     * start value means nothing has been sent yet, so the first non-negative count always goes
     * through.
     */
    public static int lastBadgeCount = -1;
    /**
     * Upper cap applied before sending by setVivoBadge, setBadgeViaProvider, setXiaomiBadge,
     * setSamsungBadge and setHuaweiBadge; for example 200000 becomes 165535. setLenovoBadge,
     * setZukBadge and setHonorBadge send the count as given.
     */
    public static int MAX_BADGE_COUNT = 165535;

    /**
     * Returns true only when the named package is installed and the first three characters of its
     * version name parse to a number of at least 6.7. applyBadge uses this to decide whether
     * setLenovoBadge applies.
     */
    public static boolean isPackageVersionAtLeast(Context context, String packageName) {
        // Below API 15 the check is skipped and the answer is false.
        if (Build.VERSION.SDK_INT < 15) {
            return false;
        } else {
            PackageManager packageManager = context.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                String versionName = packageInfo.versionName;
                // Only the prefix is parsed. For example, "6.7.2" gives 6.7 and passes, while
                // "5.9.1" gives 5.9 and fails.
                float versionNum = Float.valueOf(Float.parseFloat(versionName.substring(0, 3)));
                return versionNum >= 6.7F;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Writes the count into the launcher's badge table. It queries for a row for this package,
     * updates that row when one exists, and otherwise inserts a new row. Every failure, including
     * a provider that is not present, is swallowed.
     */
    public static void setLenovoBadge(Context context, int badgeCount) {
        ContentValues cv = new ContentValues();
        String launcherClassName = getLauncherClassName(context);
        Cursor c =null;
        try {
            cv.put("package",context.getPackageName());
            cv.put("class",launcherClassName);
            cv.put("badgecount",badgeCount);
            cv.put("extraData","");


            ContentResolver contentResolver = context.getContentResolver();
            String columns[]=new String[]{"package","class","badgecount","extraData"};
            String whereClause="package=?";
            String whereArgs[]=new String[]{context.getPackageName()};
            // The query only decides between update and insert; the returned column values are
            // never read.
            c = contentResolver.query(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"), columns, whereClause, whereArgs, null);

            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    context.getContentResolver().update(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"), cv, "package=?", new String[]{context.getPackageName()});
                }
                c.close();
            } else {
                // Reached when there is no matching row or when the cursor is null, for example
                // because the provider is absent.
                context.getContentResolver().insert(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"), cv);
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }


    /**
     * Announces the clamped count in a broadcast that names the package and its launcher activity.
     * Nothing here confirms that any receiver handled it.
     */
    @SuppressLint("WrongConstant")
    public static void setVivoBadge(Context context, int badgeCount){
        if (badgeCount > MAX_BADGE_COUNT) {
            badgeCount = MAX_BADGE_COUNT;
        }

        // Can be null when no launcher activity of this package is found; it is then sent as a
        // null extra.
        String launcherClassName = getLauncherClassName(context);
        final String BADGE_CHANGE_ACTION = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM";
        Intent vivoIntent = new Intent(BADGE_CHANGE_ACTION);
        vivoIntent.putExtra("packageName",context.getPackageName());
        vivoIntent.putExtra("className",launcherClassName);
        System.out.println("-----------changeVivoBadge---launcherClass:"+launcherClassName +"pkg:"+context.getPackageName());
        vivoIntent.putExtra("notificationNum",badgeCount);
        vivoIntent.addFlags(16777216);
        context.sendBroadcast(vivoIntent);
    }


    /**
     * Calls the badge provider's setAppBadgeCount method with the count in a Bundle. applyBadge
     * uses this path for two manufacturers.
     */
    public static void setBadgeViaProvider(Context context, int badge) {
        if (badge > MAX_BADGE_COUNT) {
            badge = MAX_BADGE_COUNT;
        }

        //相同的角标数量，不再做重复的角标设置操作
        if (lastBadgeCount == badge) {
            return;
        }
        try {
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", badge);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extra);
            // Recorded only after the call returns, so a call that failed is retried the next time
            // the same count is requested.
            lastBadgeCount = badge;
        } catch (Throwable e) {
        }
    }

    /**
     * Shows the count through a notification with id 0 that opens the app when tapped. From API 26
     * it first creates a silent channel. The count goes in through setNumber, or through
     * reflection on the notification's extraNotification object, depending on getMiuiVersionCode.
     * Errors are only logged.
     */
    public static void setXiaomiBadge(Context context, int badgeCount) {
        if (badgeCount > MAX_BADGE_COUNT) {
            badgeCount = MAX_BADGE_COUNT;
        }

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int miuiVersionCode = getMiuiVersionCode();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    //8.0 以上
                    String Channel_Id = "kyx_xiaomibudge";
                    // The same channel id is used on every call, so repeated calls keep reusing
                    // one channel.
                    NotificationChannel mChannel = new NotificationChannel(Channel_Id,Channel_Id, NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.setSound(null, null);
                    mNotificationManager.createNotificationChannel(mChannel);
                Notification.Builder builder = new Notification.Builder(context, Channel_Id);
                builder.setSmallIcon(2131165613)
                    .setContentTitle("睐枝江").setContentText("共有" + badgeCount + "条未读消息");
                PendingIntent pendingIntent = createLaunchIntent(context);
                builder.setContentIntent(pendingIntent);
                // For version codes of 12 and above, setNumber carries the count. Codes 6 to 11
                // use the reflection step below instead. Any other code, such as -1 when the
                // lookup failed, gets neither.
                if(miuiVersionCode >= 12){
                    builder.setNumber(badgeCount);
                }

                Notification notification = builder.build();
                if (miuiVersionCode >= 6 && miuiVersionCode <= 11) {
                    // If the field or the setMessageCount method does not exist, the exception
                    // skips notify and is only logged.
                    Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
                    Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                    method.invoke(extraNotification, badgeCount);
                }
                // Posting again with the same id 0 replaces the earlier badge notification instead
                // of adding another one.
                mNotificationManager.notify(0, notification);
                // A count of 0 posts the notification and cancels it right away, which clears the
                // badge.
                if (badgeCount == 0) {
                    mNotificationManager.cancel(0);
                }

            }else {
                //8.0 以下
                Notification.Builder builder = new Notification.Builder(context).setContentTitle("睐枝江").setContentText("共有" + badgeCount + "条未读消息").setSmallIcon(2131165608);
                PendingIntent pendingIntent = createLaunchIntent(context);
                builder.setContentIntent(pendingIntent);
                Notification notification = builder.build();
                // Below API 26 this reflection step runs whatever the version code is.
                Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, badgeCount);
                mNotificationManager.notify(0, notification);
                if (badgeCount == 0) {
                    mNotificationManager.cancel(0);
                }
            }

            System.out.println("-----changeMIBadge---success----" + badgeCount);

        } catch (Exception e) {

            try {
                System.out.println("-----changeMIBadge---error----" + badgeCount + "|" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

    /**
     * Broadcasts the clamped count only when querying the badge provider returns a cursor. The
     * query serves as a check that the launcher supports badges, and its rows are not read.
     */
    public static void setSamsungBadge(Context context, int badgeCount){
        if (badgeCount > MAX_BADGE_COUNT) {
            badgeCount = MAX_BADGE_COUNT;
        }
        Uri uri = Uri.parse("content://com.sec.badge/apps");
        Cursor rows = context.getContentResolver().query(uri, null, null, null, null);
        if (rows != null) {
            String launcherClassName = getLauncherClassName(context);
            final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
            Intent intent = new Intent(INTENT_ACTION);
            intent.putExtra("badge_count", badgeCount);//value是显示的数字
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        }
    }


    /**
     * Makes the same provider call as setBadgeViaProvider, with an added null shortcut-id list. It
     * has no clamping and no repeat check, and errors are printed.
     */
    public static void setZukBadge(Context context,int badgeCount){
        try {
            Bundle extra = new Bundle ();
            extra.putStringArrayList ("app_shortcut_custom_id", null);
            extra.putInt ("app_badge_count", badgeCount);
            context.getContentResolver ().call (Uri.parse ("content://com.android.badge/badge"), "setAppBadgeCount", null, extra);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }



    /**
     * Drops a call whose count equals the previous count handed to applyBadge, so calling with 3
     * and then 3 again reaches applyBadge once. A stored value of -1 means no call yet, so the
     * first count always passes.
     */
    public static void setBadgeIfChanged(Context context, int badgeCount) {
        System.out.println("------BadgeUtil---------setBadge-a---"+badgeCount);
        if(BadgeUtil.lastSetBadgeCount != -1){
            if(BadgeUtil.lastSetBadgeCount == badgeCount){
                return;
            }
        }
        System.out.println("------BadgeUtil---------setBadge-b---"+badgeCount);
        applyBadge(context, badgeCount,false);
        // Recorded only after applyBadge returns normally. If a backend throws, the old value
        // stays and the same count is tried again on the next call.
        lastSetBadgeCount = badgeCount;
    }

    /**
     * Last count that setBadgeIfChanged handed to applyBadge. It is kept separately from
     * lastBadgeCount.
     */
    public static int lastSetBadgeCount = -1;

    /**
     * 根据不同的手机型号，使用不同的做法
     * @param context
     * @param badgeCount
     */
    public static void applyBadge(Context context,int badgeCount,boolean toast) {
        // Branches are tested in order and only the first match runs. A manufacturer that matches
        // no branch, and does not have the launcher version checked below, gets no badge.
        if (Build.MANUFACTURER.equalsIgnoreCase("ZUK")) {
            setZukBadge(context,badgeCount);
        }else if(BadgeUtil.isPackageVersionAtLeast(context, "com.lenovo.launcher")){
            setLenovoBadge(context,badgeCount);
        }
        else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            setXiaomiBadge(context,badgeCount);
        } else if(Build.MANUFACTURER.equalsIgnoreCase("samsung")){
            setSamsungBadge(context,badgeCount);
        } else if(Build.MANUFACTURER.equalsIgnoreCase("huawei")){
            setHuaweiBadge(context,badgeCount);
        } else if(Build.MANUFACTURER.equalsIgnoreCase("oneplus")){
            setBadgeViaProvider(context,badgeCount);
        } else if(Build.MANUFACTURER.equalsIgnoreCase("OPPO")){
            setBadgeViaProvider(context,badgeCount);
        } else if(Build.MANUFACTURER.equalsIgnoreCase("vivo")){
            setVivoBadge(context,badgeCount);
        }else if(Build.MANUFACTURER.equalsIgnoreCase("HONOR")){
            setHonorBadge(context,badgeCount);
        }
    }

    /**
     * 保存角标信息
     *
     * @param context
     * @param badgeCount
     */
    public static void setHonorBadge(Context context, int badgeCount) {

        try {

            // Uses the first of the two launcher badge providers that reports a MIME type; an
            // empty or null type is taken to mean that provider is not there. If neither reports
            // one, mUri is null and no call is made.
            Uri mUri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
            if (TextUtils.isEmpty(context.getContentResolver().getType(mUri))) {
                mUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
                if (TextUtils.isEmpty(context.getContentResolver().getType(mUri))) {
                    mUri = null;
                }
            }

            try {
                String launcherClassName = getLauncherClassName(context);
                Bundle extras = new Bundle();
                extras.putString("package", context.getPackageName());
                extras.putString("class", launcherClassName);
                extras.putInt("badgenumber", badgeCount);
                if (mUri != null) {
                    context.getContentResolver().call(mUri, "change_badge", null, extras);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("---BadgeUtil----changeHonorBadge---success----:" + badgeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls the launcher's change_badge method with the package, the launcher class and the
     * clamped count. Every error, such as a provider that is not present, is swallowed.
     */
    public static void setHuaweiBadge(Context context, int badgeCount) {
        try {

            if (badgeCount > MAX_BADGE_COUNT) {
                badgeCount = MAX_BADGE_COUNT;
            }
            String launcherClassName = getLauncherClassName(context);
            Bundle extras = new Bundle();
            extras.putString("package", context.getPackageName());
            extras.putString("class", launcherClassName);
            extras.putInt("badgenumber", badgeCount);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras);
        } catch (Throwable e) {
        }
    }


    /**
     * Builds the tap action for the badge notification: an activity intent for the app's main
     * deep-link URI with a fromnotification extra. The fixed request code combined with
     * FLAG_UPDATE_CURRENT means every call refreshes the same PendingIntent instead of creating a
     * new one.
     */
    public static PendingIntent createLaunchIntent(Context context) {

        Uri mURI = Uri.parse("zhijiangapp://main");
        Intent intent = new Intent();
        intent.setData(mURI);
        intent.putExtra("fromnotification", true);
        // Limits resolution to this app, so only its own activity can receive the URI.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;
    }


    public static int getMiuiVersionCode() {
        int versionCode = -1;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method getMethod = spClz.getMethod("get", new Class<?>[]{String.class, String.class});

            getMethod.setAccessible(true);
            // Reads the hidden system property by reflection. When the property is unset, the
            // default "7" comes back, so such a device reports 7 and setXiaomiBadge takes the
            // reflection path. A value that is not numeric throws, and the method returns -1.
            String versionStr = (String) getMethod.invoke(null, "ro.miui.ui.version.code", "7");

            versionCode = Integer.parseInt(versionStr);
            // The version name is read only for the log line below.
            Method getVersionMethod = spClz.getMethod("get", new Class<?>[]{String.class, String.class});

            getVersionMethod.setAccessible(true);
            String version = (String) getVersionMethod.invoke(null, "ro.miui.ui.version.name", "");
            System.out.println("---miui---versionCode---:"+versionStr+" versionName:"+version);
        } catch (Exception e) {
            System.out.println("---miui---versionCode--errpr-:"+e.getMessage());
            e.printStackTrace();
        }

        return versionCode;
    }


    /**
     * Returns the class name of the first MAIN/LAUNCHER activity whose package matches this app's,
     * compared ignoring case. It returns null when there is no match or the query throws.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");

        try {
            Iterator iterator = packageManager.queryIntentActivities(intent, 0).iterator();

            ResolveInfo resolveInfo;
            // The do-while moves forward until a package matches. Running out of entries returns
            // null from inside the loop.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                resolveInfo = (ResolveInfo) iterator.next();
            } while (!resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName()));

            String className = resolveInfo.activityInfo.name;
            return className;
        } catch (Exception e) {
            return null;
        }
    }

}
