// Stand-in for the runtime-permission library's permission groups, kept under the obfuscated name the
// app uses (g.g.a.c). Not the vendor's code.
package g.g.a;

public final class c {
    /** Location group. */
    public static final String[] b = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /** Storage group (album / files). */
    public static final String[] c = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private c() {}
}
