// Stand-in for the runtime-permission library's result callback, kept under the obfuscated name the
// app uses (g.g.a.b). Not the vendor's code.
package g.g.a;

import java.util.List;

public interface b {
    /** Denied: the denied permissions; alwaysDenied = every one of them is denied for good ("don't ask again"). */
    void a(List<String> denied, boolean alwaysDenied);

    /** Granted: the granted permissions; allGranted = every requested permission is granted. */
    void b(List<String> granted, boolean allGranted);
}
