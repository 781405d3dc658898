// Stand-in for the runtime-permission library's listener (g.g.a.PermissionListener). Not the vendor's code.
package g.g.a;

import java.util.List;

public interface PermissionListener {
    void onGranted(List<String> granted, boolean allGranted);

    /** allDeniedForever: every denied permission is denied for good ("don't ask again"). */
    void onDenied(List<String> denied, boolean allDeniedForever);
}
