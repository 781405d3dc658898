// Stand-in name for the unified billing plugin (bank app return); delegates to
// app.pay.sdk.api.PayManager's callback. Not the vendor's code.
package app.city.base.common.module.pay;

import app.pay.sdk.api.PayManager;

public class PaymentManager {
    public interface PayCallback {
        void onPaySuccess(String orderNo);
    }

    private static final PaymentManager INSTANCE = new PaymentManager();

    private final PayCallback callback = new PayCallback() {
        @Override
        public void onPaySuccess(String orderNo) {
            PayManager.getInstance(null).getCallback().onResult("0000", orderNo);
        }
    };

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public PayCallback getPayCallback() {
        return callback;
    }
}
