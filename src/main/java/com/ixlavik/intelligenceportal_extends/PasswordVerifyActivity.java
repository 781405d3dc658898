/*
 * A screen where the user types the account password again to prove identity. onCreate reads the
 * onlyVerify extra, binds the views and shows the stored name and avatar. The login button posts a
 * salted MD5 of the password with a timestamp and signature, and the reply comes back through
 * onPostHandle. On success the screen either returns RESULT_OK to its caller or finishes and posts
 * the verifyId extra to the application's main handler. When the gesture box is ticked and no
 * gesture cipher is stored, gesture setup is opened.
 */
package com.ixlavik.intelligenceportal_extends;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.util.prefs.DictionaryPrefs;
import app.config.ZhimaManager;
import app.network.NetworkRequest;
import app.util.AppDialogUtil;
import app.util.AppFileManager;
import app.util.BitmapProcessor;
import app.util.Md5Util;
import app.util.PrefsUtil;
import lib.portal.common.util.gesture.GestureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PasswordVerifyActivity extends BaseActivity implements View.OnClickListener {

	public int blnRemindPas;
	/** 头像 **/
	public ImageView head_image;
	public TextView login_toast;
	public String fileName = AppFileManager.registerImageDir + "/" + IpApplication.getInstance().getUserIdStr()
			+ "/user.jpg";
	public int blnAutoLogin = 1;

	/** 手势密码选择框 **/
	public CheckBox checkBoxGesture;
	/** 手势密码提示 **/
	public TextView textGesture;
	/** 登录验证 **/
	public Button btn_login;
	/** 重置密码 **/
	public TextView text_backpassword;
	/** 切换账户 **/
	public TextView textOther;
	/** 密码输入框 **/
	public EditText edit_password;

	public SharedPreferences sp;
	/**
	 * Read from the onlyVerify extra. When true, the screen only reports RESULT_OK or
	 * RESULT_CANCELED to its caller and does not continue into the main flow.
	 */
	public boolean onlyVerify;

	public boolean isInput;
	public String gridtype;

	private void initRes() {
		head_image = (ImageView) findViewById(R.id.head_image);
		login_toast = (TextView) findViewById(R.id.login_toast);
		checkBoxGesture = (CheckBox) findViewById(R.id.checkBox_gesture);
		textGesture = (TextView) findViewById(R.id.text_gesture);
		btn_login = (Button) findViewById(R.id.btn_login);
		text_backpassword = (TextView) findViewById(R.id.text_backpassword);
		textOther = (TextView) findViewById(R.id.text_other);
		edit_password = (EditText) findViewById(R.id.edit_password);

		// The gesture option starts unticked on every creation, so gesture setup only follows when
		// the user ticks it on this screen.
		checkBoxGesture.setChecked(false);
	}

	private void loadHeadIcon(final ImageView imgHeadIcon) {
		String userAvator = DictionaryPrefs.getInstance(this).getUserConfig("user_avatorurl");
		// The avatar is fetched only when the stored URL is non-empty and not the literal text
		// "null". Otherwise the layout's default image stays.
		if (null != userAvator && !userAvator.equals("") && !userAvator.equals("null")) {
			ZjsyApplication.getInstance().getScaledImageLoader().get(userAvator, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					imgHeadIcon.setImageDrawable(getResources().getDrawable(R.drawable.headicon));
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley's ImageLoader may call onResponse at once with a null bitmap while
					// the request is still running. So only a real bitmap is rounded and shown.
					if (response.getBitmap() != null) {
						Bitmap bitmap = response.getBitmap();
						imgHeadIcon.setImageBitmap(BitmapProcessor.toRounded(bitmap));
					}
				}
			});
		}
	}

	/**
	 * Posts request 100015 to switch the gesture flag on, but only when user_gestureEnabled is not
	 * already "true". The stored flag itself is flipped later, in onPostHandle.
	 */
	private void requestModifyGridEnabled() {
		String enabled = DictionaryPrefs.getInstance(this).getDefault("user_gestureEnabled");
		if (!"true".equals(enabled)) {
			NetworkRequest http = new NetworkRequest(this, mHandler, this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("gestureFlag", "1");
			params.put("openid", DictionaryPrefs.getInstance(this).getDefault("user_openid"));
			params.put("t", TimeUtils.getTimestamp());
			params.put("sign_type", "md5");
			// The signature is the MD5 of the query built from gestureFlag, openid, t and
			// sign_type, so sign has to be put into the map after them.
			params.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(params)));
			http.post(100015, params);
		}
	}

	/**
	 * 登录验证
	 * 
	 */
	private void sendLogin() {
		String password = edit_password.getText().toString();

		// An empty field only shows a toast, and no request is sent.
		if (null == password || "".equals(password)) {
			Toast.makeText(PasswordVerifyActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			// The inherited progress dialog is shown only if it exists and is not already up. Both
			// onPostHandle methods dismiss it.
			if (null != mPopupDialog) {
				if (!mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
			}
			NetworkRequest http = new NetworkRequest(this, mHandler, this);
			Map<String, String> params = new HashMap<String, String>();
			// Only the salted hash goes into the request. It is added before t, sign_type and sign
			// so the signature covers it.
			password = Md5Util.md5WithSalt(password);
			params.put("password", password);
			params.put("t", TimeUtils.getTimestamp());
			params.put("sign_type", "md5");
			params.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(params)));
			http.post(100024, params);
		}
	}

	private void setLinstener() {
		btn_login.setOnClickListener(this);
		text_backpassword.setOnClickListener(this);
		textOther.setOnClickListener(this);
		// Ticking the box only recolours its caption here. Its state is read when the login reply
		// arrives.
		checkBoxGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					textGesture.setTextColor(getResources().getColor(R.color.portal_color_orange));

				} else {
					textGesture.setTextColor(getResources().getColor(R.color.gray_a0));
				}
			}
		});
	}

	/**
	 * 显示用户信息
	 * 
	 */
	private void showInfo() {
		// The login name from the spName preferences is shown only when no display name is stored
		// in the user config.
		SharedPreferences spuser = getSharedPreferences("spName", Activity.MODE_PRIVATE);
		String sLoginName = spuser.getString("username", "");
		String userName = DictionaryPrefs.getInstance(this).getUserConfig("user_name");
		if (null != userName && !userName.equals("")) {
			login_toast.setText(userName);
		} else {
			login_toast.setText(sLoginName);
		}
		loadHeadIcon(head_image);
	}

	/**
	 * Removes entries of the given class from the application's activity list.
	 * 
	 */
	private void setActivity(Class clz) {
		try {
			List<Activity> activitys = IpApplication.getInstance().getActivityList();
			// After each removal, i steps back because the list shifts later entries left. For
			// example, with [A, P, P] and clz P, removing index 1 moves the second P to index 1,
			// and i-- makes the loop check index 1 again. Exceptions are only printed.
			for (int i = 0; i < activitys.size(); i++) {
				if (activitys.get(i).getClass().equals(clz)) {
					IpApplication.getInstance().getActivityList().remove(i--);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setStatusBar() {
		StatusBarUtil.setColor(this, Color.parseColor("#eeeeee"));
	}

	@Override
	public void onBackPressed() {
		// In verify-only mode, back cancels to the caller; otherwise the application restarts the
		// main screen. Either way, the pending open-module parameters are then cleared.
		if (onlyVerify) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			ZjsyApplication.getInstance().restartMain(this);
		}
		IpApplication.getInstance().clearOpenModuleParams();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_other:
			// Switching account blanks the saved account first, so the login screen opens without
			// it.
			DictionaryPrefs.getInstance(this).saveDefault("user_account", "");
			ZjsyApplication.getInstance().startLoginActivity(this, "");
			IpApplication.getInstance().clearOpenModuleParams();
			break;

		case R.id.text_backpassword:
			ZjsyApplication.getInstance().startLoginActivity(this, "");
			IpApplication.getInstance().clearOpenModuleParams();
			break;

		case R.id.btn_login:
			sendLogin();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_verify);
		// Defaults to false, so callers that omit the extra get the full flow.
		onlyVerify = getIntent().getBooleanExtra("onlyVerify", false);
		isInput = false;
		sp = getSharedPreferences("spName", Activity.MODE_PRIVATE);
		initRes();
		setLinstener();

		showInfo();
	}

	@Override
	public void onPostHandle(int requestType, Object result, int callbackCode, String errorMsg) {
		super.onPostHandle(requestType, result, callbackCode, errorMsg);
		if (null != mPopupDialog) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
		}

		if (ModuleNavigator.isSuccessCode(callbackCode)) {
			switch (requestType) {
			// 100015 is the gesture-flag request from requestModifyGridEnabled. On success the
			// stored flag is flipped, and turning it on also sets VerifyType to 1.
			case 100015:
				String enabled = DictionaryPrefs.getInstance(this).getDefault("user_gestureEnabled");
				if ("true".equals(enabled)) {
					DictionaryPrefs.getInstance(this).saveDefault("user_gestureEnabled", "false");
				} else {
					DictionaryPrefs.getInstance(this).saveDefault("user_gestureEnabled", "true");
					PrefsUtil.putValue(PasswordVerifyActivity.this, "VerifyType", "1");
				}
				break;

			// 100024 is the password check sent by sendLogin. Both branches clear
			// ZhimaManager.ready and IpApplication.locationReady before leaving.
			case 100024:
				if (onlyVerify) {
					ZhimaManager.ready = false;
					IpApplication.locationReady = false;

					if (checkBoxGesture.isChecked()) {
						PrefsUtil.putValue(PasswordVerifyActivity.this, "VerifyType", "1");
						getSharedPreferences("setting_date_"
								+ IpApplication.getInstance().getSessionLoginName(), Activity.MODE_PRIVATE);
						// With the box ticked and no stored gesture cipher,
						// SetGirdPasswordActivity is started before this screen returns RESULT_OK.
						// With a cipher present it simply returns RESULT_OK.
						if (GestureUtil.isEmpty(DictionaryPrefs.getInstance(this)
								.getDefault("user_gestureCipher"))) {
							Intent intent = new Intent(this, SetGirdPasswordActivity.class);
							startActivity(intent);
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							setResult(Activity.RESULT_OK);
							finish();
						}
					} else {
						setResult(Activity.RESULT_OK);
						finish();
					}

				} else {
					ZhimaManager.ready = false;
					IpApplication.locationReady = false;
					// In the full flow, VerifyType becomes 0 while gesture setup is still needed.
					// It becomes 1 when a cipher exists, and then the server flag is also switched
					// on through requestModifyGridEnabled.
					if (checkBoxGesture.isChecked()) {
						if (GestureUtil.isEmpty(DictionaryPrefs.getInstance(this)
								.getDefault("user_gestureCipher"))) {
							Intent intent = new Intent(this, SetGirdPasswordActivity.class);
							startActivity(intent);

							PrefsUtil.putValue(PasswordVerifyActivity.this, "VerifyType", "0");
						} else {
							PrefsUtil.putValue(PasswordVerifyActivity.this, "VerifyType", "1");
							requestModifyGridEnabled();
						}
					}
					finish();

					// The message's what is the caller's verifyId extra, or 0 when that extra is
					// absent.
					IpApplication.getInstance().getMainHandler().sendEmptyMessage(getIntent().getIntExtra("verifyId", 0));
					// Runs after finish, and removes every instance of this class from the
					// application's activity list.
					setActivity(PasswordVerifyActivity.class);
				}
			default:
				break;
			}
		} else {
			// A non-success code is shown through ModuleNavigator, and the screen stays open for
			// another try.
			ModuleNavigator.showError(this, requestType, callbackCode, errorMsg);
		}
	}

	@Override
	public void onPostHandle(int requestType, Object result, boolean isSuccess, int resultCode) {
		super.onPostHandle(requestType, result, isSuccess, resultCode);
		if (null != mPopupDialog) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
		}
		if (isSuccess) {
			switch (requestType) {
			case 37:
				JSONObject obj = (JSONObject) result;
				int flag = obj.optInt("resultFlag");
				// resultFlag 2 and 3 show their error strings and keep the screen open. Flag 1
				// sets the base URL to IpApplication.noValue and stores the token and user id. Any
				// other value changes nothing further.
				if (flag == 2) {
					isInput = false;
					Toast.makeText(PasswordVerifyActivity.this, getResources().getString(R.string.loginpawwrong),
							Toast.LENGTH_LONG).show();
				} else if (flag == 3) {
					isInput = false;
					Toast.makeText(PasswordVerifyActivity.this, getResources().getString(R.string.dongjielogin),
							Toast.LENGTH_LONG).show();
				} else if (flag == 1) {
					if (onlyVerify) {
						IpApplication.getInstance().setBaseUrl(IpApplication.noValue);
						IpApplication.getInstance().putUserPref("verifyToken",
								obj.optString("token"));
						IpApplication.getInstance().setUserId(obj.optString("userId"));

						ZhimaManager.ready = false;

						if (checkBoxGesture.isChecked()) {
							PrefsUtil.putValue(PasswordVerifyActivity.this, "VerifyType", "1");
							SharedPreferences sp = getSharedPreferences("setting_date_"
									+ IpApplication.getInstance().getSessionLoginName(), Activity.MODE_PRIVATE);
							String pwd = DictionaryPrefs.getInstance(this).getDefault("user_gestureCipher");

							if (GestureUtil.isEmpty(pwd)) {
								Intent intent = new Intent(this, SetGirdPasswordActivity.class);
								startActivity(intent);

								setResult(Activity.RESULT_OK);
								finish();
							} else {
								setResult(Activity.RESULT_OK);
								finish();

							}
						} else {
							setResult(Activity.RESULT_OK);
							finish();
						}

					} else {
						IpApplication.getInstance().setBaseUrl(IpApplication.noValue);
						IpApplication.getInstance().putUserPref("verifyToken",
								obj.optString("token"));
						IpApplication.getInstance().setUserId(obj.optString("userId"));
						ZhimaManager.ready = false;
						// Unlike the onlyVerify branch, this one starts SetGirdPasswordActivity
						// when no cipher is stored, and otherwise LCNewMainActivity with
						// FLAG_ACTIVITY_NEW_TASK.
						if (checkBoxGesture.isChecked()) {
							PrefsUtil.putValue(PasswordVerifyActivity.this, "VerifyType", "1");

							SharedPreferences sp = getSharedPreferences("setting_date_"
									+ IpApplication.getInstance().getSessionLoginName(), Activity.MODE_PRIVATE);
							String pwd = DictionaryPrefs.getInstance(this).getDefault("user_gestureCipher");

							Intent intent = null;
							if (GestureUtil.isEmpty(pwd)) {
								intent = new Intent(this, SetGirdPasswordActivity.class);
							} else {
								intent = new Intent(this, LCNewMainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							startActivity(intent);
						}

						finish();

						IpApplication.getInstance().getMainHandler().sendEmptyMessage(getIntent().getIntExtra("verifyId", 0));
						// Written last, so this branch leaves VerifyType at 0 whatever the ticked
						// box set above.
						PrefsUtil.putValue(PasswordVerifyActivity.this, "VerifyType", "0");
						setActivity(PasswordVerifyActivity.class);
					}
				}
				break;
			default:
				break;
			}
		} else {
			// A failure of any other request type only shows the error dialog.
			if (requestType == 37) {
				IpApplication.getInstance().setUserId(IpApplication.getInstance().getOwnerName());
			}
			AppDialogUtil.showError(this);
		}
	}
}
