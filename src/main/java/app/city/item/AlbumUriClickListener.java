/*
 * Album click handler for the Uri-only picker, which carries no fragment. On click it passes
 * PermissionRationale.show the rationale text, c.c and an AlbumUriRationaleCallback, then
 * dismisses the dialog.
 */
package app.city.item;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import app.util2.PermissionRationale;

import g.g.a.c;

public class AlbumUriClickListener implements View.OnClickListener {

        public final ImageSourceDialog outer;
        public final Activity activity;
        public final Uri uri;

        public AlbumUriClickListener(ImageSourceDialog dialog, Activity act, Uri uri) {
            this.outer = dialog;
            this.activity = act;
            this.uri = uri;
        }

        @Override
        public void onClick(View v) {
            PermissionRationale.show(activity, "获取您的相册权限用于上传资料、信息发布、存储日志读取文件等场景", new AlbumUriRationaleCallback(this), c.c);
            outer.dismiss();
        }
}
