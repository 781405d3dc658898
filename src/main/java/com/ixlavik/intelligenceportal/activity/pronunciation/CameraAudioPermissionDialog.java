/*
 * Listens to the prompt PermissionWebChromeClient shows when a page asks for two resources at
 * once. Cancel dismisses the dialog and denies the web request. Confirm dismisses it and passes
 * CAMERA and RECORD_AUDIO to an e_2 request, whose CameraAudioPermissionCallback then settles the
 * web request.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import g.g.a.e_2;
import app.dialog3.MessageDialog;

public class CameraAudioPermissionDialog implements MessageDialog.MessageListener {
    public final PermissionWebChromeClient chromeClient;
    public final MessageDialog dialog;
    public final PermissionRequest request;
    public final String[] resources;

    public CameraAudioPermissionDialog(PermissionWebChromeClient chromeClient, MessageDialog dialog, PermissionRequest request, String[] resources) {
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
        permissions.a("android.permission.RECORD_AUDIO");
        // The callback is attached only after both permission names are added, and it grants the
        // resources array exactly as the page sent it.
        permissions.a(new CameraAudioPermissionCallback(this));
    }
}
