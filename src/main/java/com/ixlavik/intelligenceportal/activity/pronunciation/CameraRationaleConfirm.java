/*
 * Confirm step of the camera rationale shown by FileChooserActions; it passes the stored camera
 * intent to the fragment's requestCameraPermission.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import app.util2.PermissionRationale;

public class CameraRationaleConfirm implements PermissionRationale.ConfirmCallback {

    public final FileChooserActions actions;

    public CameraRationaleConfirm(FileChooserActions actions) {
        this.actions = actions;
    }

    @Override
    public void confirm() {
        actions.fragment.requestCameraPermission(actions.cameraIntent);
    }
}
