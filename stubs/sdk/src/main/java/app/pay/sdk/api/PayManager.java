// Stand-in for the unified billing plugin (the one class behind app.pay.sdk.api.PayManager,
// lib.pay.mini.callback.PayCallbackManager, g.d.a.a.b, UniPayManager and PaymentManager).
// Not the vendor's code. No payment client (WeChat / Alipay / bank app) is reachable here, so every
// pay() answers unpaid: the plugin callback gets "1003" (pay client not installed), or "1001" for a
// request without channel/params. Results reported back by the payment apps' return screens go to the
// same callback (getCallback()); the callback logs them.
package app.pay.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PayManager {
    public static final String NOT_INSTALLED = "1003";
    public static final String BAD_PARAMS = "1001";

    private static PayManager instance;

    /** The app's result listener, set before pay(); the callback hands every result to it. */
    private PayListener listener;

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    private final PayListener callback = new PayListener() {
        @Override
        public void onResult(String code, String msg) {
            Log.i("PayManager", "pay result " + code + ": " + msg);
            if (listener != null) listener.onResult(code, msg);
        }
    };

    /** context may be null (no context is needed by the stand-in). */
    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) instance = new PayManager();
        return instance;
    }

    public void pay(PayRequest request) {
        final boolean ok = request != null && request.channelType != null && request.params != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onResult(NOT_INSTALLED, "支付客户端未安装");
                else callback.onResult(BAD_PARAMS, "参数错误");
            }
        });
    }

    /** The plugin's result callback (never null). */
    public PayListener getCallback() {
        return callback;
    }
}
