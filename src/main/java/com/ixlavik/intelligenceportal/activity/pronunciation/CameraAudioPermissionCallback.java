/*
 * Settles a page's two-resource request after CameraAudioPermissionDialog asks for camera and
 * microphone. Method b grants the stored resources, and method a informs the user and denies the
 * page.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import g.g.a.b;

import app.util2.PermissionUtil;

import java.util.List;

public class CameraAudioPermissionCallback implements b {

    public final CameraAudioPermissionDialog parent;

    public CameraAudioPermissionCallback(CameraAudioPermissionDialog parent) {
        this.parent = parent;
    }

    @Override
    public void a(List<String> list, boolean all) {
        // When all is true, a toast points to the permission settings; otherwise the list goes to
        // PermissionUtil.handleDenied.
        if (all) {
            Toast.makeText(parent.chromeClient.fragment.getActivity(), "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
        } else {
            PermissionUtil.handleDenied(parent.chromeClient.fragment.getActivity(),list);
        }

        parent.request.deny();
    }

    @Override
    public void b(List<String> list, boolean all) {
        parent.request.grant(parent.resources);
    }
}
