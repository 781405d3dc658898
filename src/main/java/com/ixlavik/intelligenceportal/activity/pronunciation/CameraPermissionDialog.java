/*
 * Listens to the camera prompt that PermissionWebChromeClient shows for a single video-capture
 * request. Cancel dismisses the dialog and denies the web request. Confirm dismisses it and asks
 * e_2 for CAMERA.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import g.g.a.e_2;
import app.dialog3.MessageDialog;

public class CameraPermissionDialog implements MessageDialog.MessageListener {
    public final PermissionWebChromeClient chromeClient;
    public final MessageDialog dialog;
    public final PermissionRequest request;
    public final String[] resources;

    public CameraPermissionDialog(final PermissionWebChromeClient chromeClient, MessageDialog dialog, PermissionRequest request, String[] resources) {
        this.chromeClient = chromeClient;
        this.dialog = dialog;
        this.request = request;
        this.resources = resources;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        request.deny();
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        e_2 permissions = e_2.a(chromeClient.fragment.getActivity());
        permissions.a("android.permission.CAMERA");
        // The web request stays open until CameraPermissionCallback grants or denies it.
        permissions.a(new CameraPermissionCallback(this));
    }
}
