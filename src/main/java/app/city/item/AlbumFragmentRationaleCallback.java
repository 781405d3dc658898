/*
 * Confirm callback for AlbumFragmentClickListener. When confirm is called, it runs the dialog's
 * storage check with the activity, fragment and uri that the listener captured at click time.
 */
package app.city.item;

import app.util2.PermissionRationale;

public class AlbumFragmentRationaleCallback implements PermissionRationale.ConfirmCallback {

    public final AlbumFragmentClickListener clickListener;

    public AlbumFragmentRationaleCallback(AlbumFragmentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void confirm() {
        clickListener.outer.checkStoragePermissionForFragment(
                clickListener.activity,
                clickListener.fragment,
                clickListener.uri
        );
    }
    
}
