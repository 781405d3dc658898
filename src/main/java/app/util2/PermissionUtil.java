/*
 * Turns runtime permission names into short Chinese labels for a toast and opens the app's system
 * settings page. handleDenied builds the label list through nameOf.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.util.List;

/**
 * Tells the user which runtime permissions were denied (not permanently), so the feature that
 * asked for them cannot go on.
 */
public class PermissionUtil {

    public static void handleDenied(Context context, List<String> denied) {
        if (context == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        if (denied != null) {
            for (String permission : denied) {
                String name = nameOf(permission);
                // Repeated labels are skipped; e.g. READ_EXTERNAL_STORAGE and
                // WRITE_EXTERNAL_STORAGE both give 存储 and appear once.
                if (names.indexOf(name) < 0) {
                    if (names.length() > 0) names.append("、");
                    names.append(name);
                }
            }
        }
        // A null or empty list still shows the toast, with no names in it.
        Toast.makeText(context, "您拒绝了" + names + "权限，相关功能暂时无法使用", Toast.LENGTH_SHORT).show();
    }

    /** Opens the app's page in system settings, where the denied permissions can be granted. */
    public static void openAppSettings(Activity activity, List<String> denied) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static String nameOf(String permission) {
        if (permission == null) return "相关";
        // Substring tests run in order and the first match wins; e.g. READ_MEDIA_IMAGES gives 存储.
        if (permission.contains("CAMERA")) return "相机";
        if (permission.contains("RECORD_AUDIO")) return "麦克风";
        if (permission.contains("STORAGE") || permission.contains("MEDIA_")) return "存储";
        if (permission.contains("LOCATION")) return "定位";
        if (permission.contains("CALENDAR")) return "日历";
        if (permission.contains("PHONE")) return "电话";
        // Other names keep the text after the last dot, e.g. android.permission.BODY_SENSORS gives
        // BODY_SENSORS; with no dot, lastIndexOf is -1 and the whole name is kept.
        return permission.substring(permission.lastIndexOf('.') + 1);
    }
}
