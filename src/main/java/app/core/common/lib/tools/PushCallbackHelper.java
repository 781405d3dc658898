package app.core.common.lib.tools;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import app.util.Logger;

/**
 * Receives the results of JPush tag, alias and mobile-number operations. The app sets none of
 * these, so a result is only logged.
 */
public class PushCallbackHelper {

    public static final String TAG = "PushCallbackHelper";
    public static PushCallbackHelper instance;

    public static PushCallbackHelper getInstance() {
        if (instance == null) {
            instance = new PushCallbackHelper();
        }
        return instance;
    }

    public void onTagResult(Context context, JPushMessage message) {
        Logger.logVerbose(TAG, "tag result: " + message);
    }

    public void onCheckTagResult(Context context, JPushMessage message) {
        Logger.logVerbose(TAG, "check tag result: " + message);
    }

    public void onAliasResult(Context context, JPushMessage message) {
        Logger.logVerbose(TAG, "alias result: " + message);
    }

    public void onMobileResult(Context context, JPushMessage message) {
        Logger.logVerbose(TAG, "mobile number result: " + message);
    }
}
