/*
 * Answers one question through a lazily built shared instance: whether the app context holds fine
 * location permission.
 */
package app.portal.core.util.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ixlavik.intelligenceportal.IpApplication;

/** Tells whether the app holds the location permission it tracks the user with. */
public class PermissionChecker {
    public static PermissionChecker instance;

    public static PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    /**
     * False when the app context is not yet available; coarse location alone also gives false,
     * since only ACCESS_FINE_LOCATION is checked.
     */
    public boolean isGranted() {
        return IpApplication.getAppContext() != null && IpApplication.getAppContext()
                .checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
