/*
 * Builds a view intent for a fixed app-store details URI and tells whether any installed activity
 * can resolve a given intent, so a caller can check before starting it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class AppStoreUtils {
    public static Intent buildMarketIntent(Context context){
        Uri uri=Uri.parse("market://details?id="+"com.zj.smartcity.zhijiang");
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static boolean isIntentUnhandled(Context context, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);
        // A null or empty match list means no installed activity handles the intent, so the result
        // is true.
        if (handlers == null || handlers.size() <= 0) {
            return true;
        }

        return false;
    }
}
