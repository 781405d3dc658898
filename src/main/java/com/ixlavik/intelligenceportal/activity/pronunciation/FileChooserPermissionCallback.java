/*
 * Answers the e_2 request started by FileChooserPermissionRunnable for an upload asked through the
 * JS bridge. Method a only informs the user. Method b stores the runnable's nonce on the fragment
 * and opens the system picker for any openable file.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.Intent;
import android.widget.Toast;

import g.g.a.b;

import app.util2.PermissionUtil;

import java.util.List;

/**
 * 文件上传时，权限请求回调接口
 */
public class FileChooserPermissionCallback implements b {

    public final FileChooserPermissionRunnable runnable;

    public FileChooserPermissionCallback(FileChooserPermissionRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void a(List<String> list, boolean all) {
        if (all) {
            Toast.makeText(runnable.bridge.fragment.getActivity(), "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
        } else {
            PermissionUtil.handleDenied(runnable.bridge.fragment.getActivity(),list);
        }


    }

    @Override
    public void b(List<String> list, boolean all) {
        // The nonce is stored before the picker starts, so it is already on the fragment when the
        // result comes back under request code 2024.
        MoudleWebFragmentNew.setNonce(runnable.bridge.fragment,runnable.nonce);
        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        runnable.bridge.fragment.startActivityForResult(i,2024);
    }
}
