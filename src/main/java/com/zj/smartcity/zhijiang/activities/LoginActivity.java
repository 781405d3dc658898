/*
 * Signs a user in with phone and password, stores the returned session on success, then opens the
 * main screen. onCreate reads the optional module extras, binds loginRequester to the inherited
 * mHandler and fills in the last phone used. Clicks go to requestLogin or to the password-reset
 * and fingerprint screens. requestLogin checks the fields, sends a signed request and shows the
 * wait dialog. onPostHandle takes the reply, writes the session fields to DictionaryPrefs, starts
 * the main screen and any requested module, then finishes. phoneNum is set when the request is
 * sent and read when the reply arrives.
 */
package com.zj.smartcity.zhijiang.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.fingerprint.FingerPrintActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.config.ZhimaManager;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util.Md5Util;
import app.util.prefs.DictionaryPrefs;
import app.util2.ModuleNavigator;

/**
 * Log in with phone and password (/oauth/token, 100002, grant_type password). On success it keeps
 * the session as FingerPrintActivity does, then opens the main screen (msg_login) and the module
 * that asked for the login (extras moduleCode / moduleUrl), if any.
 * The request has the fields FingerPrintActivity sends to /oauth/token; the account goes under the
 * OAuth names the other grants of that endpoint use (client_id, client_secret, grant_type,
 * refresh_token): username and password. The password is hashed with Md5Util.md5WithSalt, as
 * every screen that sets or checks it on the server does (SettingModPswActivity 100011,
 * SetPasswordActivity 100127, the portal login 37).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * REQUEST_LOGIN is both the id passed to loginRequester.request and the filter in
	 * onPostHandle, so the two must match; the other two codes only need to differ so
	 * onActivityResult can tell the results apart.
	 */
	public static final int REQUEST_LOGIN = 100002;
	public static final int REQUEST_FINGERPRINT = 300;
	public static final int REQUEST_BACK_PASSWORD = 301;

	public EditText phoneEdit;
	public EditText passwordEdit;
	public Button loginButton;
	public TextView forgetText;
	public TextView fingerprintText;
	public RelativeLayout backLayout;
	public ApiClient loginRequester;
	public String moduleCode;
	public String moduleUrl;
	/**
	 * The trimmed phone of the last request sent; onPostHandle saves this value, so editing the
	 * field while the request is running doesn't change what is stored.
	 */
	public String phoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zj_login);
		// Both extras are null when the caller didn't set them; if moduleCode is empty, no module
		// is opened after login.
		moduleCode = getIntent().getStringExtra("moduleCode");
		moduleUrl = getIntent().getStringExtra("moduleUrl");
		// Bound to the inherited mHandler; onPostHandle below picks out this client's reply by
		// REQUEST_LOGIN.
		loginRequester = new ApiClient(this, mHandler);
		phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		loginButton = (Button) findViewById(R.id.login_submit_button);
		forgetText = (TextView) findViewById(R.id.login_forget_text);
		fingerprintText = (TextView) findViewById(R.id.login_fingerprint_text);
		backLayout = (RelativeLayout) findViewById(R.id.login_back_layout);
		// The last phone that logged in (or was changed to) is offered again.
		String lastPhone = DictionaryPrefs.getInstance(this).getDefault("phoneNum");
		if (!TextUtils.isEmpty(lastPhone)) {
			phoneEdit.setText(lastPhone);
		}
		loginButton.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		fingerprintText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// Visibility is decided once, from the stored phone; typing a different number later
		// doesn't show or hide the fingerprint option.
		fingerprintText.setVisibility(isFingerprintOn(lastPhone) ? View.VISIBLE : View.GONE);
	}

	/**
	 * The flag is read under the phone plus "user_fingerprint", e.g. phone "123" reads
	 * "123user_fingerprint", and only the exact string "true" counts; a null or empty phone gives
	 * false without reading prefs.
	 */
	public final boolean isFingerprintOn(String phone) {
		return !TextUtils.isEmpty(phone)
				&& "true".equals(DictionaryPrefs.getInstance(this).getDefault(phone + "user_fingerprint"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_submit_button) {
			requestLogin();
		} else if (id == R.id.login_forget_text) {
			Intent intent = new Intent(this, BackPasswordActivity.class);
			// Started for a result so that onActivityResult can clear the old password after a
			// successful reset.
			intent.putExtra("type", 0);
			startActivityForResult(intent, REQUEST_BACK_PASSWORD);
		} else if (id == R.id.login_fingerprint_text) {
			Intent intent = new Intent(this, FingerPrintActivity.class);
			// Passes what is in the field now, which may differ from the prefilled phone that
			// decided the option's visibility.
			intent.putExtra("phoneNum", phoneEdit.getText().toString().trim());
			startActivityForResult(intent, REQUEST_FINGERPRINT);
		} else if (id == R.id.login_back_layout) {
			finish();
		}
	}

	public final void requestLogin() {
		// Only the phone is trimmed; spaces in the password are kept and hashed with it.
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		phoneNum = phone;
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", "YOUR_CLIENT_ID");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("grant_type", "password");
		params.put("username", phone);
		params.put("password", Md5Util.md5WithSalt(password));
		params.put("deviceId", IpApplication.getInstance().getAndroidId());
		params.put("registId", ZjsyApplication.appKey);
		params.put("t", TimeUtils.currentTimestamp());
		params.put("sign_type", "md5");
		// The sign is computed over the map as filled so far, so every field put above it,
		// including the per-call timestamp, is covered; a field added after this line would be
		// sent but not signed.
		params.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(params)));
		loginRequester.request(REQUEST_LOGIN, params);
		// The wait dialog is cancelable; it is closed in onPostHandle once the reply arrives.
		showWaitDialog(true);
	}

	@Override
	public void onPostHandle(int requestId, Object responseData, int errcode, String errmsg) {
		super.onPostHandle(requestId, responseData, errcode, errmsg);
		// Replies of other request ids are left to the superclass call above.
		if (requestId != REQUEST_LOGIN) {
			return;
		}
		// Dismissed before any check, so the dialog is closed on both failure paths and on
		// success.
		dismissWaitDialog();
		if (!ModuleNavigator.isSuccessCode(errcode)) {
			// A failure is recorded with the server message; the toast shows that message, or a
			// generic try-again text when it is empty.
			RecordManager.getInstance(this).addRecord("loginFail", "", errmsg);
			Toast.makeText(this, TextUtils.isEmpty(errmsg) ? "登录失败，请稍后重试" : errmsg, Toast.LENGTH_LONG).show();
			return;
		}
		ApiResult apiResult = (ApiResult) responseData;
		// body is null when the reply has no JSON or no "body" object; that case also shows the
		// generic toast but adds no loginFail record.
		JSONObject body = apiResult.getJson() == null ? null : apiResult.getJson().optJSONObject("body");
		if (body == null) {
			Toast.makeText(this, "登录失败，请稍后重试", Toast.LENGTH_LONG).show();
			return;
		}
		DictionaryPrefs prefs = DictionaryPrefs.getInstance(getApplicationContext());
		// optString returns "" for a missing key, so every session key is overwritten, and a value
		// from an earlier session is never kept.
		prefs.saveDefault("user_gestureCipher", body.optString("gestureCipher"));
		prefs.saveDefault("user_openid", body.optString("openid"));
		prefs.saveDefault("user_expire", body.optString("expire"));
		prefs.saveDefault("user_accessToken", body.optString("accessToken"));
		prefs.saveDefault("user_tokenType", body.optString("tokenType"));
		prefs.saveDefault("user_gestureEnabled", body.optString("gestureEnabled"));
		prefs.saveDefault("user_refreshToken", body.optString("refreshToken"));
		// Both keys take the phone that was sent; "phoneNum" is what onCreate fills in on the next
		// visit.
		prefs.saveDefault("user_account", phoneNum);
		prefs.saveDefault("phoneNum", phoneNum);
		prefs.saveDefault("user_id", body.optString("userId"));
		prefs.saveUserConfig("isAuth", body.optString("isAuth"));
		prefs.saveDefault("triggerFaceAuthTip", body.optString("triggerFaceAuthTip"));
		// isAuth is read back after saving: "0" gives user type "-1"; any other value, including
		// "" when the key is missing, gives "0".
		if ("0".equals(prefs.getUserConfig("isAuth"))) {
			ZjsyApplication.getInstance().saveUserType("-1");
		} else {
			ZjsyApplication.getInstance().saveUserType("0");
		}
		// The user id is read back from prefs, so it is the body's userId or "".
		IpApplication.getInstance().setUserId(prefs.getDefault("user_id"));
		// These three static flags are reset before the main screen is started, so it already sees
		// the new values.
		ZhimaManager.ready = false;
		IpApplication.locationReady = false;
		IpApplication.sessionExpired = true;
		RecordManager.getInstance(this).addRecord("loginSuccess", "", "");
		Intent intent = new Intent(this, LCNewMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // a new main screen, as ZjsyApplication.restartMain
		intent.putExtra("msg_login", true);
		startActivity(intent);
		// A code without a URL opens through the menu; a code with a URL opens directly; with no
		// code, only the main screen opens.
		if (!TextUtils.isEmpty(moduleCode) && TextUtils.isEmpty(moduleUrl)) {
			ModuleNavigator.launchMenuWithDialog(this, moduleCode); // as the menu opens it, with its menuHref
		} else if (!TextUtils.isEmpty(moduleCode)) {
			ModuleNavigator.launchModule(this, moduleCode, moduleUrl);
		}
		// Finishing after the starts takes the login screen off the back stack.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful password reset is handled: the old password is cleared and a toast
		// asks the user to log in with the new one.
		if (requestCode == REQUEST_BACK_PASSWORD && resultCode == RESULT_OK) {
			passwordEdit.setText("");
			Toast.makeText(this, "请使用新密码登录", Toast.LENGTH_SHORT).show();
		}
	}
}
