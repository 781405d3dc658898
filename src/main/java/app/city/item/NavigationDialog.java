/*
 * Builds a bottom sheet in code with one row per map app plus a cancel row. Tapping an app row
 * checks that its package is installed, builds a view intent carrying a route URI for that app,
 * starts it and closes the sheet. APP_NAMES and APP_PACKAGES are parallel arrays: one index ties a
 * row label to its package and to the URI format that buildIntent picks, so both arrays must keep
 * the same length and order.
 */
package app.city.item;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Bottom sheet that offers driving navigation from one point to another in a map app
 * (AMap, Baidu or Tencent maps; coordinates are GCJ-02 as AMap gives them).
 */
public class NavigationDialog extends Dialog {

    public static final String[] APP_NAMES = {"高德地图", "百度地图", "腾讯地图"};
    public static final String[] APP_PACKAGES = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};

    public final Context context;
    public final LocationInfo from;
    public final LocationInfo to;

    public NavigationDialog(Context context, LocationInfo from, LocationInfo to) {
        super(context);
        this.context = context;
        this.from = from;
        this.to = to;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        // The loop index is copied into a final local so that each anonymous listener keeps its
        // own row's index, and the rows appear in array order.
        for (int i = 0; i < APP_NAMES.length; i++) {
            final int app = i;
            root.addView(option(APP_NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(app);
                }
            }));
        }
        // Cancel is added after the app rows, so it is always the last row, and it only dismisses
        // the sheet.
        root.addView(option("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
        // The window is set after setContentView: gravity pins the sheet to the bottom, and the
        // layout makes it full width with a height that wraps the rows.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public final TextView option(String text, View.OnClickListener listener) {
        TextView view = new TextView(context);
        // Converts 14 dp to pixels by density and truncates; for example, 14 at density 2.75 is
        // 38.5, which gives 38 px.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(0xff333333);
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only way this returns false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Intent that starts driving navigation in the given app (index into APP_PACKAGES). */
    public Intent buildIntent(int app) {
        // from may be null, and then every URI leaves out its origin parameters. A null address on
        // either end falls back to a fixed label. to is read without a null check, so it must be
        // set.
        String fromName = from == null || from.getAddress() == null ? "我的位置" : from.getAddress();
        String toName = to.getAddress() == null ? "目的地" : to.getAddress();
        String uri;
        // Index 0 and index 1 each pick their own URI format, and any other index gets the third.
        // Names and the package name pass through Uri.encode so that spaces or separators cannot
        // break the query.
        if (app == 0) {
            uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(context.getPackageName())
                    + (from == null ? "" : "&slat=" + from.getLatitude() + "&slon=" + from.getLongitude()
                    + "&sname=" + Uri.encode(fromName))
                    + "&dlat=" + to.getLatitude() + "&dlon=" + to.getLongitude() + "&dname=" + Uri.encode(toName)
                    + "&dev=0&t=0";
        } else if (app == 1) {
            uri = "baidumap://map/direction?"
                    + (from == null ? "" : "origin=latlng:" + from.getLatitude() + "," + from.getLongitude()
                    + "|name:" + Uri.encode(fromName) + "&")
                    + "destination=latlng:" + to.getLatitude() + "," + to.getLongitude() + "|name:" + Uri.encode(toName)
                    + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(context.getPackageName());
        } else {
            uri = "qqmap://map/routeplan?type=drive"
                    + (from == null ? "" : "&from=" + Uri.encode(fromName) + "&fromcoord=" + from.getLatitude() + ","
                    + from.getLongitude())
                    + "&to=" + Uri.encode(toName) + "&tocoord=" + to.getLatitude() + "," + to.getLongitude()
                    + "&referer=" + Uri.encode(context.getPackageName());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage limits the intent to the chosen app. The same index selects from
        // APP_PACKAGES, so app must be between 0 and 2.
        intent.setPackage(APP_PACKAGES[app]);
        // NEW_TASK lets the launch work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void navigate(int app) {
        // When the app is missing, only a toast asking the user to install it is shown and the
        // sheet stays open, so another app can be picked.
        if (!isInstalled(context, APP_PACKAGES[app])) {
            Toast.makeText(context, "请先安装" + APP_NAMES[app], Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(buildIntent(app));
        dismiss();
    }
}
