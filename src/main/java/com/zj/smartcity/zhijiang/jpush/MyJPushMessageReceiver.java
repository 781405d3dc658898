/*
 * Handles JPush SDK callbacks. Tag, alias, tag-check and mobile-number results go to
 * PushCallbackHelper before the base class runs, and the registration id is stored in
 * ZjsyApplication.appKey. For notifications, the extras JSON carries a type "p" and a nested JSON
 * string "d" whose "u" field names the target user, compared with the "user_id" stored in
 * DictionaryPrefs. Opening a notification routes it through PushRouter and records unread-message
 * keys; arrival of type "3" can open LoginOtherActivity. MyReceiver carries similar logic for
 * broadcast intents.
 */
package com.zj.smartcity.zhijiang.jpush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.LoginOtherActivity;

import app.util.prefs.DictionaryPrefs;
import app.util2.PushRouter;
import app.util2.SharedPrefsHelper;
import app.util.Logger;
import app.core.common.lib.tools.PushCallbackHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 自定义接收器
 * 
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
	public static final String TAG = "PushMessageReceiver";

	/**
	 * Each of the four operator-result callbacks forwards to its PushCallbackHelper method first
	 * and calls super afterwards.
	 */
	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		PushCallbackHelper.getInstance().onTagResult(context, jPushMessage);
		
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		PushCallbackHelper.getInstance().onCheckTagResult(context, jPushMessage);
		
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		PushCallbackHelper.getInstance().onAliasResult(context, jPushMessage);
		
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
		PushCallbackHelper.getInstance().onMobileResult(context, jPushMessage);
		
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		String log = "[onMessage] " + customMessage;
		
	}

	@Override
	public void onNotifyMessageOpened(Context context,
			NotificationMessage notificationMessage) {
		String log = "[onNotifyMessageOpened] " + notificationMessage;
		Logger.logVerbose(TAG, "[MyReceiver] 用户点击打开了通知");
		
		try {
			
			// Expected extras look like {"p":"2","d":"{\"u\":\"42\",\"k\":\"news\"}"}: "d" is
			// itself a JSON string and is parsed a second time below. If "d" is missing, optString
			// gives "" and that parse throws; the exception is caught at the end, so nothing is
			// routed or recorded.
			String extra = notificationMessage.notificationExtras;
			int notifyId = notificationMessage.notificationId;
			String msgId = notificationMessage.msgId;
			if (extra == null) {
				return;
			}
			System.out.println("--actionReceived-----" + extra);
			JSONObject json = new JSONObject(extra);
			
			String pType = json.optString("p");
			String dVal = json.optString("d");
			String msgTime = json.optString("i");
			
			JSONObject dJson = new JSONObject(dVal);
			String typeVal = dJson.optString("k");
			// 判断用户Id
			String userid = dJson.optString("u");
			// Routing happens only when "u" is empty, is the text "null" (what optString returns
			// for a JSON null), or equals the stored user_id. For example, u="42" while user_id is
			// "7" removes the notification and returns before any preference is written.
			if("null".equals(userid)||"".equals(userid)||DictionaryPrefs.getInstance(context).getDefault("user_id").equals(userid)){
				PushRouter.getInstance().handlePushMessage(context, pType, dJson, msgId);
			}else{
				JPushInterface.removeLocalNotification(context, notifyId);
				return;
			}
			// 用户类型不为"1"时记录未读消息标识
			if(!"1".equals(ZjsyApplication.getInstance().getUserType2())){
				if(TextUtils.isEmpty(typeVal)){
					typeVal = "";
				}
				SharedPrefsHelper.getInstance(context).putValue("hasReadMsg", true);
				SharedPrefsHelper.getInstance(context).putValue("moudleKey", typeVal);
				SharedPrefsHelper.getInstance(context).putValue("msg_id", msgId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String nActionExtra = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_ACTION_EXTRA);
        
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            // 通知栏按钮一
        } else if (nActionExtra.equals("my_extra2")) {
            // 通知栏按钮二
        } else if (nActionExtra.equals("my_extra3")) {
            // 通知栏按钮三
        }
	}

	@Override
	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
		Logger.logVerbose(TAG, "[MyReceiver] 接收到推送下来的通知");
		
		int notifactionId = message.notificationId;
		Logger.logVerbose(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		try{
			String extra = message.notificationExtras;
			if (extra == null) {
				return;
			}
			System.out.println("--actionReceived-----" + extra);
			JSONObject json = new JSONObject(extra);
			String pType = json.optString("p");
			String dVal = json.optString("d");
			
			JSONObject dJson = new JSONObject(dVal);
			String userid = dJson.optString("u");
			String msg = dJson.optString("c");
			
			// Type "3" is acted on only while LCNewMainActivity or LoginActivity is the base of a
			// recent task. For the stored user, LoginOtherActivity then opens with the "c" text
			// and the notification is removed. FLAG_ACTIVITY_NEW_TASK is required because a
			// receiver's context is not an Activity.
			if("3".equals(pType) && 
					(isExsitMianActivity(LCNewMainActivity.class, context) || 
							isExsitMianActivity(LoginActivity.class, context))){
				
				String needUserID = DictionaryPrefs.getInstance(context).getDefault("user_id");
				// When the user differs, this returns and leaves the notification in place.
				if(!needUserID.equals(userid)){
					return;
				}
				Intent intent = new Intent(context,LoginOtherActivity.class);
				intent.putExtra("msg", msg);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				System.out.println("--actionReceived-----" + msg);
				JPushInterface.removeLocalNotification(context, notifactionId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
/**
 * Resolves the class to its component and returns false if it cannot be resolved. Otherwise it
 * checks the base activity of up to 10 tasks from getRunningTasks. Only each task's root is
 * compared, so an activity sitting above a different root is not found.
 */
private boolean isExsitMianActivity(Class<?> activityClass,Context context) {
		
		Intent intent = new Intent(context, activityClass);
	    ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
	    boolean flag = false;
	    if (cmpName != null) {
	        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
	        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
	            if (taskInfo.baseActivity.equals(cmpName)) {
	                flag = true;
	                break;
	            }
	        }
	    }
	    return flag;
	}
	
	@Override
	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
		String log = "[onNotifyMessageDismiss] " + message;
		
	}

	@Override
	public void onRegister(Context context, String registrationId) {
		String log = "[onRegister] " + registrationId;
		// Shares this static field with MyReceiver, so whichever receiver reports last sets the
		// value.
		ZjsyApplication.appKey = registrationId;
	}

	@Override
	public void onConnected(Context context, boolean isConnected) {
		String log = "[onConnected] " + isConnected;
		
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		String log = "[onCommandResult] " + cmdMessage;
		
	}

	@Override
	public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
		super.onNotificationSettingsCheck(context, isOn, source);
		String log = "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source;
		
	}
}
