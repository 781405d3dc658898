/*
 * Holds permission arrays that are asked for as one group: fine and coarse location together, and
 * read and write external storage together.
 */
package app.permission.request;

import android.Manifest;

/** Permissions requested together. */
public class PermissionGroups {
	public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
