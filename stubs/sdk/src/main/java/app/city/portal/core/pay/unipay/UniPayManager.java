// Stand-in name for the unified billing plugin (UnionPay wallet return); delegates to
// app.pay.sdk.api.PayManager's callback. Not the vendor's code.
package app.city.portal.core.pay.unipay;

import app.pay.sdk.api.PayManager;

public class UniPayManager {
    public interface PayListener {
        void onPayResult(String procSts, String orderNo);
    }

    private static final UniPayManager INSTANCE = new UniPayManager();

    private final PayListener listener = new PayListener() {
        @Override
        public void onPayResult(String procSts, String orderNo) {
            PayManager.getInstance(null).getCallback().onResult(procSts, orderNo);
        }
    };

    public static UniPayManager getInstance() {
        return INSTANCE;
    }

    public PayListener getPayListener() {
        return listener;
    }
}
