/*
 * Click handler for the camera row of the full picker dialog. On click it passes
 * PermissionRationale.show the camera rationale text, a CameraRationaleCallback that wraps this
 * listener, and the CAMERA permission name, then dismisses the dialog.
 */
package app.city.item;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util2.PermissionRationale;

public class CameraClickListener implements View.OnClickListener
{
    public final ImageSourceDialog outer;
    public final Activity activity;
    /**
     * May be null; the capture then starts from the activity instead.
     */
    public final Fragment fragment;
    public final Uri uri;
    
    public CameraClickListener(final ImageSourceDialog outer, final Activity activity, final Fragment fragment, final Uri uri) {
        this.outer = outer;
        this.activity = activity;
        this.fragment = fragment;
        this.uri = uri;
    }
    
    @Override
    public void onClick(final View view) {
        PermissionRationale.show(this.activity, "获取您的相机权限用于拍照、扫一扫、人脸识别及实名认证中的校验等场景", new CameraRationaleCallback(this), "android.permission.CAMERA");
        this.outer.dismiss();
    }
}
