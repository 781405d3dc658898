// Stand-in for the JPush client SDK's JPushMessageReceiver. Not the vendor's code.
// A BroadcastReceiver that turns the push broadcasts (JPushInterface.ACTION_* + EXTRA_*, as sent by
// cn.jpush.android.api.LocalPush or `am broadcast`) into the callbacks below.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import static cn.jpush.android.api.JPushInterface.*;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        Bundle b = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        switch (action) {
            case ACTION_REGISTRATION_ID:
                onRegister(context, b.getString(EXTRA_REGISTRATION_ID));
                break;
            case ACTION_MESSAGE_RECEIVED:
                CustomMessage m = new CustomMessage();
                m.messageId = b.getString(EXTRA_MSG_ID);
                m.message = b.getString(EXTRA_MESSAGE);
                m.extra = b.getString(EXTRA_EXTRA);
                onMessage(context, m);
                break;
            case ACTION_NOTIFICATION_RECEIVED:
                onNotifyMessageArrived(context, notification(b));
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notification(b));
                break;
            case ACTION_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, notification(b));
                break;
            case ACTION_NOTIFICATION_CLICK_ACTION:
                onMultiActionClicked(context, intent);
                break;
            case ACTION_CONNECTION_CHANGE:
                onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTION_CHANGE, false));
                break;
            default:
                break;
        }
    }

    private static NotificationMessage notification(Bundle b) {
        NotificationMessage n = new NotificationMessage();
        n.msgId = b.getString(EXTRA_MSG_ID);
        n.notificationId = b.getInt(EXTRA_NOTIFICATION_ID);
        n.notificationTitle = b.getString(EXTRA_NOTIFICATION_TITLE);
        n.notificationContent = b.getString(EXTRA_ALERT);
        n.notificationExtras = b.getString(EXTRA_EXTRA);
        return n;
    }

    public void onRegister(Context context, String registrationId) {}
    public void onConnected(Context context, boolean isConnected) {}
    public void onMessage(Context context, CustomMessage message) {}
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}
    public void onMultiActionClicked(Context context, Intent intent) {}
    /**
     * No action in onReceive leads to onCommandResult, onNotificationSettingsCheck or the tag,
     * alias and mobile-number result callbacks, so this stub never calls them, whereas the JPush
     * SDK calls them with the results of its requests.
     */
    public void onCommandResult(Context context, CmdMessage message) {}
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {}
    public void onTagOperatorResult(Context context, JPushMessage message) {}
    public void onCheckTagOperatorResult(Context context, JPushMessage message) {}
    public void onAliasOperatorResult(Context context, JPushMessage message) {}
    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {}
}
