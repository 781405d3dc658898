/*
 * Runs the settings screen: onCreate binds the rows and switches, makes this activity the click
 * listener for them, and sets the password label and the gesture, fingerprint and quick-login
 * switches from stored preferences. onClick routes each tap by view id to another screen, a web
 * page, a confirmation dialog or a signed server request sent through ApiClient. Server replies
 * come back to onPostHandle by request code (100015, 100137, 100090, 100024). Screens started for
 * result with codes 100 and 200 report back through onActivityResult. Enabling fingerprint goes
 * through the BiometricPrompt built once in setupFingerprint. Its success callback stores a flag
 * keyed by the user's phone.
 */
package com.zj.smartcity.zhijiang.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricManager.Authenticators;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.auth.AuthMainActivity;
import com.zj.smartcity.zhijiang.activities.history.LoginHistoryActivity;
import com.zj.smartcity.zhijiang.activities.permissionsetting.PermissionSettingActivity;
import com.zj.smartcity.zhijiang.activities.user.UserInfoActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util.AppDialogUtil;
import app.util.AppStoreUtils;
import app.util.CacheManager2;
import app.util.Md5Util;
import app.util.PrefsUtil;
import app.util.prefs.DictionaryPrefs;
import app.util.prefs.ThemeSettings;
import app.net.http.ApiClient;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.ModuleNavigator;
import app.portal.base.core.util.QuickLoginUtil;
import app.dialog3.MessageDialog;
import com.zj.smartcity.zhijiang.activities.backpassword.BackpasswordMainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 设置页面。
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Row views, filled by findViewById in onCreate, so they are only usable after setContentView
	 * has run there.
	 */
	public RelativeLayout backLayout, aboutLayout, passwordSetupLayout, passwordResetLayout,
			gesturePasswordModLayout, shareLayout, contactLayout, cooperationLayout,
			loginLayout, userInfoLayout, loginHistoryLayout, clearCacheLayout,
			accountSecurityLayout,extraLayout, kyxLayout1,kyxLayout2,deviceManagementLayout,kyxLayout3,
			unusedLayout1,unusedLayout2;
	public Button cancelAccountButton;
	public TextView cacheSizeText,passwordText;
	public TextView titleText;
	/**
	 * Built in onCreate with mHandler; the request codes passed to it are the same codes
	 * onPostHandle switches on.
	 */
	public ApiClient requestManager;
	/**
	 * "0" means no login password is set yet and "1" means one exists; any other value leaves the
	 * password label unchanged and makes the password-setup row do nothing.
	 */
	public String passwordStatus;
	public ImageView gestureSwitch, fingerprintSwitch,quickLoginSwitch;
	public LinearLayout gestureSettingsContainer,feedbackLayout;
	public TextView logoutText;
	public Executor executor;
	public BiometricPrompt biometricPrompt;
	public BiometricPrompt.PromptInfo promptInfo;
	/**
	 * Prefix for per-user preference keys: for phone "p1" the fingerprint flag is stored under
	 * "p1user_fingerprint" and the openid copy under "openid_p1".
	 */
	public String userPhone = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		// Must be created before any click can reach logout or requestGestureFlag, both of which
		// use it.
		requestManager = new ApiClient(this, mHandler);
		logoutText = findViewById(R.id.setting_quit_text);
		cancelAccountButton = findViewById(R.id.setting_delete_user_text);
		aboutLayout = findViewById(R.id.setting_about_layout);
		backLayout = findViewById(R.id.title_left_btn);
		titleText = findViewById(R.id.title_mid_text);
		// The screen title comes from the "title" extra of the launching intent.
		titleText.setText(getIntent().getStringExtra("title"));
		
		passwordResetLayout = findViewById(R.id.setting_password_change_layout);
		passwordSetupLayout = findViewById(R.id.setting_password_setup_layout);
		gesturePasswordModLayout = findViewById(R.id.setting_gesture_password_mod_layout);

		shareLayout = findViewById(R.id.setting_share_friend_layout);
		accountSecurityLayout = findViewById(R.id.setting_account_security_layout);
		extraLayout = findViewById(R.id.pemission_config_layout);
		contactLayout = findViewById(R.id.setting_ratting_layout);
		cooperationLayout = findViewById(R.id.setting_cooperation_layout);

		gestureSwitch = findViewById(R.id.setting_gesture_switch_btn);

		fingerprintSwitch = findViewById(R.id.setting_fingerprint_switch_btn);

		quickLoginSwitch = findViewById(R.id.setting_quick_login_switch_btn);
		gestureSettingsContainer = findViewById(R.id.setting_gesture_password_mod_layout_container);

		unusedLayout1 = findViewById(R.id.setting_unused_1);
		unusedLayout2 = findViewById(R.id.setting_unused_2);
		loginLayout = findViewById(R.id.setting_login_layout);
		userInfoLayout = findViewById(R.id.setting_user_layout);
		loginHistoryLayout = findViewById(R.id.setting_login_history_layout);

		feedbackLayout = findViewById(R.id.setting_feedback_layout);

		clearCacheLayout = findViewById(R.id.setting_clear_auth_info_layout);

		cacheSizeText = findViewById(R.id.setting_clear_cache_kb_text);

		passwordText = findViewById(R.id.setting_password_text);

		kyxLayout1 = findViewById(R.id.setting_kyx_layout1);

		kyxLayout2 = findViewById(R.id.setting_kyx_layout2);

		deviceManagementLayout = findViewById(R.id.setting_device_management_layout);

		kyxLayout3 = findViewById(R.id.setting_kyx_layout3);

		// Shows the cache size once here; the clear-cache dialog recomputes it after clearing.
		cacheSizeText.setText(CacheManager2.getCacheSize(this));

		passwordResetLayout.setOnClickListener(this);
		passwordSetupLayout.setOnClickListener(this);
		gesturePasswordModLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		cooperationLayout.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		cancelAccountButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		gestureSwitch.setOnClickListener(this);
		fingerprintSwitch.setOnClickListener(this);
		quickLoginSwitch.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		loginHistoryLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		accountSecurityLayout.setOnClickListener(this);
		extraLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		kyxLayout1.setOnClickListener(this);
		kyxLayout2.setOnClickListener(this);
		deviceManagementLayout.setOnClickListener(this);
		kyxLayout3.setOnClickListener(this);

		// 判断是否是设置了密码
		passwordStatus = DictionaryPrefs.getInstance(this).getDefault("isPwd");

		userPhone = DictionaryPrefs.getInstance(this).getUserConfig("user_phone");

		// Picks the label that matches what the setup row will do on click: set a new password for
		// "0", change the existing one for "1".
		if (passwordStatus.equals("0")) {
			passwordText.setText("密码设置");
		} else if (passwordStatus.equals("1")) {
			passwordText.setText("修改密码");
		}

		// 判断是否需要显示注销
		boolean isTourist = "1".equals(ZjsyApplication.getInstance().getUserType2());

		// User type "1" is treated as a guest here and throughout onClick: guests see no logout
		// entry, and the guarded rows send them to login instead.
		if (isTourist) {
			logoutText.setVisibility(View.GONE);
		} else {
			logoutText.setVisibility(View.VISIBLE);
		}

		// Gesture state is stored as the string "true"; the row for changing the gesture is shown
		// only while gestures are enabled.
		if ("true".equals(DictionaryPrefs.getInstance(this).getDefault("user_gestureEnabled"))) {
			gestureSwitch.setImageResource(R.drawable.switch_on);
			gestureSettingsContainer.setVisibility(View.VISIBLE);
		} else {
			gestureSwitch.setImageResource(R.drawable.switch_off);
			gestureSettingsContainer.setVisibility(View.GONE);
		}
		// The fingerprint flag is read per phone number, so each account on the device keeps its
		// own setting.
		if ("true".equals(DictionaryPrefs.getInstance(this).getDefault(userPhone + "user_fingerprint"))) {
			fingerprintSwitch.setImageResource(R.drawable.switch_on);
		} else {
			fingerprintSwitch.setImageResource(R.drawable.switch_off);
		}
		// Quick-login state is read from QuickLoginUtil here and again in onResume.
		if (QuickLoginUtil.isQuickLoginEnabled(this)) {
			quickLoginSwitch.setImageResource(R.drawable.switch_on);
		} else {
			quickLoginSwitch.setImageResource(R.drawable.switch_off);
		}

		// The prompt has to exist before the fingerprint switch is tapped, because onClick calls
		// authenticate on it directly.
		setupFingerprint();
	}

	/**
	 * Uses the main-thread executor so every callback below runs on the UI thread and can touch
	 * views and show toasts. The prompt only offers strong biometrics and has a cancel button. The
	 * state change on success is the only path that turns the fingerprint flag on.
	 */
	public final void setupFingerprint() {
		executor = ContextCompat.getMainExecutor(this);
		biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int i, CharSequence charSequence) {
				super.onAuthenticationError(i, charSequence);
				// Error codes not listed here end the prompt without any message to the user.
				switch (i) {
					case 4: // NO_SPACE
						Toast.makeText(SettingActivity.this, "可用空间不足", Toast.LENGTH_SHORT).show();
						break;
					case 7: // LOCKOUT
						Toast.makeText(SettingActivity.this, "失败次数过多，已锁定，请锁屏并解锁后重新使用", Toast.LENGTH_SHORT).show();
						break;
					case 9: // LOCKOUT_PERMANENT, falls through
						Toast.makeText(SettingActivity.this, "失败次数过多，已锁定，请锁屏并解锁后重新使用", Toast.LENGTH_SHORT).show();
					case 10: // USER_CANCELED
					case 13: // NEGATIVE_BUTTON
						Toast.makeText(SettingActivity.this, "取消了指纹识别", Toast.LENGTH_SHORT).show();
						break;
					case 3: // TIMEOUT
						Toast.makeText(SettingActivity.this, "验证超时", Toast.LENGTH_SHORT).show();
						break;
					case 14: // NO_DEVICE_CREDENTIAL
						Toast.makeText(SettingActivity.this, "尚未设置密码，图案等解锁方式", Toast.LENGTH_SHORT).show();
						break;
				}
			}

			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);

				// On success the switch turns on, the per-phone flag becomes "true", and the
				// current openid is copied under "openid_" plus the phone, so that account's
				// openid is kept next to its flag.
				fingerprintSwitch.setImageResource(R.drawable.switch_on);
				DictionaryPrefs.getInstance(SettingActivity.this).saveDefault(userPhone+"user_fingerprint","true");
				String openid = DictionaryPrefs.getInstance(SettingActivity.this).getDefault("user_openid");
				DictionaryPrefs.getInstance(SettingActivity.this).saveDefault("openid_"+userPhone,openid);
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
				// Called for a rejected fingerprint while the prompt stays open; only a toast is
				// shown and no stored state changes.
				Toast.makeText(SettingActivity.this, "验证失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});

		// The negative button text is required by the library when device credentials are not
		// among the allowed authenticators; pressing it ends in onAuthenticationError with code
		// 13.
		BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder().setTitle("开启指纹").setSubtitle("").setNegativeButtonText("取消").setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG);
		promptInfo = builder.build();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so backing out of a setup screen changes
		// nothing here.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Both the password setup flow (type 1) and the reset flow (type 2) return with code 100;
		// success marks a password as set, so the next tap on the setup row opens the change
		// screen.
		case 100:
			// 密码设置或重置页面返回
			DictionaryPrefs.getInstance(this).saveDefault("isPwd", "1");
			passwordStatus = "1";
			passwordText.setText("修改密码");
			break;
		// Flips the stored gesture state based on its current value, the same way onPostHandle
		// does for 100015. From off it becomes on, with VerifyType "1" and the change-gesture row
		// shown.
		case 200:
			// 手势密码设置页面返回
			if ("true".equals(DictionaryPrefs.getInstance(this).getDefault("user_gestureEnabled"))) {
				// 设置为不启用手势
				DictionaryPrefs.getInstance(this).saveDefault("user_gestureEnabled", "false");
				PrefsUtil.saveValue(this, "VerifyType", "0");
				gestureSwitch.setImageResource(R.drawable.switch_off);
				gestureSettingsContainer.setVisibility(View.GONE);
			} else {
				DictionaryPrefs.getInstance(this).saveDefault("user_gestureEnabled", "true");
				PrefsUtil.saveValue(this, "VerifyType", "1");
				gestureSwitch.setImageResource(R.drawable.switch_on);
				gestureSettingsContainer.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every registered row shares this handler; rows are told apart only by view id.
		int id = v.getId();
		if (id == R.id.setting_about_layout) {
			Intent intent = new Intent(SettingActivity.this, AboutActivity.class);// "关于我们"
			this.startActivity(intent);
		} else if (id == R.id.title_left_btn) {
			this.finish();
		} else if (id == R.id.setting_login_layout) {
			ZjsyApplication.getInstance().startLoginActivity(this, "");
		} else if (id == R.id.setting_user_layout) {
			// Guests go to login, user type "-1" goes to the verification screen, and every other
			// type sees the user info page.
			boolean isTourist = "1".equals(ZjsyApplication.getInstance().getUserType2());
			if (isTourist) {
				ZjsyApplication.getInstance().startLoginActivity(this, "");
				return;
			}
			
			boolean isNoAuth = "-1".equals(ZjsyApplication.getInstance().getUserType2());
			if (isNoAuth) {
				startActivity(new Intent(SettingActivity.this, AuthMainActivity.class));
			} else {
				startActivity(new Intent(SettingActivity.this, UserInfoActivity.class));
			}

		} else if (id == R.id.setting_password_setup_layout) {
			// 密码设置
			boolean isTourist = "1".equals(ZjsyApplication.getInstance().getUserType2());
			if (isTourist) {
				ZjsyApplication.getInstance().startLoginActivity(this, "");
				return;
			}
			// With no password yet this starts BackPasswordActivity for result so onActivityResult
			// can record the new state. With a password it opens the change screen without waiting
			// for a result.
			if (passwordStatus.equals("0")) {
				Intent intent = new Intent(SettingActivity.this, BackPasswordActivity.class);
				intent.putExtra("type", 1);
				SettingActivity.this.startActivityForResult(intent, 100);
			} else if (passwordStatus.equals("1")) {
				Intent intent = new Intent(SettingActivity.this, SettingModPswActivity.class);
				this.startActivity(intent);
			}

		} else if (id == R.id.setting_password_change_layout) {
			// 密码重置
			boolean isTourist = "1".equals(ZjsyApplication.getInstance().getUserType2());
			if (isTourist) {
				ZjsyApplication.getInstance().startLoginActivity(this, "");
				return;
			}

			// The reset always uses type 2 and request code 100, so a successful reset also marks
			// a password as set.
			Intent intent = new Intent(SettingActivity.this, BackPasswordActivity.class);
			intent.putExtra("type", 2);
			SettingActivity.this.startActivityForResult(intent, 100);

		} else if (id == R.id.setting_gesture_switch_btn) { // 手势解锁
			boolean isTourist = "1".equals(ZjsyApplication.getInstance().getUserType2());
			if (isTourist) {
				ZjsyApplication.getInstance().startLoginActivity(this, "");
				return;
			}

			// A stored gesture counts as present unless the value is empty or the text "null". In
			// that case the server is asked to flip the flag: an enabled gesture sends "0", a
			// disabled one "1". Local state changes only when onPostHandle sees success. Without a
			// stored gesture, the setup screen is opened for result 200.
			String isMoDpwd = DictionaryPrefs.getInstance(this).getDefault("user_gestureCipher");
			if (!"null".equals(isMoDpwd) && !"".equals(isMoDpwd)) {
				if ("true".equals(DictionaryPrefs.getInstance(this).getDefault("user_gestureEnabled"))) {
					requestGestureFlag("0");
				} else {
					requestGestureFlag("1");
				}
			} else {
				Intent intent = new Intent(SettingActivity.this, SetGirdPasswordActivity.class);
				intent.putExtra("isSet", true);
				SettingActivity.this.startActivityForResult(intent, 200);
			}
		} else if (id == R.id.setting_fingerprint_switch_btn) { // 指纹解锁
			boolean isTourist = "1".equals(ZjsyApplication.getInstance().getUserType2());
			if (isTourist) {
				ZjsyApplication.getInstance().startLoginActivity(this, "");
				return;
			}

			// Turning fingerprint off is done locally with no prompt. Turning it on first checks
			// the device, then needs a successful prompt, whose callback stores the flag.
			if ("true".equals(DictionaryPrefs.getInstance(this).getDefault(userPhone + "user_fingerprint"))) {
				fingerprintSwitch.setImageResource(R.drawable.switch_off);
				DictionaryPrefs.getInstance(this).saveDefault(userPhone + "user_fingerprint","false");
			}else {
				if (checkFingerprintAvailable()) {
					biometricPrompt.authenticate(promptInfo);
				}
			}
		} else if (id == R.id.setting_quick_login_switch_btn) { // 快速登录
			QuickLoginUtil.toggleQuickLogin(this);
		} else if (id == R.id.setting_gesture_password_mod_layout) {
			boolean isTourist = "1".equals(ZjsyApplication.getInstance().getUserType2());
			if (isTourist) {
				ZjsyApplication.getInstance().startLoginActivity(this, "");
				return;
			}
			// 手势密码设置
			Intent intent = new Intent(SettingActivity.this, SetGirdPasswordActivity.class);
			intent.putExtra("isMod", "1");
			this.startActivity(intent);
		} else if (id == R.id.setting_feedback_layout) {
			// The feedback page URL is read from the theme configuration at tap time and opened in
			// the in-app web page.
			String feedbackUrl = ThemeSettings.getConfig(this, "introduction_page_url");
			System.out.println("--about---feedbackurl-----" + feedbackUrl);
			ModuleNavigator.openWebPage(this, "about", "意见反馈", feedbackUrl);
		} else if (id == R.id.setting_share_friend_layout) {
			// The share and cooperation rows do nothing when their URL key is missing from the
			// configuration.
			if (ThemeSettings.hasConfig(this, "share_friend_url")) {
				ModuleNavigator.openWebPage(this, "config", "推荐给好友", ThemeSettings.getConfig(this, "share_friend_url"));
			}
		} else if (id == R.id.setting_cooperation_layout) {
			if (ThemeSettings.hasConfig(this, "cooperation_page_url")) {
				ModuleNavigator.openWebPage(this, "config", "诚邀合作", ThemeSettings.getConfig(this, "cooperation_page_url"));
			}
		} else if (id == R.id.setting_account_security_layout) {
			Intent intent = new Intent(SettingActivity.this, BackpasswordMainActivity.class);// "账号安全"
			intent.putExtra("title", "账号安全");
			this.startActivity(intent);
		} else if (id == R.id.setting_ratting_layout) {
			// The store intent is started only when some app can handle it, so a device without a
			// market app does not crash here.
			Intent intent = AppStoreUtils.buildMarketIntent(SettingActivity.this);
			if (!AppStoreUtils.isIntentUnhandled(this, intent)) {
				this.startActivity(intent);
			}
		} else if (id == R.id.setting_quit_text) {
			// Logout needs confirmation; only onConfirm sends the logout request, and that
			// request's result finishes the screen.
			final MessageDialog promptDialog = new MessageDialog(SettingActivity.this, "退出", "确定退出应用吗？", "确定", "取消");
			promptDialog.show();
			promptDialog.setListener(new MessageDialog.MessageListener() {
				@Override
				public void onCancel() {
					promptDialog.dismiss();
				}

				@Override
				public void onConfirm() {
					promptDialog.dismiss();
					logout();
				}
			});
		} else if (id == R.id.setting_delete_user_text) {
			// Account cancellation uses the same confirm-then-request pattern; onPostHandle code
			// 100090 handles the reply.
			final MessageDialog promptDialog = new MessageDialog(SettingActivity.this, "提示", "确定注销用户吗？", "确定", "取消");
			promptDialog.show();
			promptDialog.setListener(new MessageDialog.MessageListener() {
				@Override
				public void onCancel() {
					promptDialog.dismiss();
				}

				@Override
				public void onConfirm() {
					promptDialog.dismiss();
					cancelAccount();
				}
			});
		} else if (id == R.id.setting_clear_auth_info_layout) {
			// Any exception while clearing is printed and swallowed. The size label is then
			// recomputed anyway, so it shows whatever is left.
			final MessageDialog clearCacheDialog = new MessageDialog(SettingActivity.this, "提示", "确定清空缓存吗？", "确定", "取消");
			clearCacheDialog.show();
			clearCacheDialog.setListener(new MessageDialog.MessageListener() {
				@Override
				public void onCancel() {
					clearCacheDialog.dismiss();
				}

				@Override
				public void onConfirm() {
					clearCacheDialog.dismiss();
					try {
						AppDialogUtil.dismissAll();
						CacheManager2.clearAllCache(SettingActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					cacheSizeText.setText(CacheManager2.getCacheSize(SettingActivity.this));

				}
			});
		} else if (id == R.id.setting_kyx_layout1) {
			// Each of these three rows opens a module menu through ModuleNavigator using a fixed
			// key.
			ModuleNavigator.launchMenu(this, "kyx_f609861d4964");
		} else if (id == R.id.setting_kyx_layout2) {
			ModuleNavigator.launchMenu(this, "kyx_ccb19c460b1b");
		} else if (id == R.id.setting_kyx_layout3) {
			ModuleNavigator.launchMenu(this, "kyx_057c9f9aedd4");
		}else if(id==R.id.setting_login_history_layout){
			startActivity(new Intent(this,LoginHistoryActivity.class));
		} else if (id == R.id.setting_device_management_layout) {
			// 设备管理
			boolean isTourist = "1".equals(ZjsyApplication.getInstance().getUserType2());
			if (isTourist) {
				ZjsyApplication.getInstance().startLoginActivity(this, "");
				return;
			}
			startActivity(new Intent(this, DeviceManagementActivity.class));
		} else if (id ==R.id.pemission_config_layout ) {
			// Permission settings open for every user, guests included.
			startActivity(new Intent(this, PermissionSettingActivity.class));
		}
	}

	/**
	 * 退出按钮
	 */
	public final void logout() {

		// Builds the signed logout request: the signature is the MD5 of the query built from
		// openid, t and sign_type. "sign" is added only afterwards, so it is not part of its own
		// input. The wait dialog stays up until onPostHandle dismisses it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", DictionaryPrefs.getInstance(this).getDefault("user_openid"));
		params.put("t", TimeUtils.currentTime());
		params.put("sign_type", "md5");
		String signString = Md5Util.md5(QueryStrings.buildSignedQuery(params));
		params.put("sign", signString);
		requestManager.request(100137, params);

		showWaitDialog(true);
	}

	@Override
	public void onPostHandle(int requestCode, Object responseObj, int errorCode, String errMsg) {
		// The wait dialog is dismissed for every reply, including those from requests that never
		// showed one.
		super.onPostHandle(requestCode, responseObj, errorCode, errMsg);
		dismissWaitDialog();
		if (ModuleNavigator.isSuccessCode(errorCode)) {
			switch (requestCode) {
			// Mirrors the code-200 branch of onActivityResult: success flips the stored flag,
			// VerifyType and the switch to the opposite of the current stored state.
			case 100015: // 开启或关闭手势
				if ("true".equals(DictionaryPrefs.getInstance(this).getDefault("user_gestureEnabled"))) {
					// 设置为不启用手势
					DictionaryPrefs.getInstance(this).saveDefault("user_gestureEnabled", "false");
					PrefsUtil.saveValue(this, "VerifyType", "0");
					gestureSwitch.setImageResource(R.drawable.switch_off);
					gestureSettingsContainer.setVisibility(View.GONE);
				} else {
					DictionaryPrefs.getInstance(this).saveDefault("user_gestureEnabled", "true");
					PrefsUtil.saveValue(this, "VerifyType", "1");
					gestureSwitch.setImageResource(R.drawable.switch_on);
					gestureSettingsContainer.setVisibility(View.VISIBLE);
				}
				break;
			case 100137: // 退出登录
				// Logout success clears the session at application level, writes a "logout"
				// record, and closes the screen. A logout failure only toasts the server message,
				// and failures of other requests go to ModuleNavigator.showError.
				ZjsyApplication.getInstance().logout();
				RecordManager.getInstance(this).addRecord("logout", "", "");
				finish();
				break;
			case 100090: // 用户注销
				// After cancellation the stored account is blanked, so the login screen opened
				// next has no account filled in.
				DictionaryPrefs.getInstance(this.getApplicationContext()).saveDefault("user_account", "");

				ZjsyApplication.getInstance().startLoginActivity(this, "");
				finish();
				break;
			case 100024: // 修改手势密码
				// Opens the gesture change screen the same way the change-gesture row does.
				Intent intent = new Intent(SettingActivity.this, SetGirdPasswordActivity.class);
				intent.putExtra("isMod", "1");
				this.startActivity(intent);
				break;
			default:
				break;
			}
		} else if (requestCode == 100137) {
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		} else {
			ModuleNavigator.showError(this, requestCode, errorCode, errMsg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads quick-login state each time the screen returns to the front, so the switch
		// matches whatever was stored while it was hidden.
		if (QuickLoginUtil.isQuickLoginEnabled(this)) {
			quickLoginSwitch.setImageResource(R.drawable.switch_on);
		} else {
			quickLoginSwitch.setImageResource(R.drawable.switch_off);
		}
	}

	/**
	 * 开启或关闭手势功能接口
	 *
	 * @param type
	 *            0:关闭 1：启用
	 */
	public final void requestGestureFlag(String type) {
		// Uses the same signing scheme as logout, but gestureFlag is included in the signed data.
		// Unlike logout, no wait dialog is shown. Example: with gestures enabled, onClick passes
		// "0", and on success onPostHandle turns the stored flag to "false".
		Map<String, String> params = new HashMap<String, String>();
		params.put("gestureFlag", type);
		params.put("openid", DictionaryPrefs.getInstance(this).getDefault("user_openid"));
		params.put("t", TimeUtils.currentTime());
		params.put("sign_type", "md5");
		String signString = Md5Util.md5(QueryStrings.buildSignedQuery(params));
		params.put("sign", signString);
		requestManager.request(100015, params);
	}

	/**
	 * 用户注销
	 */
	public final void cancelAccount() {
		// Sends only the stored user id, with no timestamp, signature or wait dialog; the reply is
		// handled under code 100090.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", DictionaryPrefs.getInstance(this).getDefault("user_id"));
		requestManager.request(100090, params);
	}

	/**
	 * 校验当前设备是否支持指纹功能
	 */
	public final boolean checkFingerprintAvailable() {
		// Only BIOMETRIC_SUCCESS returns true. The three listed errors show a toast and return
		// false, and any other status returns false with no message, so the prompt is not shown.
		BiometricManager checker = BiometricManager.from(this);
		int result = checker.canAuthenticate(15);
		switch (result) {
			case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
				Toast.makeText(this, "您还没有录入指纹", Toast.LENGTH_SHORT).show();
				return false;
			case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
				Toast.makeText(this, "您的系统不支持指纹功能", Toast.LENGTH_SHORT).show();
				return false;
			case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
				Toast.makeText(this, "指纹识别功能不可用", Toast.LENGTH_SHORT).show();
				return false;
			case BiometricManager.BIOMETRIC_SUCCESS:
				return true;
		}
		return false;
	}
}
