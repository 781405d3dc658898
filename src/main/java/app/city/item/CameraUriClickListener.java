/*
 * Camera click handler for the Uri-only picker, which carries no fragment. On click it shows the
 * camera rationale with a CameraUriRationaleCallback and the CAMERA permission, then dismisses the
 * dialog.
 */
package app.city.item;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import app.util2.PermissionRationale;

public class CameraUriClickListener implements View.OnClickListener {

        public final ImageSourceDialog outer;
        public final Activity activity;
        /**
         * Target file for the photo. Its path must contain a slash, because the capture step cuts
         * the path at the last one.
         */
        public final Uri uri;

        public CameraUriClickListener(ImageSourceDialog dialog, Activity activity, Uri uri) {
            this.outer = dialog;
            this.activity = activity;
            this.uri = uri;
        }

        @Override
        public void onClick(View view) {
            PermissionRationale.show(activity,
                    "获取您的相机权限用于拍照、扫一扫、人脸识别及实名认证中的校验等场景",
                    new CameraUriRationaleCallback(this),
                    "android.permission.CAMERA"
            );
            outer.dismiss();
        }
}
