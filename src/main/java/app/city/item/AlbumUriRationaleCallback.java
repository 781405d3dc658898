/*
 * Confirm callback for AlbumUriClickListener. Confirm calls the dialog's checkStoragePermission
 * with the listener's activity and uri, so the album picker later starts from that activity and
 * never from a fragment.
 */
package app.city.item;

import app.util2.PermissionRationale;

public class AlbumUriRationaleCallback implements PermissionRationale.ConfirmCallback {

    public final AlbumUriClickListener clickListener;

    public AlbumUriRationaleCallback(AlbumUriClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void confirm() {
        clickListener.outer.checkStoragePermission(
                clickListener.activity,
                clickListener.uri
        );
    }
    
}
