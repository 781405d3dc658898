// Stand-in name for the unified billing plugin; delegates to app.pay.sdk.api.PayManager. Not the vendor's code.
package lib.pay.mini.callback;

import android.content.Context;

import app.pay.sdk.api.PayListener;
import app.pay.sdk.api.PayManager;

public class PayCallbackManager {
    private static final PayCallbackManager INSTANCE = new PayCallbackManager();

    public static PayCallbackManager getInstance(Context context) {
        PayManager.getInstance(context);
        return INSTANCE;
    }

    public PayListener getCallback() {
        return PayManager.getInstance(null).getCallback();
    }
}
