/*
 * Handles JPush broadcast intents by action. Registration stores the id in ZjsyApplication.appKey.
 * Notification arrival and opening parse the EXTRA_EXTRA JSON, which holds a type "p" and a nested
 * JSON string "d" with user id "u", and compare "u" with the stored "user_id". Opening routes
 * through PushRouter and records unread-message preferences; arrival of type "3" while the main or
 * login screen roots a task opens LoginOtherActivity. Other actions are only logged, and
 * bundleToString formats the extras for those logs.
 */
package com.zj.smartcity.zhijiang.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.LoginOtherActivity;

import app.util.prefs.DictionaryPrefs;
import app.util2.PushRouter;
import app.util2.SharedPrefsHelper;
import app.util.Logger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			
			Bundle bundle = intent.getExtras();
			// Every action first has its full extras formatted by bundleToString for this log
			// line, before any dispatch.
			Logger.logVerbose("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
			
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Logger.logVerbose("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);
				ZjsyApplication.appKey = regId;
				
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Logger.logVerbose("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Logger.logVerbose("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
				// Read up front so the same id can be passed to removeLocalNotification after the
				// type-"3" redirect.
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Logger.logVerbose("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				
				try{
					String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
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
					
					// This fires for any non-empty "u", before the type and user checks below, so
					// it also runs for notifications addressed to a different user.
					if(!TextUtils.isEmpty(userid)){
						ZjsyApplication.getInstance().sendLoadingMessage(0);
					}
					
					// Same rule as in MyJPushMessageReceiver: type "3" acts only if
					// LCNewMainActivity or LoginActivity roots one of the 10 tasks checked and the
					// stored user matches. It then opens LoginOtherActivity with the "c" text in a
					// new task and removes the notification.
					if("3".equals(pType) && 
							(isActivityRunning(LCNewMainActivity.class, context) || 
									isActivityRunning(LoginActivity.class, context))){
						
						String needUserID = DictionaryPrefs.getInstance(context).getDefault("user_id");
						// When the user differs, this returns and leaves the notification shown.
						if(!needUserID.equals(userid)){
							return;
						}
						Intent intent1 = new Intent(context,LoginOtherActivity.class);
						intent1.putExtra("msg", msg);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
						System.out.println("--actionReceived-----" + msg);
						JPushInterface.removeLocalNotification(context, notifactionId);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Logger.logVerbose("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
				
				try {
					
					String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
					int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
					if (extra == null) {
						return;
					}
					System.out.println("--actionReceived-----" + extra);
					JSONObject json = new JSONObject(extra);
					String pType = json.optString("p");
					String dVal = json.optString("d");
					
					JSONObject dJson = new JSONObject(dVal);
					String typeVal = dJson.optString("k");
					// 判断用户Id
					String userid = dJson.optString("u");
					// Matches when "u" is empty, the text "null", or the stored user_id.
					// PushRouter receives "" as the message id here, while the real msgId is still
					// stored under "msg_id" below.
					if("null".equals(userid)||"".equals(userid)||DictionaryPrefs.getInstance(context).getDefault("user_id").equals(userid)){
						
						PushRouter.getInstance().handlePushMessage(context, pType, dJson,"");
						// 用户类型不为"1"时记录未读消息标识
						if(!"1".equals(ZjsyApplication.getInstance().getUserType2())){
							if(TextUtils.isEmpty(typeVal)){
								typeVal = "";
							}
							SharedPrefsHelper.getInstance(context).putValue("hasReadMsg", true);
							SharedPrefsHelper.getInstance(context).putValue("moudleKey", typeVal);
							SharedPrefsHelper.getInstance(context).putValue("msg_id", msgId);
						}
						
					}else{
						// A notification for another user is removed instead of being routed, and
						// no unread flags are written.
						JPushInterface.removeLocalNotification(context, notifyId);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				Logger.logVerbose("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
				
			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Logger.logDebug("JIGUANG-Example", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
				
			} else {
				Logger.logVerbose("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
			
		} catch (Exception e){
			
		}
	}
	
	/**
	 * Returns false when the class cannot be resolved; otherwise it returns true only if the class
	 * is the base activity of one of up to 10 tasks from getRunningTasks.
	 */
	public final boolean isActivityRunning(Class<?> activityClass,Context context) {
		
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
	
	/**
	 * Each key gets one line, with the value read by its known type: the notification id as int
	 * and the connection flag as boolean. EXTRA_EXTRA is expanded into one line per JSON key, so
	 * {"p":"3","d":"x"} yields "value: [p - 3]" and "value: [d - x]". Empty extras log a warning
	 * and are skipped; unparseable extras log an error and add nothing.
	 */
	public static String bundleToString(Bundle bundle) {
		
		StringBuilder sb = new StringBuilder();
		
		for (String key : bundle.keySet()) {
			
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
				
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					
					Logger.logWarning("JIGUANG-Example", "This message has no Extra data");
					continue;
				}
				
				try {
					
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
					
				} catch (JSONException e) {
					
					Logger.logException("JIGUANG-Example", "Get message extra JSON error!", null);
				}
				
			} else {
				// Bundle.getString returns null for a value that is not a String, so such entries
				// print as null.
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		
		return sb.toString();
	}
}
