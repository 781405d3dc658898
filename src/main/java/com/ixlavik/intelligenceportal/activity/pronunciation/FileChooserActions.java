/*
 * Listens to the action sheet shown for a page's file upload. Picking camera or album marks a
 * source and shows a permission rationale whose confirm callback carries this object, so later
 * steps reach the fragment and the two intents kept here. Closing the sheet without a pick answers
 * the page's pending upload with no files.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

import app.dialog3.ActionSheetDialog;
import app.util2.PermissionRationale;
import g.g.a.c;

public class FileChooserActions implements ActionSheetDialog.ActionListener {

    public final MoudleWebFragmentNew fragment;
    public final Intent cameraIntent, albumIntent;
    /**
     * Set once the camera or album is picked: the sheet's dismiss, which fires after that click,
     * must then leave the upload open for the picked source to answer.
     */
    public boolean sourcePicked;

    public FileChooserActions(MoudleWebFragmentNew fragment, final Intent cameraIntent, final Intent albumIntent) {
        this.fragment = fragment;
        this.cameraIntent = cameraIntent;
        this.albumIntent = albumIntent;
    }

    @Override
    public void onDismissClick() {
        // Both checks matter: once a source is picked, the upload is left for that source to
        // answer, and with no callback pending there is nothing to answer.
        if (!sourcePicked && MoudleWebFragmentNew.hasFilePathCallback(fragment)) {
            // An empty Uri array tells the page that no file was chosen; the callback is then
            // cleared on the fragment, so a later dismiss finds none.
            MoudleWebFragmentNew.getFilePathCallback(fragment).onReceiveValue(new Uri[0]);
            MoudleWebFragmentNew.setFileCallback(fragment,(ValueCallback) null);
        }
    }

    /**
     * 拍照模式
     */
    @Override
    public void onRecordClick() {
        sourcePicked = true;
        // Camera mode: the rationale is shown for the CAMERA permission, and
        // CameraRationaleConfirm is given as its confirm step.
        PermissionRationale.show(
                fragment.getActivity(),
                "获取您的相机权限用于拍照、扫一扫、人脸识别及实名认证中的校验等场景",
                new CameraRationaleConfirm(this),
                Manifest.permission.CAMERA
        );
    }

    /**
     * 相册模式
     */
    @Override
    public void onCancelClick() {
        sourcePicked = true;
        // Album mode: the rationale is shown for c.c, and AlbumRationaleConfirm is given as its
        // confirm step.
        PermissionRationale.show(
                fragment.getActivity(),
                "获取您的相册权限用于上传资料、信息发布、存储日志读取文件等场景",
                new AlbumRationaleConfirm(this),
                c.c
        );
    }

}
