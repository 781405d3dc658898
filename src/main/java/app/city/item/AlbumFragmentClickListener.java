/*
 * Click handler for the album-only text entry of the picker dialog. On click it passes
 * PermissionRationale.show the rationale text, c.c and an AlbumFragmentRationaleCallback that
 * reads this listener's fields later, then dismisses the dialog.
 */
package app.city.item;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util2.PermissionRationale;

import g.g.a.c;

public class AlbumFragmentClickListener implements View.OnClickListener {

        public final ImageSourceDialog outer;
        public final Activity activity;
        public final Fragment fragment;
        /**
         * May be null; the album pick then starts from the activity instead.
         */
        public final Uri uri;

        public AlbumFragmentClickListener(ImageSourceDialog dialog, Activity act, Fragment fra, Uri uri) {
            this.outer = dialog;
            this.activity = act;
            this.fragment = fra;
            this.uri = uri;
        }

        @Override
        public void onClick(View v) {
            PermissionRationale.show(activity, "获取您的相册权限用于上传资料、信息发布、存储日志读取文件等场景", new AlbumFragmentRationaleCallback(this), c.c);
            outer.dismiss();
        }
}
