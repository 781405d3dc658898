/*
 * Click handler for the album row of the full picker dialog. On click it passes
 * PermissionRationale.show the activity, the album rationale text, an AlbumRationaleCallback that
 * wraps this listener, and c.c, then closes the dialog.
 */
package app.city.item;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util2.PermissionRationale;

import g.g.a.c;

public class AlbumClickListener implements View.OnClickListener {

    public final ImageSourceDialog outer;
    public final Activity activity;
    public final Fragment fragment;
    public final Uri uri;

    public AlbumClickListener(ImageSourceDialog dialog, Activity activity, Fragment fragment, Uri uri) {
        this.outer = dialog;
        this.activity = activity;
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(View view) {
        PermissionRationale.show(activity, "获取您的相册权限用于上传资料、信息发布、存储日志读取文件等场景", new AlbumRationaleCallback(this), c.c);
        // This runs as soon as show returns, so the dialog closes without waiting for confirm.
        outer.dismiss();
    }
    

}
