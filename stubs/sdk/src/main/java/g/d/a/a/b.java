// Stand-in name (obfuscated g.d.a.a.b = the plugin's callback manager) for the unified billing plugin;
// delegates to app.pay.sdk.api.PayManager. Not the vendor's code.
package g.d.a.a;

import android.content.Context;

import app.pay.sdk.api.PayListener;
import app.pay.sdk.api.PayManager;

public class b {
    private static final b INSTANCE = new b();

    /** getInstance(context) */
    public static b a(Context context) {
        PayManager.getInstance(context);
        return INSTANCE;
    }

    /** getCallback() */
    public PayListener a() {
        return PayManager.getInstance(null).getCallback();
    }
}
