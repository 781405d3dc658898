/*
 * Confirm callback for CameraClickListener. Confirm passes the listener's activity, fragment and
 * uri to checkCameraPermissionForFragment on its dialog.
 */
package app.city.item;

import app.util2.PermissionRationale;

public class CameraRationaleCallback implements PermissionRationale.ConfirmCallback {
    public final CameraClickListener outer;

    public CameraRationaleCallback(final CameraClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void confirm() {
        outer.outer.checkCameraPermissionForFragment(outer.activity, outer.fragment, outer.uri);
    }
}
