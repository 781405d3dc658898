/*
 * Starts the e_2 request for c.c on the bridge fragment's activity and attaches a
 * FileChooserPermissionCallback that reads the bridge and nonce kept here.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import g.g.a.c;
import g.g.a.e_2;

/**
 * 线程运行接口
 */
public class FileChooserPermissionRunnable implements Runnable {
    public final MoudleWebFragmentNew.JsBridge bridge;
    public final String nonce;
    public FileChooserPermissionRunnable(MoudleWebFragmentNew.JsBridge bridge,String nonce) {
        this.bridge=bridge;
        this.nonce=nonce;
    }

    @Override
    public void run() {
        e_2 request = e_2.a(bridge.fragment.getActivity());
        request.a(c.c);
        request.a(new FileChooserPermissionCallback(this));
    }
}
