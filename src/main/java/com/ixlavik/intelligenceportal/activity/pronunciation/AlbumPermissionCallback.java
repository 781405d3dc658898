/*
 * Ends the album branch of a file upload after the e_2 request from AlbumRationaleConfirm answers.
 * Method a tells the user and clears the page-busy flag, and method b clears that flag and then
 * opens the album intent held by FileChooserActions.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import g.g.a.b;

import app.util2.PermissionUtil;

import java.util.List;

public class AlbumPermissionCallback implements b {

    public final AlbumRationaleConfirm rationale;

    public AlbumPermissionCallback(AlbumRationaleConfirm rationale) {
        this.rationale = rationale;
    }

    @Override
    public void a(List<String> list, boolean all) {
        // When all is true, a toast only points the user to the app's permission settings;
        // otherwise the list goes to PermissionUtil.handleDenied.
        if (all) {
            Toast.makeText(rationale.actions.fragment.getActivity(), "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
        } else {
            PermissionUtil.handleDenied(rationale.actions.fragment.getActivity(),list);
        }
        // This path clears the page-busy flag as well; the other method clears it before launching the
        // album.
        MoudleWebFragmentNew.setPageBusy(rationale.actions.fragment,false);
    }

    @Override
    public void b(List<String> list, boolean all) {
        MoudleWebFragmentNew.setPageBusy(rationale.actions.fragment,false);
        // The picked result returns to the fragment under request code 54321.
        rationale.actions.fragment.startActivityForResult(rationale.actions.albumIntent, 54321);
    }
}
