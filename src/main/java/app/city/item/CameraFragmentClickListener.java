/*
 * Click handler for the camera-only text entry of the picker dialog. It shows the camera rationale
 * with a CameraFragmentRationaleCallback and the CAMERA permission, then dismisses the dialog.
 */
package app.city.item;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util2.PermissionRationale;

public class CameraFragmentClickListener implements View.OnClickListener {

        public final ImageSourceDialog outer;
        public final Activity activity;
        public final Fragment fragment;
        public final Uri uri;

        public CameraFragmentClickListener(ImageSourceDialog dialog, Activity act, Fragment fra, Uri uri) {
            this.outer = dialog;
            this.activity = act;
            this.fragment = fra;
            this.uri = uri;
        }

        @Override
        public void onClick(View v) {
            PermissionRationale.show(activity,
                    "获取您的相机权限用于拍照、扫一扫、人脸识别及实名认证中的校验等场景",
                    new CameraFragmentRationaleCallback(this),
                    "android.permission.CAMERA"
            );
            // Dismissing does not end the flow: the callback keeps this listener and reads its
            // fields when confirm runs.
            outer.dismiss();
        }
}
