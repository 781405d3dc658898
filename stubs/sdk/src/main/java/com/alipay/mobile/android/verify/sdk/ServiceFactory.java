// Stand-in for the Alipay verify SDK's ServiceFactory. Not the vendor's code.
// No Alipay client is available here, so every verification answers "not verified"
// (resultStatus 6001) asynchronously on the main thread.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    public static final String NOT_VERIFIED = "6001";

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    /** Biz code for this device: only the SDK-side face flow, as no Alipay client is installed. */
    public String getBizCode(Context context) {
        return "FACE_SDK";
    }

    /** request: e.g. a fastjson JSONObject with bizCode, url, certifyId. */
    public void startService(Context context, Map<String, ?> request, final ICallback callback) {
        final Map<String, String> response = new HashMap<>();
        response.put("resultStatus", NOT_VERIFIED);
        response.put("result", "not verified: Alipay client not available"
                + (request != null ? " (certifyId=" + request.get("certifyId") + ")" : ""));
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
