/*
 * Recovers from an expired session token by logging in again in the background and then replaying
 * the requests that were waiting. When checkToken gets the response type TOKEN_STATUS, it clears
 * the thread-pool queue and sends either a tourist login (2990) or a stored-credential login (37),
 * whose replies reach MHandler. On success the new token and user id are saved and every request
 * held in the application's extra-params map is resent. After three failed attempts, or a login
 * reply whose resultFlag is not 1, intentToLogin clears the session and opens LoginActivity.
 */
package com.ixlavik.intelligenceportal_extends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.R;

import app.config.AppConstants;
import app.config.ZhimaManager;
import app.portal.data.JsonResponseParser;
import app.portal.data.JsonResultHolder;
import app.network.NetworkRequest;
import app.util.CipherUtil;
import app.util.LogUtil;
import app.util.Logger;
import app.util.ThreadPools;
import lib.portal.common.util.TouristCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TokenOper {

	public Context mContext;

	public SharedPreferences sp;

	public static TokenOper mTokenOper;

	public NetworkRequest mainHttp;

	/**
	 * Counts retries after failed login replies. When it reaches 2, the next failure gives up, so
	 * one instance makes at most three attempts.
	 */
	public int requestCount = 0;

	// 网络请求类型
	public int tokenRequestType;

	public String tipMessage;

	public static final int TOKEN_STATUS = 99;

	/**
	 * Returns a new instance on every call, so retry counts and tipMessage belong to each caller.
	 */
	public static TokenOper getInstnce(Context ctx, Handler handler, int _tokenRequestType) {
		return new TokenOper(ctx, handler, _tokenRequestType);
	}

	public TokenOper(Context ctx, Handler handler, int _tokenRequestType) {
		this.mContext = ctx;
		this.tokenRequestType = _tokenRequestType;
		tipMessage = ctx.getString(R.string.serviceerror);
		sp = ctx.getSharedPreferences("spName", Activity.MODE_PRIVATE);
		// mainHttp uses the caller's handler, so replayed requests answer to the caller. Login
		// requests use MHandler instead.
		mainHttp = new NetworkRequest(mContext, handler);
		requestCount = 0;
	}

	/**
	 * Returns true when the base URL equals yesValue, when this instance is a login request (37 or
	 * 2990), or when requestType is TOKEN_STATUS. For example, with tokenRequestType 5 and
	 * requestType 99, if no relogin is running and extra params hold key 5, a login is sent and
	 * true is returned. With requestType 200 and tokenFlag false, key 5 is removed and false is
	 * returned.
	 */
	public boolean checkToken(int requestType, String message, boolean tokenFlag) {

		if (null != message && !"".equals(message)) {
			tipMessage = message;
		}
		if (IpApplication.yesValue.equals(IpApplication.getInstance().getBaseUrl())) {
		} else {
			if (tokenRequestType == 37
					|| tokenRequestType == 2990) {
			} else {
				if (TOKEN_STATUS == requestType) {
					if (!IpApplication.getInstance().isLoggedIn()
							&& IpApplication.getInstance().getExtraParams().containsKey(tokenRequestType)) {
						System.out.println("---token----checkTokenValid---sendlogin--");
						// Set before the login is sent, so other expired responses skip this block
						// until a successful reply clears the flag.
						IpApplication.getInstance().setLoggedIn(true);
						// 清空请求队列
						ThreadPools.clearTaskQueue();

						String userType = IpApplication.getInstance().getUserType();
						if ("2".equals(userType)) {
							sendTouristLogin();
						} else {
							sendLogin();
						}
					}
					return true;
				} else {
					if (!tokenFlag) {
						IpApplication.getInstance().getExtraParams().remove(tokenRequestType);
					}
					return false;
				}
			}
		}
		return true;
	}

	public boolean checkTokenValid(int requestType, String message, boolean tokenFlag) {
		if (!tokenFlag) {
			String url = mainHttp.getUrl(tokenRequestType);
			url = url.substring(AppConstants.picUploadPath.length(), url.length());
			System.out.println("---token----checkTokenValid-----url:" + url + "||" + requestType);
		}
		// Login request types always yield false here, although checkToken alone would give true
		// for them.
		return tokenRequestType != 37 && tokenRequestType != 2990
				&& checkToken(requestType, message, tokenFlag);
	}

	/**
	 * Negative what values count as success when obj is non-null, but onPostHandle acts only on 37
	 * and 2990. Replies to 37 and 2990 are parsed, and a status code of 0 counts as success. A
	 * parse error becomes a failure with code -10001, and any other exception is reported through
	 * LogUtil.
	 */
	public Handler MHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				if (msg.what < 0) {
					if (msg.obj != null) {
						TokenOper.this.onPostHandle(msg.what, msg.obj, true, 0, "");
					} else {
						TokenOper.this.onPostHandle(msg.what, msg.obj, false, -20001, "");
					}
				} else {
					switch (msg.what) {
					case 37:
					case 2990:
						JsonResultHolder resultHolder = null;
						int resultCode = 0;
						String errorMessage = "";
						JsonResponseParser parser = new JsonResponseParser();
						try {
							Logger.logDebug("sdfsf", "mHandler msg received");
							Logger.logDebug("requestType-BaseActivity", msg.what + "  "
									+ IpApplication.getInstance().getUserIdStr());
							resultHolder = parser.parse(msg.obj);
							resultCode = resultHolder.getStatus().getCode();
							errorMessage = resultHolder.getStatus().getMessage();
							if (resultCode == 0) {
								TokenOper.this.onPostHandle(msg.what, resultHolder.getJson(), true, 0, errorMessage);
							} else {
								TokenOper.this.onPostHandle(msg.what, resultHolder.getJson(), false, resultCode,
										errorMessage);
							}
						} catch (Exception e) {
							e.printStackTrace();
							TokenOper.this.onPostHandle(msg.what, "", false, -10001, "");
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				LogUtil.reportException(e, IpApplication.getInstance(), "BaseActivity Parse OBJ:" + msg.obj);
			}

		}
	};

	private void onPostHandle(int requestType, Object result, boolean isSuccess, int resultCode, String errorMsg) {
		if (isSuccess) {
			switch (requestType) {
			case 37:
				// Every successful reply clears the in-progress flag, so a later expired token can
				// start a new login.
				IpApplication.getInstance().setLoggedIn(false);
				JSONObject obj = (JSONObject) result;
				int flag = obj.optInt("resultFlag");

				// Only resultFlag 1 stores the session values and replays the waiting requests.
				// Any other flag goes to intentToLogin.
				if (flag == 1) {
					IpApplication.getInstance().setUserType(obj.optString("realNameState"));
					IpApplication.getInstance().setUserId(obj.optString("userId"));
					IpApplication.getInstance().setBaseUrl(IpApplication.noValue);
					IpApplication.getInstance().putUserPref("verifyToken",
							obj.optString("token"));
					reRequest();

				} else {
					intentToLogin();
				}

				break;
			case 2990:
				IpApplication.getInstance().setLoggedIn(false);
				JSONObject VTobj = (JSONObject) result;
				IpApplication.getInstance().setBaseUrl(IpApplication.noValue);
				IpApplication.getInstance().setUserId(VTobj.optString("userId"));
				IpApplication.getInstance().putUserPref("verifyToken",
						VTobj.optString("token"));
				IpApplication.getInstance().setDevelopFlag(VTobj.optString("developFlag"));
				reRequest();

				break;
			default:
				break;
			}
		} else {
			// 冲洗调用刷新token
			switch (requestType) {

			case 37:
				if (requestCount == 2) {
					intentToLogin();
				} else {
					requestCount = requestCount + 1;
					sendLogin();
				}
				break;
			case 2990:
				if (requestCount == 2) {
					intentToLogin();
				} else {
					requestCount = requestCount + 1;
					sendTouristLogin();
				}
				break;
			default:
				break;
			}

		}

	}

	@SuppressWarnings("rawtypes")
	private void reRequest() {
		// The keys are copied first because the loop removes entries from the same map. Each key
		// is a request type mapped to its parameters, and a null map is sent as empty parameters.
		Iterator iter = IpApplication.getInstance().getExtraParams().keySet().iterator();
		List array = new ArrayList();
		while (iter.hasNext()) {
			array.add(iter.next());
		}
		for (int i = 0; i < array.size(); i++) {
			int requestType = (Integer) array.get(i);

			@SuppressWarnings("unchecked")
			Map<String, String> params = (Map<String, String>) IpApplication.getInstance().getExtraParams()
					.get(requestType);
			if (IpApplication.getInstance().getExtraParams().get(requestType) == null) {
				params = new HashMap<String, String>();
			}
			mainHttp.send(requestType, params);
			IpApplication.getInstance().getExtraParams().remove(requestType);
		}
	}

	/**
	 * 登录验证
	 * 
	 */
	private void sendLogin() {
		// Once intentToLogin has stored yesValue as the base URL, no login is sent. Tourist users
		// (type "2") are skipped here too.
		if (IpApplication.yesValue.equals(IpApplication.getInstance().getBaseUrl())) {
			return;
		}
		String userType = IpApplication.getInstance().getUserType();
		if ("2".equals(userType)) {
			return;
		}
		String userName = sp.getString("username", "");
		String password = sp.getString(AppConstants.sessionLoginKey, "");
		// The stored password is decrypted with AppConstants.cipherKey. A missing name or password
		// skips the request and logs the user out.
		password = CipherUtil.decrypt(password, AppConstants.cipherKey);
		if (null == userName || "".equals(userName) || null == password || "".equals(password)) {
			intentToLogin();
		} else {
			NetworkRequest http = new NetworkRequest(mContext, MHandler);
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginName", userName);
			params.put("password", password);
			params.put("loginType", "6");
			http.send(37, params);
		}
	}

	private void intentToLogin() {
		IpApplication.getInstance().setLoggedIn(false);
		// The flag is cleared before the early return, so an already logged-out session still
		// releases a pending relogin.
		if (IpApplication.yesValue.equals(IpApplication.getInstance().getBaseUrl())) {
			return;
		}
		IpApplication.getInstance().getExtraParams().clear();
		// sendLogin, sendTouristLogin and checkToken all test for this value and then stop, so at
		// most one logout runs per session.
		IpApplication.getInstance().setBaseUrl(IpApplication.yesValue);
		// 记录本地登录日志
		RecordManager.getInstance(mContext).addLogin("logout", "退出");
		// 清空token
		IpApplication.getInstance().putUserPref("verifyToken", "");
		// 清空初始化标志
		ZhimaManager.initialized = false;

		((Activity) mContext).finish();
		SharedPreferences sp = mContext.getSharedPreferences("spName", Activity.MODE_PRIVATE);
		sp.edit().putInt("loginout", 1).commit();
		IpApplication.getInstance().clearNotifications();
		IpApplication.getInstance().finishOtherActivities(LoginActivity.current());
		// 清除密码状态
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(AppConstants.sessionLoginKey, "");
		editor.putString("password", "");
		editor.putString(AppConstants.passwordKey, "");
		editor.putString(AppConstants.password3Key, "");
		editor.putString(AppConstants.password4Key, "");
		editor.commit();
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
		IpApplication.getInstance().setUserId("");
		// Type "2" is the type that checkToken routes to tourist login.
		IpApplication.getInstance().setUserType("2");
		IpApplication.getInstance().setRoleAuth("");
		Toast.makeText(mContext, tipMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * 登录为游客验证
	 * 
	 */
	private void sendTouristLogin() {
		if (IpApplication.yesValue.equals(IpApplication.getInstance().getBaseUrl())) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// No stored user data is needed here; the ciphertext comes from TouristCipher.
		params.put("ciphertext", TouristCipher.getInstance().getCiphertext());
		NetworkRequest http = new NetworkRequest(mContext, MHandler);
		http.send(2990, params);
	}
}
