/*
 * Confirm callback for CameraFragmentClickListener. Confirm runs checkCameraPermissionForFragment
 * on the listener's dialog, and that method starts the capture only when its b callback gets true.
 */
package app.city.item;

import app.util2.PermissionRationale;

public class CameraFragmentRationaleCallback implements PermissionRationale.ConfirmCallback {

    public final CameraFragmentClickListener clickListener;

    public CameraFragmentRationaleCallback(CameraFragmentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void confirm() {
        clickListener.outer.checkCameraPermissionForFragment(
                clickListener.activity,
                clickListener.fragment,
                clickListener.uri
        );
    }
    
}
