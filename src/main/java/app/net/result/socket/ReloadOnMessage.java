package app.net.result.socket;

import com.zj.smartcity.zhijiang.ZjsyApplication;

/**
 * The device socket's listener for the device screen: a message (a device was evicted) reloads the
 * list through the application's loading handler, as a push with a user id does (MyReceiver).
 */
public class ReloadOnMessage implements SocketCallback {
    public void onMessage(String message) {
        ZjsyApplication.getInstance().sendLoadingMessage(0);
    }

    public void onFailure() {
    }

    public void onOpen() {
    }

    public void onClosed() {
    }
}
