// Stand-in for the runtime-permission library's request builder, kept under the obfuscated name the
// app uses (g.g.a.e_2). Not the vendor's code. Checks with Context.checkSelfPermission and asks with
// Activity.requestPermissions from a headless fragment, then calls back b.b (granted) / b.a (denied).
// On Android 13+ (app targeting 33+) READ_EXTERNAL_STORAGE is asked as READ_MEDIA_IMAGES and
// WRITE_EXTERNAL_STORAGE, which no longer grants anything there, counts as granted.
package g.g.a;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class e_2 {
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<>();

    private e_2(Activity activity) {
        this.activity = activity;
    }

    /** Starts a request for the given activity. */
    public static e_2 a(Activity activity) {
        return new e_2(activity);
    }

    /** True if every given permission is granted. */
    public static boolean a(Context context, String... permissions) {
        for (String p : permissions) {
            if (!granted(context, p)) return false;
        }
        return true;
    }

    /** Adds permissions to the request. */
    public e_2 a(String... permissions) {
        for (String p : permissions) this.permissions.add(p);
        return this;
    }

    /** Runs the request; the callback is called on the main thread. */
    public void a(final b callback) {
        final List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!granted(activity, p)) missing.add(p);
        if (missing.isEmpty()) {
            callback.b(new ArrayList<>(permissions), true);
            return;
        }
        Set<String> ask = new LinkedHashSet<>();
        for (String p : missing) ask.add(platformName(activity, p));
        Req req = new Req();
        req.asked = ask.toArray(new String[0]);
        req.done = new Runnable() {
            @Override
            public void run() {
                List<String> ok = new ArrayList<>(), no = new ArrayList<>();
                boolean forever = true;
                for (String p : permissions) {
                    if (granted(activity, p)) {
                        ok.add(p);
                    } else {
                        no.add(p);
                        if (activity.shouldShowRequestPermissionRationale(platformName(activity, p))) forever = false;
                    }
                }
                if (!ok.isEmpty()) callback.b(ok, no.isEmpty());
                if (!no.isEmpty()) callback.a(no, forever);
            }
        };
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(req, "g.g.a.permission").commitAllowingStateLoss();
    }

    private static boolean modernStorage(Context context) {
        return Build.VERSION.SDK_INT >= 33 && context.getApplicationInfo().targetSdkVersion >= 33;
    }

    private static String platformName(Context context, String p) {
        return READ.equals(p) && modernStorage(context) ? "android.permission.READ_MEDIA_IMAGES" : p;
    }

    private static boolean granted(Context context, String p) {
        if (WRITE.equals(p) && modernStorage(context)) return true;
        if (Build.VERSION.SDK_INT < 23) return true;
        return context.checkSelfPermission(platformName(context, p)) == PackageManager.PERMISSION_GRANTED;
    }

    /** Headless fragment that receives the permission result for the host activity. */
    public static class Req extends Fragment {
        String[] asked;
        Runnable done;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (asked == null || done == null) {
                finish();
            } else {
                requestPermissions(asked, 0x6761);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            Runnable r = done;
            done = null;
            finish();
            if (r != null) r.run();
        }

        private void finish() {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
