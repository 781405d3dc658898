/*
 * Confirm callback for CameraUriClickListener. Confirm calls checkCameraPermission with the
 * listener's activity and uri; that method uses the activity for the request and passes a null
 * fragment to the capture.
 */
package app.city.item;

import app.util2.PermissionRationale;

public class CameraUriRationaleCallback implements PermissionRationale.ConfirmCallback {

    public final CameraUriClickListener clickListener;

    public CameraUriRationaleCallback(CameraUriClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void confirm() {
        clickListener.outer.checkCameraPermission(
                clickListener.activity,
                clickListener.uri
        );
    }
    
}
