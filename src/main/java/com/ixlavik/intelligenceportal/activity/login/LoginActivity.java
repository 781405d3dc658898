/*
 * The login screen. It takes a user name and password, suggests saved names with phone numbers
 * masked, and sends either a normal login under request code 37 or a tourist login under code 2990
 * through NetworkRequest. Each reply arrives as an ApiResult in the four-argument onPostHandle,
 * which unwraps the data and passes it to the two other overloads in turn. On a successful login
 * it saves the checkbox flags and derived password values in the "spName" preferences, fills the
 * IpApplication session fields, and picks the next screen from gridType, isFromOther and the
 * stored VerifyType. Replies under code 544 carry version data; when no newer version is reported
 * and auto login is on, they trigger sendLogin. A partial wake lock is held while the screen is in
 * front, and a static instance lets other code reach the live screen through current().
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.updateapp.UpdDialogActivity;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;

import app.config.AppConstants;
import app.config.ZhimaManager;
import app.dialog2.LoadingDialog;
import app.network.NetworkRequest;
import app.util.AppDialogUtil;
import app.util.AppFileManager;
import app.util.CipherUtil;
import lib.portal.common.util.TouristCipher;
import app.shared.core.util.LoginNameCipher;
import app.util.Md5Util;
import app.shared.core.util.NotifyManager;
import app.util.PrefsUtil;
import app.util2.MaskUtils;
import app.history.SearchHistory;
import app.shared.core.util.intent.IntentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Set to the screen that last ran onCreate. onDestroy clears it only if it still points to
	 * that same screen, so destroying an older instance does not wipe a newer one.
	 */
	private static LoginActivity instance = null;
	private AutoCompleteTextView userNameInput;
	private EditText passwordInput;

	private CheckBox autoLoginCheckBox;
	private CheckBox rememberPwdCheckBox;
	private Button loginButton;
	private TextView backPasswordText;// 忘记密码
	private TextView touristLoginText;
	private TextView registerText;
	/**
	 * The login button sets this to false and the tourist link sets it to true; it is read in the
	 * failed code-37 branch.
	 */
	private boolean isTouristLogin = true;

	/**
	 * Uses 0 for on and 1 for off, the same values stored under "blnAutoLogin". The default of 1
	 * means auto login is off.
	 */
	private int autoLoginFlag = 1;
	/**
	 * Same 0-on, 1-off convention as autoLoginFlag; 0 means the user name is remembered, stored
	 * under "blnRemindPas".
	 */
	public int remindPasswordFlag;
	/**
	 * Read from "loginout" on the default path and forced to 1 when gridType is "0". Auto login
	 * only sends a request when this is 0.
	 */
	private int loginOutFlag;
	private SharedPreferences preferences;

	/**
	 * The adapter actually attached to the name field. It holds display strings, with phone
	 * numbers masked.
	 */
	private ArrayAdapter<String> historyAdapter = null;// 历史登录名的Adapter
	/**
	 * The SearchHistory adapter holding the raw saved names. savedNameList is copied from it.
	 */
	private ArrayAdapter<String> savedNamesAdapter = null;// 历史登录名的Adapter
	/**
	 * Raw saved names in dropdown order, used to map a masked choice back to the full number.
	 */
	private List<String> savedNameList = new ArrayList<String>();

	private ImageButton clearUserNameButton;
	private ImageButton clearPasswordButton;

	private RelativeLayout rootLayout;

	private PowerManager.WakeLock wakeLock = null;
	/**
	 * When true, getUserName returns savedUserName instead of the masked text shown in the field.
	 */
	private boolean usingSavedName = false;
	/**
	 * Starts true so the first onTextChanged call, caused by initRes filling or blanking the
	 * field, is not treated as a user edit that would clear a restored name.
	 */
	private boolean ignoreTextChange = true;
	/**
	 * The full phone number behind a masked entry in the field.
	 */
	private String savedUserName = "";
	private String gridType;

	private boolean isFromOther;
	/**
	 * Time of the last back press in milliseconds. A second press within 2000 ms of it exits the
	 * app.
	 */
	private long lastBackPressTime;
	/**
	 * Created by sendLogin and dismissed at the end of both onPostHandle overloads.
	 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login2);
		// The extra defaults to true, so cookies are cleared unless the caller passes false.
		if (getIntent().getBooleanExtra("clearcookies", true)) {
			// 根据启动参数清空cookies
			AppDialogUtil.clearCookies();
		}

		isFromOther = getIntent().getBooleanExtra("isFromOther", false);

		instance = this;
		preferences = getSharedPreferences("spName",
				MODE_PRIVATE);
		// gridType decides how initRes restores the fields: null or empty uses the saved
		// preferences, "0" restores the name but leaves remember unchecked, and "1" blanks
		// everything.
		gridType = getIntent().getStringExtra("gridtype");

		// 初始化各个资源
		initRes();

		// 设置用户名下拉提示历史功能
		setupUserNameDropdown();

		// Called directly so isFromOther is read through the same path later intents take.
		onNewIntent(getIntent());
		// 调用版本更新检查接口
		checkUpdateAppByAllQueryConfig();

		// 保持CPU唤醒
		if (wakeLock == null) {
			// The partial lock keeps the CPU running while this screen is shown. onPause releases
			// it, onResume takes it again, and onDestroy drops it.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "login");
			wakeLock.acquire();
		}
	}

	@Override
	protected void onDestroy() {
		// 释放唤醒锁
		if (wakeLock != null) {
			// The isHeld check is needed because onPause may already have released the lock, and
			// releasing a lock that is not held throws.
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		isFromOther = getIntent().getBooleanExtra("isFromOther", false);

	}

	@Override
	public void onResume() {
		super.onResume();
		IpApplication.isHomeBlocked = false;
		// Re-acquires the lock released in onPause; the null check covers a screen already past
		// onDestroy.
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	/**
	 * 登录页面控件初始化
	 */
	private void initRes() {

		userNameInput = (AutoCompleteTextView) this
				.findViewById(R.id.login_user_name_input);

		// With a threshold of 1, suggestions appear after a single typed character.
		userNameInput.setThreshold(1);
		passwordInput = (EditText) this
				.findViewById(R.id.login_password_input);

		// 自动登录
		autoLoginCheckBox = (CheckBox) this
				.findViewById(R.id.greenrobot_checkbox);
		// 记住用户名
		rememberPwdCheckBox = (CheckBox) this
				.findViewById(R.id.greenrobot_checkbox_user_name);
		// 登录
		loginButton = (Button) this.findViewById(R.id.login_button);
		// 忘记密码
		backPasswordText = (TextView) this
				.findViewById(R.id.login_back_password);
		// 游客登录
		touristLoginText = (TextView) this
				.findViewById(R.id.login_tourist_login);

		registerText = (TextView) this.findViewById(R.id.login_register);

		// 清空输入框
		clearUserNameButton = (ImageButton) this
				.findViewById(R.id.clearUserNameButton);
		clearPasswordButton = (ImageButton) this
				.findViewById(R.id.clearPasswordButton);

		rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);

		userNameInput
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						try {
							// The dropdown shows masked numbers, so the chosen text is compared
							// with the masked form of each saved name to recover the full value.
							// Text with no match is kept as shown.
							String shown = (String) adapterView
									.getItemAtPosition(position);
							String selectedItem = shown;
							for (String name : savedNameList) {
								String display = MaskUtils.isPhoneNumber(name)
										? MaskUtils.maskPhoneNumber(name) : name;
								if (display.equals(shown)) {
									selectedItem = name;
									break;
								}
							}
							// Only phone numbers are masked in the field, so only they need the
							// saved copy; other names are read straight from the field by
							// getUserName.
							if (MaskUtils.isPhoneNumber(selectedItem)) {
								savedUserName = selectedItem;
								usingSavedName = true;
							} else {
								usingSavedName = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		userNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() != 0) {
					if (userNameInput.isFocused()) {// 若EditText获得焦点，则显示删除button
						clearUserNameButton.setVisibility(View.VISIBLE);
					} else {
						clearUserNameButton.setVisibility(View.GONE);
					}
				} else {// 输入框内容为空，隐藏“删除”button
					clearUserNameButton.setVisibility(View.GONE);
				}
				// A masked saved number cannot be edited in place. After one is restored, any user
				// change, such as deleting one character, empties the field and clears
				// usingSavedName, and getUserName then reads the field again.
				if (usingSavedName && !ignoreTextChange) {
					usingSavedName = false;
					if (s.length() != 0) { // 修改已保存的用户名时清空输入框
						userNameInput.setText("");
						clearUserNameButton.setVisibility(View.GONE);
					}
				}
				// One-shot: only the first text change is skipped.
				if (ignoreTextChange) {
					ignoreTextChange = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() != 0) {
					if (passwordInput.isFocused()) {// 若EditText获得焦点，则显示删除button
						clearPasswordButton.setVisibility(View.VISIBLE);
					} else {
						clearPasswordButton.setVisibility(View.GONE);
					}
				} else {// 输入框内容为空，隐藏“删除”button
					clearPasswordButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		userNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Editable edit = userNameInput.getText();
					if (edit != null && edit.length() != 0) {
						clearUserNameButton.setVisibility(View.VISIBLE);
					} else {
						clearUserNameButton.setVisibility(View.GONE);
					}
				} else {
					clearUserNameButton.setVisibility(View.GONE);
				}
			}
		});

		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Editable edit = passwordInput.getText();
					if (edit != null && edit.length() != 0) {
						clearPasswordButton.setVisibility(View.VISIBLE);
					} else {
						clearPasswordButton.setVisibility(View.GONE);
					}
				} else {
					clearPasswordButton.setVisibility(View.GONE);
				}
			}
		});

		rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the background moves focus to the et_temp view and hides the keyboard.
				// HIDE_NOT_ALWAYS leaves alone a keyboard the user opened explicitly.
				try {
					passwordInput.clearFocus();
					userNameInput.clearFocus();
					findViewById(R.id.et_temp).requestFocus(); // 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive() && getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Giving focus to et_temp and the root layout at startup keeps either input field from
		// taking focus when the screen opens.
		findViewById(R.id.et_temp).requestFocus(); // 隐藏软键盘
		rootLayout.requestFocus();

		// Clicks go to this class's onClick; the touch listener only recolours the three text
		// links.
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		backPasswordText.setOnClickListener(this);
		touristLoginText.setOnClickListener(this);
		backPasswordText.setOnTouchListener(this);
		touristLoginText.setOnTouchListener(this);
		registerText.setOnTouchListener(this);
		clearUserNameButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);

		// Default path. A missing "blnRemindPas" reads as 1 (not remembered), and a missing
		// "loginout" reads as 0, which allows auto login.
		if (gridType == null || "".equals(gridType)) {
			remindPasswordFlag = preferences.getInt("blnRemindPas", 1);
			loginOutFlag = preferences.getInt("loginout", 0);

			// 页面初始化的时候 判断值
			if (remindPasswordFlag == 0) {
				rememberPwdCheckBox.setChecked(true);
				String history = preferences.getString("username", "");
				if (MaskUtils.isPhoneNumber(history)) {
					savedUserName = history;
					history = MaskUtils.maskPhoneNumber(history);
					usingSavedName = true;
				}

				userNameInput.setText(history);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				Editable etext = userNameInput.getText();
				Selection.setSelection(etext, etext.length());
			} else {
				userNameInput.setText("");
				passwordInput.setText("");
			}
		} else {
			// gridType "0" also loads the auto-login flag but sets loginOutFlag to 1, so the
			// code-544 handling never sends a login on its own. The remember box stays unchecked
			// even when a name is restored.
			if ("0".equals(gridType)) {
				autoLoginFlag = preferences.getInt("blnAutoLogin", 1);
				remindPasswordFlag = preferences.getInt("blnRemindPas", 1);
				loginOutFlag = 1;
				// 页面初始化的时候 判断值
				if (remindPasswordFlag == 0) {
					rememberPwdCheckBox.setChecked(false);
					String history = preferences.getString("username", "");
					if (MaskUtils.isPhoneNumber(history)) {
						savedUserName = history;
						history = MaskUtils.maskPhoneNumber(history);
						usingSavedName = true;
					}

					userNameInput.setText(history);
					Editable etext = userNameInput.getText();
					Selection.setSelection(etext, etext.length());
				} else {
					userNameInput.setText("");
					passwordInput.setText("");
				}
			} else if ("1".equals(gridType)) {
				// gridType "1" blanks both fields and both boxes; the flags keep their field
				// defaults until a successful login re-reads them from the boxes.
				userNameInput.setText("");
				passwordInput.setText("");
				autoLoginCheckBox.setChecked(false);
				rememberPwdCheckBox.setChecked(false);
			}
		}

		// These listeners are attached after the restore above, so the setChecked calls there do
		// not change the flags. Checking auto login also checks remember, because auto login needs
		// the saved name.
		autoLoginCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							autoLoginCheckBox.setChecked(true);
							rememberPwdCheckBox.setChecked(true);
							autoLoginFlag = 0;
							remindPasswordFlag = 0;
						} else {
							autoLoginCheckBox.setChecked(false);
							autoLoginFlag = 1;
						}

					}
				});

		rememberPwdCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking remember also unchecks auto login. Calling setChecked with
						// the state a box already has does not fire its listener again, so the two
						// listeners do not loop.
						if (isChecked) {
							rememberPwdCheckBox.setChecked(true);
							remindPasswordFlag = 0;

						} else {
							remindPasswordFlag = 1;
							autoLoginCheckBox.setChecked(false);
							rememberPwdCheckBox.setChecked(false);
						}
					}
				});

	}

	@Override
	public void onBackPressed() {

		// Presses at 0 ms and 1500 ms exit: the exit is logged, verifyToken is cleared, the screen
		// finishes and the app exits. Presses at 0 ms and 2500 ms only restart the window and show
		// the toast again.
		if (System.currentTimeMillis() - lastBackPressTime < 2000) {
			RecordManager.getInstance(LoginActivity.this).addLogin("exit", "关闭app");
			IpApplication.getInstance().putUserPref("verifyToken", "");

			IpApplication.locationReady = false;
			finish();
			IpApplication.getInstance().exitApp();
		} else {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(LoginActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clearUserNameButton:// 清空用户名输入框
				userNameInput.setText("");
				break;
			case R.id.clearPasswordButton:// 清空密码输入框
				passwordInput.setText("");
				break;
			case R.id.login_button:
				// The name is read through getUserName, so a masked saved number yields its full
				// value. An empty name or an empty password shows a toast and sends nothing.
				isTouristLogin = false;
				if (getUserName() == null || "".equals(getUserName().toString())) {
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.login_msg),
							Toast.LENGTH_LONG).show();
					break;
				}

				if (passwordInput.getText() == null
						|| "".equals(passwordInput.getText().toString())) {
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.pwdLengthIsShort),
							Toast.LENGTH_LONG).show();

					break;
				}

				// The name is saved to history before the request is sent, so names from failed
				// attempts also appear in the dropdown.
				SearchHistory.getInstance(this).saveHistory(
						"SaveUserName",
						"SaveUserNameSize", getUserName());

				// The login name is sent encrypted by LoginNameCipher, and the password as a
				// salted MD5 of the field text.
				String account = getUserName();
				account = LoginNameCipher.encrypt(account);

				this.sendLogin(account,
						Md5Util.md5WithSalt(passwordInput.getText().toString()));
				break;
			case R.id.login_back_password:
				// The password recovery screen opens only when a network is available;
				// ZhimaManager is set inactive first.
				if (AppDialogUtil.isNetworkAvailable(this)) {
					ZhimaManager.getInstance(this).setActive(false);
					Intent intent = new Intent(this,
							BackPasswordActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.login_tourist_login:
				// The verify token is cleared before the tourist request so the old session's
				// token is not left in place.
				isTouristLogin = true;
				IpApplication.getInstance().putUserPref("verifyToken",
						"");

				requestTouristLogin();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
			case R.id.login_tourist_login:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touristLoginText.setTextColor(0xFFAE2827);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touristLoginText.setTextColor(getResources().getColor(
							R.color.blue));
				}
				break;
			case R.id.login_back_password:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					backPasswordText.setTextColor(0xFFAE2827);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					backPasswordText.setTextColor(getResources().getColor(
							R.color.blue));
				}
				break;
			case R.id.login_register:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					registerText.setTextColor(0xFFAE2827);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					registerText.setTextColor(getResources().getColor(
							R.color.yellow));
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Handles the code-37 login reply and the code-544 version reply. Whatever the outcome, the
	 * popup and loading dialogs are dismissed at the end.
	 */
	@Override
	public void onPostHandle(int what, Object object, boolean isSuccess,
							 int code) {
		super.onPostHandle(what, object, isSuccess, code);
		if (isSuccess) {
			if (what == 37) {
				JSONObject jsonObject = (JSONObject) object;
				// A reply tagged data_type_cache 2 while caching is enabled returns here before
				// any state changes, and the dialogs stay open as well.
				if (IpApplication.getInstance().isDataCacheEnabled()
						&& jsonObject.optInt("data_type_cache", -1) == 2) {
					return;
				}
				IpApplication.getInstance().setOwnerName(
						IpApplication.getInstance().getUserIdStr());

				// A resultFlag of 1 means success; 2 to 5 each show a specific toast; any other
				// value shows retMessage, or a generic message when retMessage is empty.
				int resultFlag = jsonObject.optInt("resultFlag");
				String retMessage = jsonObject.optString("retMessage");
				if (resultFlag == 2) {
					RecordManager.getInstance(LoginActivity.this).addLogin("loginFail", "登录失败");
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.user_no),
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 3) {
					RecordManager.getInstance(LoginActivity.this).addLogin("loginFail", "登录失败");
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.user_stop),
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 4) {
					RecordManager.getInstance(LoginActivity.this).addLogin("loginFail", "登录失败");
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.user_pwd),
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 5) {
					RecordManager.getInstance(LoginActivity.this).addLogin("loginFail", "登录失败");
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.user_limit),
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 1) { // 登录成功
					clearLegacyUserData();

					SharedPreferences.Editor editor = preferences.edit();
					// The flags are re-read from the boxes so the stored values match what the
					// user sees when the login succeeds.
					remindPasswordFlag = rememberPwdCheckBox.isChecked() ? 0 : 1;
					autoLoginFlag = autoLoginCheckBox.isChecked() ? 0 : 1;
					// When the name is remembered, several values derived with CipherUtil and
					// Md5Util are stored under the AppConstants keys: the salted hash of the
					// password encrypted with cipherKey, random UUIDs encrypted with cipherKey or
					// its hash, and a double-hashed password encrypted with a double-hashed key.
					if (remindPasswordFlag == 0) {
						String inputVerfiCode = passwordInput.getText().toString();
						String laa = CipherUtil.encrypt(
								Md5Util.md5WithSalt(inputVerfiCode),
								AppConstants.cipherKey);
						editor.putString(AppConstants.sessionLoginKey, laa);
						String kk = CipherUtil.encrypt(UUID.randomUUID()
										.toString(),
								AppConstants.cipherKey);
						editor.putString("password", kk);
						editor.putString(
								AppConstants.passwordKey,
								CipherUtil
										.encrypt(
												Md5Util.md5WithSalt(Md5Util
														.md5WithSalt(inputVerfiCode)),
												Md5Util.md5WithSalt(Md5Util
														.md5WithSalt(AppConstants.cipherKey))));
						String qq = CipherUtil.encrypt(
								Md5Util.md5WithSalt(inputVerfiCode),
								Md5Util.md5WithSalt(AppConstants.cipherKey));
						editor.putString(AppConstants.password3Key, qq);

						String uuid = UUID.randomUUID().toString();
						String cipherKey = Md5Util
								.md5WithSalt(AppConstants.cipherKey);
						String oo = CipherUtil.encrypt(uuid, cipherKey);
						editor.putString(AppConstants.password4Key, oo);
					}
					// The name stored here comes from getUserName, so it is the full number rather
					// than the masked text, and it is written even when remember is off.
					editor.putString("username", getUserName());
					editor.putInt("blnAutoLogin", autoLoginFlag);
					editor.putInt("blnRemindPas", remindPasswordFlag);
					editor.commit();

					IpApplication.getInstance().setUserId(
							jsonObject.optString("userId"));
					IpApplication.getInstance().setRoleAuth(
							jsonObject.optString("isRoleAuth"));
					IpApplication.getInstance().setTelPhone(
							jsonObject.optString("mobile"));
					IpApplication.getInstance().setIdNumber(
							jsonObject.optString("idNumber"));
					IpApplication.getInstance().setUserType(
							jsonObject.optString("realNameState"));
					IpApplication.getInstance().setHasLianTong(
							jsonObject.optString("hasLianTong"));
					IpApplication.getInstance().setBaseUrl(
							IpApplication.noValue);
					IpApplication.getInstance().setDevelopFlag(
							jsonObject.optString("developFlag"));
					IpApplication.getInstance().putUserPref("verifyToken",
							jsonObject.optString("token"));

					IpApplication.getInstance().setGridPage(
							jsonObject.optString("squred"));

					// A per-name preferences file, "setting_date_" plus the session login name,
					// stores the squred value under "gridpassword".
					SharedPreferences share = getSharedPreferences(
							"setting_date_"
									+ IpApplication.getInstance()
											.getSessionLoginName(),
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					edit.putString("gridpassword", IpApplication
							.getInstance().getGridPage());
					edit.commit();
					// One gesture store: the zj screens and LocusPassWordView read this one.
					DictionaryPrefs.getInstance(this).saveDefault("user_gestureCipher", IpApplication.getInstance().getGridPage());

					IpApplication.getInstance().encodeUserId();
					IpApplication.getInstance().finishOtherActivities(this);
					ZhimaManager.initialized = true;
					ZhimaManager.sentinelFirst = ZhimaManager.sentinelSecond;
					AppConstants.downloadDir = IpApplication.getInstance()
							.getUserIdStr();
					String userName = jsonObject.optString("userName");
					IpApplication.displayName = userName;
					IpApplication.getInstance().setUserName(userName);

					// If no VerifyType is stored yet but the server returned a squred value,
					// VerifyType becomes "1", which also makes the branch below skip
					// VerifyTypeActivity.
					if ((PrefsUtil.getPref(this, "String", "VerifyType") == null || ""
							.equals(PrefsUtil.getPref(this, "String",
									"VerifyType")))
							&& IpApplication.getInstance().getGridPage() != null
							&& !"".equals(IpApplication.getInstance()
									.getGridPage())) {
						PrefsUtil.setPref(this, "VerifyType", "1");
					}

					// With gridType "0" and realNameState other than "2", the main screen opens
					// with the grid password setup above it, and this screen is not finished.
					// Otherwise a caller that set isFromOther gets RESULT_OK; all other cases open
					// VerifyTypeActivity or the main screen and then finish.
					if ("0".equals(gridType)
							&& !"2".equals(jsonObject.optString("realNameState"))) {
						Intent intent2 = new Intent(LoginActivity.this,
								LCNewMainActivity.class);
						startActivity(intent2);
						Intent intent = new Intent(getApplicationContext(),
								SetGirdPasswordActivity.class);
						intent.putExtra("isMod", "1");
						intent.putExtra("fromLogin", "1");
						startActivity(intent);
					} else {
						if (isFromOther) {
							isFromOther = false;
							setResult(RESULT_OK);
							finish();
						} else {
							if (PrefsUtil.getPref(this, "String", "VerifyType") == null
									|| "".equals(PrefsUtil.getPref(this,
											"String", "VerifyType"))) {
								Intent intent = new Intent(LoginActivity.this,
										VerifyTypeActivity.class);
								LoginActivity.this.startActivity(intent);
							} else {
								Intent intent = new Intent(LoginActivity.this,
										LCNewMainActivity.class);
								LoginActivity.this.startActivity(intent);
							}
							LoginActivity.this.finish();
						}
					}
					// mHandler is registered with NotifyManager after the next screen has been
					// started.
					NotifyManager.getInstance().registerHandler(
							LoginActivity.this, mHandler);

					// squredFlag "0" maps to isGrid "1"; any other value, including a missing one,
					// maps to "0".
					if ("0".equals(jsonObject.optString("squredFlag"))) {
						PrefsUtil.setPref(LoginActivity.this, "isGrid", "1");
					} else {
						PrefsUtil.setPref(LoginActivity.this, "isGrid", "0");
					}
					ZhimaManager.ready = false;
					RecordManager.getInstance(LoginActivity.this).addLogin("loginSuccess", "登录成功");
				} else {
					RecordManager.getInstance(LoginActivity.this).addLogin("loginFail", "登录失败");
					if (retMessage == null || retMessage.equals("")) {
						Toast.makeText(LoginActivity.this,
								getResources().getString(R.string.all_msg),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(LoginActivity.this, retMessage,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (what == 544) {
				JSONObject config = (JSONObject) object;
				String downloadpath = config.optString("downloadpath");
				// curVersion is compared with IpApplication.versionCode. For example, a
				// versionCode of 3 and a curVersion of 3.1 open the update dialog, while an equal
				// or lower curVersion moves on to auto login.
				double curVersion = config.optDouble("curVersion");
				String versionname = config.optString("versionName");
				IpApplication.spanRate = curVersion;
				String remark = config.optString("remark");
				String upgradeFlag = config.optString("upgradeFlag");

				if (IpApplication.versionCode < curVersion) {
					Intent intent = new Intent(this, UpdDialogActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("remark", remark);
					intent.putExtra("url", downloadpath);
					intent.putExtra("upgradeFlag", upgradeFlag);
					intent.putExtra("versionName", versionname);
					startActivity(intent);
				} else {
					// 无需更新时，若设置了自动登录则自动登录
					if (autoLoginFlag == 0) {
						this.rememberPwdCheckBox.setChecked(true);
						this.autoLoginCheckBox.setChecked(true);
						if (loginOutFlag == 0) {
							sendLogin(userNameInput.getText().toString(),
									passwordInput.getText().toString());
						}
						preferences.edit()
								.putInt("loginout", 0)
								.commit();
					}
				}
			}
		} else {
			// A failed login request is logged and shows a connection-failed toast.
			if (what == 37) {
				RecordManager.getInstance(LoginActivity.this).addLogin("loginFail", "登录失败");
				Toast.makeText(LoginActivity.this, "连接失败", Toast.LENGTH_SHORT)
						.show();
				if (this.isTouristLogin) {
				}
			} else {
				// A failed version check still goes on to auto login, the same as the no-update
				// case. Failures under any other code show the network error dialog.
				if (what == 544) {
					if (autoLoginFlag == 0) {
						this.rememberPwdCheckBox.setChecked(true);
						this.autoLoginCheckBox.setChecked(true);
						if (loginOutFlag == 0) {
							sendLogin(userNameInput.getText().toString(),
									passwordInput.getText().toString());
						}
						preferences.edit()
								.putInt("loginout", 0)
								.commit();
					}
				} else {
					AppDialogUtil.showNetworkError(this);
				}
			}
		}
		// Dismissed here, after either branch, so both success and failure close the dialogs.
		if (this.mPopupDialog != null && this.mPopupDialog.isShowing()) {
			this.mPopupDialog.dismiss();
		}

		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	/**
	 * Called by the login button with an encrypted name and a hashed password, and by auto login
	 * with the raw field text. It clears the old token, starts the session with the given name,
	 * and posts loginType 1 under code 37; in cache mode the extra true argument is passed. The
	 * reply comes back through onPostHandle.
	 */
	public void sendLogin(String userId, String password) {

		RecordManager.getInstance(LoginActivity.this).addLogin("handLogin", "手动登录");
		IpApplication.getInstance().putUserPref("verifyToken", "");

		loadingDialog = new LoadingDialog(this, "登录中...");
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		IpApplication.getInstance().onSessionStart(userId);
		params.put("loginName", userId);
		params.put("password", password);
		params.put("loginType", "1");

		NetworkRequest req = new NetworkRequest(this, mHandler, this);
		if (IpApplication.getInstance().isDataCacheEnabled()) {
			req.send(37, params, true);
		} else {
			req.send(37, params);
		}
	}

	/**
	 * Returns the live screen, or null when none exists or the last one was destroyed.
	 */
	public static LoginActivity current() {
		if (instance != null) {
			return instance;
		}
		return null;
	}

	/**
	 * Names are loaded at creation and again on every tap of the name field, so names saved by
	 * earlier attempts show up.
	 */
	private void setupUserNameDropdown() {
		this.loadSavedUserNames();
		this.userNameInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoginActivity.this.loadSavedUserNames();
			}
		});
	}

	/**
	 * 登录名匹配到特殊登录名时，清除其遗留的配置和文件
	 */
	private void clearLegacyUserData() {
		// The preference holds a comma-separated list. With at least two entries, for example
		// "a,b", a field text of "a" or "b" clears the preference and deletes both files; a single
		// entry deletes nothing. The field text is compared, not getUserName, so a masked restored
		// number does not match its full form.
		String strUnderLineName = preferences.getString(
				"UNDERLINE_NAME_DFZ", "");
		String[] underLineNameList = strUnderLineName.split(",");
		if (underLineNameList.length >= 2
				&& (this.userNameInput.getText().toString()
						.equals(underLineNameList[0]) || this.userNameInput
						.getText().toString().equals(underLineNameList[1]))) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("UNDERLINE_NAME_DFZ", "");
			editor.commit();
			String originFilePath = AppFileManager.underlineRegisterPath;
			String destPath = AppFileManager.underlineRegisterUploadPath;
			File originFile = new File(originFilePath);
			File destFile = new File(destPath);
			if (originFile.exists()) {
				originFile.delete();
			}
			if (destFile.exists()) {
				destFile.delete();
			}
		}
	}

	public String getUserName() {
		// The full saved number while a masked entry is in use; otherwise the field text as typed.
		if (usingSavedName) {
			return savedUserName;
		} else {
			return this.userNameInput.getText().toString();
		}
	}

	private void startTouristSession() {
		// Sets fixed session values, login name "0000" and user type "2", before the intent is
		// built, because IntentFactory reads the user type and user id from IpApplication.
		// encodeUserId runs after the start, and this screen is not finished.
		IpApplication.getInstance().onSessionEnd(
				"17d8367e2c09d175e06e33b06570ba33");
		IpApplication.getInstance().setSessionRandom(
				"a5e0398cb1fe097b082456b78c23508f");
		IpApplication.getInstance().setSessionLoginName("0000");
		IpApplication.getInstance().setUserType("2"); // 设置为游客登录

		Intent intent = IntentFactory.createIntent(getApplicationContext(),
				IpApplication.getInstance().getUserType(), false,
				IpApplication.getInstance().getUserIdStr(), false);
		ZhimaManager.initialized = true;
		ZhimaManager.sentinelFirst = ZhimaManager.sentinelSecond;
		// 游客登录
		startActivity(intent);
		IpApplication.getInstance().encodeUserId();

	}

	/**
	 * 发送游客登录请求
	 */
	private void requestTouristLogin() {
		// Sends the TouristCipher ciphertext under code 2990. Unlike sendLogin, no loading dialog
		// is shown.
		RecordManager.getInstance(LoginActivity.this).addLogin("touristAutoLogin", "游客自动登录");
		Map<String, String> params = new HashMap<String, String>();
		params.put("ciphertext", TouristCipher
				.getInstance().getCiphertext());
		NetworkRequest req = new NetworkRequest(this, mHandler, this);
		req.send(2990, params);
	}

	/**
	 * Handles only code 2990. On success it stores userId, token and developFlag before
	 * startTouristSession reads them; on failure it shows a toast. Dialogs are dismissed in both
	 * cases.
	 */
	@Override
	public void onPostHandle(int what, Object object, boolean isSuccess,
			int version, String url) {
		super.onPostHandle(what, object, isSuccess, version, url);
		if (isSuccess) {
			if (what == 2990) {
				RecordManager.getInstance(LoginActivity.this).addLogin("touristLoginSuccess", "游客登录成功");
				JSONObject jsonObject = (JSONObject) object;

				IpApplication.getInstance().setUserId(
						jsonObject.optString("userId"));
				IpApplication.getInstance().putUserPref("verifyToken",
						jsonObject.optString("token"));
				IpApplication.getInstance().setDevelopFlag(
						jsonObject.optString("developFlag"));

				startTouristSession();
			}
		} else {
			if (what == 2990) {
				RecordManager.getInstance(LoginActivity.this).addLogin("touristLoginFail", "游客登录失败");
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.tourist_fail_toast_msg),
						Toast.LENGTH_SHORT).show();
			}
		}
		if (this.mPopupDialog != null && this.mPopupDialog.isShowing()) {
			this.mPopupDialog.dismiss();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * 加载历史登录名
	 */
	private void loadSavedUserNames() {
		try {
			// Builds two adapters: the raw SearchHistory one and a display one with phone numbers
			// masked, so a choice can be mapped back through savedNameList. Any exception is
			// printed and leaves the earlier adapter attached.
			savedNamesAdapter = SearchHistory.getInstance(this)
					.createAdapter("SaveUserName",
							"SaveUserNameSize");
			List<String> sets = new ArrayList<String>();
			for (int i = 0; i < savedNamesAdapter.getCount(); i++) {
				sets.add((String) savedNamesAdapter.getItem(i));
			}

			savedNameList = sets;
			String[] array = new String[sets.size()];
			if (sets.size() != 0) {
				for (int i = 0; i < sets.size(); i++) {
					String item = sets.get(i);
					if (MaskUtils.isPhoneNumber(item)) {
						item = MaskUtils.maskPhoneNumber(item);
					}
					array[i] = item;
				}
			}

			historyAdapter = new ArrayAdapter<String>(this,
					R.layout.component_dropdown_item, array);
			userNameInput.setAdapter(historyAdapter);
			// Whenever the display list changes, the raw adapter is filtered with the current
			// field text.
			historyAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					savedNamesAdapter.getFilter().filter(
							userNameInput.getText().toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * NetworkRequest hands every reply over as an ApiResult, which the portal BaseActivity passes
	 * on only here: hand it on in the form this screen reads (the reply's data).
	 */
	@Override
	public void onPostHandle(int what, Object result, int code, String message) {
		super.onPostHandle(what, result, code, message);
		// Casts to ApiResult and calls the four-argument and then the five-argument overload with
		// the same data and success flag. Each overload acts on its own request codes, so one
		// reply is handled by one of them while both dismiss the dialogs.
		Object data = ((ApiResult) result).getData();
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code);
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code, message);
	}
}
