// Stand-in for the runtime-permission library's PermissionRequest2 (g.g.a). Not the vendor's code;
// a thin front over g.g.a.e_2.
package g.g.a;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class PermissionRequest2 {
    private final e_2 request;

    private PermissionRequest2(Activity activity) {
        request = e_2.a(activity);
    }

    public static PermissionRequest2 with(Activity activity) {
        return new PermissionRequest2(activity);
    }

    /** True if every given permission is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        return e_2.a(context, permissions);
    }

    public PermissionRequest2 permission(String... permissions) {
        request.a(permissions);
        return this;
    }

    public void request(final PermissionListener listener) {
        request.a(new b() {
            @Override
            public void a(List<String> denied, boolean alwaysDenied) {
                listener.onDenied(denied, alwaysDenied);
            }

            @Override
            public void b(List<String> granted, boolean allGranted) {
                listener.onGranted(granted, allGranted);
            }
        });
    }
}
