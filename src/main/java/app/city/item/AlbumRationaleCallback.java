/*
 * Confirm callback for AlbumClickListener. Confirm runs checkStoragePermissionForFragment on the
 * listener's dialog with its activity, fragment and uri, which is the same path the album-only
 * entry takes.
 */
package app.city.item;

import app.util2.PermissionRationale;

public class AlbumRationaleCallback implements PermissionRationale.ConfirmCallback {

    public final AlbumClickListener clickListener;

    public AlbumRationaleCallback(AlbumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void confirm() {
        clickListener.outer.checkStoragePermissionForFragment(
                clickListener.activity, clickListener.fragment, clickListener.uri);
    }
    
}
