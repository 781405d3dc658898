/*
 * Confirm step of the album rationale that FileChooserActions shows. It builds an e_2 for the
 * fragment's activity, gives it c.c, and attaches an AlbumPermissionCallback that reaches the
 * fragment and album intent through this object.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import g.g.a.c;
import g.g.a.e_2;
import app.util2.PermissionRationale;

public class AlbumRationaleConfirm implements PermissionRationale.ConfirmCallback {

    public final FileChooserActions actions;

    public AlbumRationaleConfirm(FileChooserActions actions) {
        this.actions = actions;
    }

    @Override
    public void confirm() {
        e_2 request = e_2.a(actions.fragment.getActivity());
        request.a(c.c);
        request.a(new AlbumPermissionCallback(this));
    }
}
