package app.util2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.dialog3.MessageDialog;

/**
 * Explains why a permission is needed before the system asks for it. When every permission is
 * already granted the explanation is skipped and confirm() runs at once.
 */
public class PermissionRationale {

    public interface ConfirmCallback {
        void confirm();
    }

    public static void show(Activity activity, String message, final ConfirmCallback callback, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.confirm();
            return;
        }
        MessageDialog dialog = new MessageDialog(activity, "权限申请说明", message, "同意", "取消");
        dialog.setListener(new MessageDialog.MessageListener() {
            @Override
            public void onConfirm() {
                callback.confirm();
            }
        });
        dialog.show();
    }
}
