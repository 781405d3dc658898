/*
 * Runs the app's launch screen. It first gates startup on a privacy dialog. It then shows a cached
 * advertising image with a skip countdown, sends signed config, device-type and login requests,
 * and finally opens LCNewMainActivity with the launching intent's push, third-party and assist
 * extras copied over. Control meets in uiHandler: login replies in onPostHandle, the skip button,
 * countdown ticks and openModule all lead to MSG_LOGIN_DONE, and the launched flag lets only the
 * first one start the main screen. The shared flags loginFinished, moduleReady and hasAdImage
 * decide whether a finished login launches at once or waits for the countdown or skip.
 */
package com.zj.smartcity.zhijiang.activities;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.image.AdImageDownLoader;
import com.ixlavik.intelligenceportal.services.MainReceivers;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.ixlavik.intelligenceportal_extends.recorddb.UploadClientLog;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import com.google.gson.Gson;
import app.config.AppConfigManager;
import app.config.AppConstants;
import app.config.ZhimaManager;
import step.counter.StepServiceHelper;
import app.util.CacheManager2;
import app.util.Md5Util;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.util2.ThemePrefs;
import app.util.prefs.DictionaryPrefs;
import app.util.prefs.PrivacyPrefs;
import app.util.prefs.ThemeSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests sent through requestClient carry the REQUEST_ codes below, and their replies come back
 * to onPostHandle under the same codes.
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Assigned only in initView, so it stays null while the privacy dialog is pending; onCreate
	 * checks for null before applying the gray filter.
	 */
	public ImageView adImage;
	public ApiClient requestClient;

	public LinearLayout skipLayout;
	public TextView countdownText;
	public LinearLayout adClickLayout;
	public Intent mainIntent = null;
	/**
	 * Set by openModule. Once true, a finished login launches immediately and MSG_SHOW_SKIP no
	 * longer starts the countdown.
	 */
	public boolean moduleReady = false;
	/**
	 * True only when the cached ad file decoded into a Drawable in initView. When false, a
	 * finished login launches at once instead of waiting for the countdown.
	 */
	public boolean hasAdImage;
	/**
	 * Guards MSG_LOGIN_DONE so that only the first of several triggers (login reply, skip click,
	 * countdown end, openModule) starts the main screen and finishes this activity.
	 */
	public boolean launched = false;
	/**
	 * Set on login success, on login failure, and on the no-openid path in onAnimationStart.
	 * openModule reads it to decide whether to launch right away.
	 */
	public boolean loginFinished = false;
	/**
	 * Created eagerly and cancelled then nulled after launch or in onDestroy. initView recreates
	 * it if it is null, because a cancelled Timer cannot schedule again.
	 */
	public Timer countdownTimer = new Timer();
	/**
	 * Counts one-second ticks after the skip button appears; the displayed number is 3 minus this
	 * value.
	 */
	public int countdownTicks = 0;
	/**
	 * Set in initView right after the splash animation starts; login handlers subtract it from now
	 * to get the time left in a 3-second window.
	 */
	public long startTime;
	public boolean moduleOpened;
	private static final int MSG_LOGIN_DONE = 1;
	private static final int MSG_COUNTDOWN_TICK = 2;
	private static final int MSG_SHOW_SKIP = 3;
	private static final int REQUEST_CONFIG = 100085;
	private static final int REQUEST_DEVICETYPE = 100091;
	private static final int REQUEST_OAUTH = 100134;

	/**
	 * Created with the no-argument constructor during construction on the main thread, so it binds
	 * to the main looper. Timer ticks from the background thread therefore update views on the UI
	 * thread.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_LOGIN_DONE:
				// A second MSG_LOGIN_DONE, for example a skip click after the login reply already
				// launched, returns here before super.handleMessage and does nothing.
				if(launched){
					 return;
				 }
				 launched = true;
				
				 // mainIntent is non-null after a successful login or on the no-openid path in
				 // onAnimationStart; both already hold the copied extras.
				 if(mainIntent != null){
					  startActivity(mainIntent); 
					  finish();
					  overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					  System.out.println("oauthreal");
					  }
				 else if(TextUtils.isEmpty(
						DictionaryPrefs.getInstance(getApplicationContext())
								.getDefault("user_openid"))
						&& loginFinished) {

					// Re-checks the same condition as the enclosing branch, so this body always
					// runs when that branch is entered.
					if (TextUtils.isEmpty(DictionaryPrefs.getInstance(
							getApplicationContext()).getDefault(
							"user_openid"))
							&& loginFinished) {
						IpApplication.setLocationWatchEnabled(true);

						Intent newIntent = new Intent(SplashActivity.this,
								LCNewMainActivity.class);

						if (SplashActivity.this.getIntent().getBooleanExtra(
								"notification", false)) {
							String push_type = SplashActivity.this.getIntent()
									.getStringExtra("push_type");
							String jsonContent = SplashActivity.this
									.getIntent().getStringExtra("jsonContent");
							String push_msgId = SplashActivity.this
									.getIntent().getStringExtra("push_msgId");

							newIntent.putExtra("notification", true);
							newIntent.putExtra("push_type", push_type);
							newIntent.putExtra("jsonContent", jsonContent);
							newIntent.putExtra("push_msgId", push_msgId);

						}
						if (SplashActivity.this.getIntent().getBooleanExtra(
								"thirdOpen", false)) {
							String title = SplashActivity.this.getIntent()
									.getStringExtra("title");
							String moduleId = SplashActivity.this.getIntent()
									.getStringExtra("moduleId");
							String url = SplashActivity.this.getIntent()
									.getStringExtra("url");

							newIntent.putExtra("thirdOpen", true);
							newIntent.putExtra("title", title);
							newIntent.putExtra("moduleId", moduleId);
							newIntent.putExtra("url", url);
						} else if (SplashActivity.this.getIntent()
								.getBooleanExtra("needAssist", false)) {
							String shortCode = SplashActivity.this.getIntent()
									.getStringExtra("shortCode");
							newIntent.putExtra("needAssist", true);
							newIntent.putExtra("shortCode", shortCode);
						}
						// The anonymous path clears the stored session with clearUserSession(true)
						// and saves user type "1", unlike the success path, which saves "0" or
						// "-1".
						ZjsyApplication.getInstance().clearUserSession(true);
						ZjsyApplication.getInstance().saveUserType("1");
						startActivity(newIntent);
						finish();
						overridePendingTransition(R.anim.zoom_enter,
								R.anim.zoom_exit);

					}
			
				}else {
					// Reached when an openid is stored or the login is not finished yet, for
					// example a skip click before the login reply. The main screen still opens
					// with the same extras and the same session reset.
					IpApplication.setLocationWatchEnabled(true);

					Intent newIntent = new Intent(SplashActivity.this,
							LCNewMainActivity.class);

					if (SplashActivity.this.getIntent().getBooleanExtra(
							"notification", false)) {
						String push_type = SplashActivity.this.getIntent()
								.getStringExtra("push_type");
						String jsonContent = SplashActivity.this.getIntent()
								.getStringExtra("jsonContent");
						String push_msgId = SplashActivity.this.getIntent()
								.getStringExtra("push_msgId");

						newIntent.putExtra("notification", true);
						newIntent.putExtra("push_type", push_type);
						newIntent.putExtra("jsonContent", jsonContent);
						newIntent.putExtra("push_msgId", push_msgId);

					}
					if (SplashActivity.this.getIntent().getBooleanExtra(
							"thirdOpen", false)) {
						String title = SplashActivity.this.getIntent()
								.getStringExtra("title");
						String moduleId = SplashActivity.this.getIntent()
								.getStringExtra("moduleId");
						String url = SplashActivity.this.getIntent()
								.getStringExtra("url");

						newIntent.putExtra("thirdOpen", true);
						newIntent.putExtra("title", title);
						newIntent.putExtra("moduleId", moduleId);
						newIntent.putExtra("url", url);
					} else if (SplashActivity.this.getIntent().getBooleanExtra(
							"needAssist", false)) {
						String shortCode = SplashActivity.this.getIntent()
								.getStringExtra("shortCode");
						newIntent.putExtra("needAssist", true);
						newIntent.putExtra("shortCode", shortCode);
					}
					ZjsyApplication.getInstance().clearUserSession(true);
					ZjsyApplication.getInstance().saveUserType("1");
					startActivity(newIntent);
					finish();
					overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

				}


				// The timer is stopped here because the countdown could still post ticks after the
				// main screen has launched.
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
				break;
			case MSG_COUNTDOWN_TICK:
				countdownTicks++;
				// Ticks run: the skip view shows "3"; tick 1 gives 3-1=2, which is shown. Tick 2
				// gives 1, which fails the != 1 test, so it sends MSG_LOGIN_DONE, shows "1" and
				// stops the timer. The main screen therefore opens about two seconds after the
				// countdown appears.
				if ((3 - countdownTicks) > 0
						&& (3 - countdownTicks) != 1) {
					countdownText.setText("" + (3 - countdownTicks));
				} else {
					uiHandler.obtainMessage(MSG_LOGIN_DONE).sendToTarget();
					countdownText.setText("" + (3 - countdownTicks));
					if (countdownTimer != null) {

						countdownTimer.cancel();
						countdownTimer = null;

					}
				}

				break;
			case MSG_SHOW_SKIP:
				// A module chosen through openModule already drives the launch, so no countdown is
				// shown.
				if (moduleReady) {
					return;
				}
				skipLayout.setVisibility(View.VISIBLE);
				countdownText.setText("3");
				// The timer is null once it has been cancelled, so a late MSG_SHOW_SKIP shows the
				// view but schedules no ticks.
				if (countdownTimer != null) {
					countdownTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							uiHandler.obtainMessage(MSG_COUNTDOWN_TICK)
									.sendToTarget();
						}
					}, 1000, 1000);
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			ZjsyApplication.getInstance().onUpdateFlag(false);
			// Acceptance runs the same startup sequence that onCreate skipped while the dialog was
			// pending.
			if (resultCode == RESULT_OK) {
				System.out.println("----SplashActivity------onActivityResult---------OK-----");
				requestClient = new ApiClient(this, mHandler);
				requestDeviceType();
				initView();
			} else {// 未同意，应用直接退出
				// Declining ends the app outright by finishing, killing its own process and
				// exiting the VM, so no later lifecycle code runs.
				System.out.println("----SplashActivity------onActivityResult---------canceled-----");
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());// 结束进程
				System.exit(1);
			}
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the dialog is shown, startup waits for onActivityResult; adImage is still null, so
		// the gray filter below is skipped.
		boolean isPrivacyShow = showPrivacyIfNeeded();
		System.out.println("----SplashActivity------onCreate---"+isPrivacyShow);
		if (!isPrivacyShow) {
            requestClient = new ApiClient(this, mHandler);
            requestDeviceType();
            initView();
		}

		// 置灰
		if (ThemePrefs.getIsSpGray(this) && adImage != null) {
			// A saturation of 0 in the color matrix turns every pixel into its gray value. Setting
			// it as the paint of a hardware layer grays everything the view draws.
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			adImage.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
		}
		// Runs whether or not the privacy dialog was shown, since it only reads the launching
		// intent.
		handleDeepLink();
	}
	/**
	 * 检查是否需要显示隐私协议弹框
	 * @return true: 显示弹框，false: 已经同意过隐私协议
	 */
	public final boolean showPrivacyIfNeeded() {
		// Any value other than the exact string "true", including a missing one, counts as not yet
		// accepted.
		String defaultValues = PrivacyPrefs.getInstance(SplashActivity.this).getDefault("privacy_accepted");
		if (!"true".equals(defaultValues)) {
			// 没有同意过隐私协议，显示隐私协议弹框
			Intent intent = new Intent(SplashActivity.this, PrivacyDialogActivity.class);
			startActivityForResult(intent, 1001);
			ZjsyApplication.getInstance().onUpdateFlag(true);
			return true;
		}
		// These two calls tell the AMap location SDK that its privacy notice was shown and agreed
		// to. The SDK requires this before its location client is used, and it is done only on the
		// already-accepted path.
		AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
		AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
		return false;
	}

	@Override
	public void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPostHandle(int eventCode, Object responseObject,
			int statusType, String errorDesc) {
		// The switch keys on eventCode, so each reply is matched to the request code it was sent
		// with, and statusType decides between the success and failure branches.
		super.onPostHandle(eventCode, responseObject, statusType, errorDesc);
		if (ModuleNavigator.isSuccessCode(statusType)) {
			new Gson();
			switch (eventCode) {
			case REQUEST_CONFIG:
				// The whole "data" array is passed on as JSON text; AppConfigManager downloads the
				// ad image from it, and a later launch reads that download in initView.
				String result = ((ApiResult) responseObject).getJsonObject()
						.optJSONArray("data").toString();
				AppConfigManager.getInstance(this).downloadAdImage(result);
				break;
			case REQUEST_DEVICETYPE:

				saveConfig(((ApiResult) responseObject).getJsonObject().optJSONArray("data"));
				break;

			// 用户认证
			case REQUEST_OAUTH:

				// Each optString returns "" for a missing key, so absent fields are stored as
				// empty strings rather than skipped.
				JSONObject jsonObject = ((ApiResult) responseObject).getJsonObject();
				if (jsonObject != null) {

					JSONObject jsonBody = jsonObject.optJSONObject("body");
					DictionaryPrefs.getInstance(getApplicationContext())
							.saveDefault("user_gestureCipher",
									jsonBody.optString("gestureCipher"));
					DictionaryPrefs
							.getInstance(getApplicationContext())
							.saveDefault("user_openid",
									jsonBody.optString("openid"));

					DictionaryPrefs.getInstance(getApplicationContext())
							.saveDefault("user_expire",
									jsonBody.optString("expire"));
					DictionaryPrefs
							.getInstance(getApplicationContext())
							.saveDefault("user_accessToken",
									jsonBody.optString("accessToken"));
					
					DictionaryPrefs
					.getInstance(getApplicationContext())
					.saveDefault("user_tokenType",
							jsonBody.optString("tokenType"));

					DictionaryPrefs
							.getInstance(getApplicationContext())
							.saveDefault(
									"user_gestureEnabled",
									jsonBody.optString("gestureEnabled"));
					
					DictionaryPrefs
					.getInstance(getApplicationContext())
					.saveDefault("user_refreshToken",
							jsonBody.optString("refreshToken"));

		
					DictionaryPrefs.getInstance(SplashActivity.this).saveDefault(
							"user_id",
							jsonBody.optString("userId"));
					DictionaryPrefs.getInstance(SplashActivity.this)
							.saveUserConfig("isAuth",
									jsonBody.optString("isAuth"));
					
				DictionaryPrefs.getInstance(SplashActivity.this).saveDefault(
						"triggerFaceAuthTip",
						jsonBody.optString("triggerFaceAuthTip"));

             IpApplication.getInstance().setUserId( DictionaryPrefs.getInstance(SplashActivity.this)
                        .getDefault("user_id"));
			// An isAuth of "0" saves user type "-1"; any other value, including "", saves "0".
			if(DictionaryPrefs.getInstance(SplashActivity.this).getUserConfig("isAuth").equals("0"))
			{
				ZjsyApplication.getInstance().saveUserType("-1");
			}else{
				ZjsyApplication.getInstance().saveUserType("0");
			}
					
					
					ZhimaManager.ready = true;
					IpApplication.locationReady = true;
				}
				
				// 记录登录成功
				RecordManager.getInstance(SplashActivity.this).addRecord(
						"loginSuccess","", "");
				// The main-screen intent is built now but started only through MSG_LOGIN_DONE. The
				// msg_login extra is set only on this success path.
				mainIntent = new Intent(SplashActivity.this,
						LCNewMainActivity.class);

				if (SplashActivity.this.getIntent().getBooleanExtra(
						"notification", false)) {
					String push_type = SplashActivity.this.getIntent()
							.getStringExtra("push_type");
					String jsonContent = SplashActivity.this.getIntent()
							.getStringExtra("jsonContent");
					String push_msgId = SplashActivity.this.getIntent()
							.getStringExtra("push_msgId");

					mainIntent.putExtra("notification", true);
					mainIntent.putExtra("push_type", push_type);
					mainIntent.putExtra("jsonContent", jsonContent);
					mainIntent.putExtra("push_msgId", push_msgId);

				}
				if (SplashActivity.this.getIntent().getBooleanExtra(
						"thirdOpen", false)) {
					String title = SplashActivity.this.getIntent()
							.getStringExtra("title");
					String moduleId = SplashActivity.this.getIntent()
							.getStringExtra("moduleId");
					String url = SplashActivity.this.getIntent()
							.getStringExtra("url");

					mainIntent.putExtra("thirdOpen", true);
					mainIntent.putExtra("title", title);
					mainIntent.putExtra("moduleId", moduleId);
					mainIntent.putExtra("url", url);
				} else if (SplashActivity.this.getIntent().getBooleanExtra(
						"needAssist", false)) {
					String shortCode = SplashActivity.this.getIntent()
							.getStringExtra("shortCode");
					mainIntent.putExtra("needAssist", true);
					mainIntent.putExtra("shortCode", shortCode);
				}
				mainIntent.putExtra("msg_login", true);
				loginFinished = true;
				// With an ad on screen and no module chosen, the launch is left to the countdown
				// or skip button; otherwise it is posted at once.
				if (moduleReady || !hasAdImage) {
					// wait for login finish first
					uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_DONE, 0);
				}
				// Time left in a 3-second window from startTime: for example, a reply 1200 ms
				// after startTime gives 3000 - 1200 = 1800 ms, and a reply after 3500 ms gives
				// -500, so nothing is posted.
				long delay = 1000 * 3
						- (System.currentTimeMillis() - startTime);

				if (delay > 0 && !moduleOpened) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, delay);
				}
				break;

			default:
				break;
			}
		} else {
			switch (eventCode) {

			case REQUEST_CONFIG:
				// The code is compared as a string. On "50011" the stored ad download record is
				// set to "", so the next initView shows no ad image.
				if ("50011".equals(""
						+ ((ApiResult) responseObject).getCode())) {
					AppConstants.setAdPicDownload(this, "");
				}
				break;
			// 用户认证
			case REQUEST_OAUTH:
			
				// Every failure code except "-100001" drops the stored openid, so the next launch
				// takes the anonymous path in onAnimationStart.
				if (!"-100001".equals(""
						+ ((ApiResult) responseObject).getCode())) {
					DictionaryPrefs
							.getInstance(SplashActivity.this)
							.saveDefault("user_openid", "");
				}
				
				
				if (errorDesc != null && !errorDesc.equals("")) {
					RecordManager.getInstance(SplashActivity.this)
							.addRecord("loginFail","",
									errorDesc);
				} else {
					RecordManager.getInstance(SplashActivity.this)
							.addRecord("loginFail","",
									"登录失败");
				}

				// A failed login still counts as finished, so the splash can proceed:
				// MSG_LOGIN_DONE then takes one of the anonymous branches because mainIntent was
				// never built.
				loginFinished = true;
				long delay = 1000 * 3 - (System.currentTimeMillis() - startTime);
				System.out.println("----->>--loginfail--delay" + delay);

				if (moduleReady || !hasAdImage) {
					// wait for login finish first
					uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_DONE, 0);
				}
				if (delay > 0 && !moduleOpened) {

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, delay);
				}
				break;

			case REQUEST_DEVICETYPE:

				break;

			default:
				break;
			}
		}

	}

	// 2、*********************************用户认证*****************************************************
	/**
	 * 用户认证
	 */
	public final void requestOauthToken() {
		// The signature covers every parameter except "sign" itself. That is why the query is
		// built and hashed only after all other entries are in, and "sign" is added last.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", "YOUR_CLIENT_ID");

		String appSecret = "YOUR_CLIENT_SECRET";
		params.put("client_secret", appSecret);
		params.put("grant_type", "password");
		// registId carries ZjsyApplication.appKey, which initView fills from the JPush
		// registration ID.
		params.put("registId", ZjsyApplication.appKey);
		
		params.put("t", TimeUtils.currentTimestamp());
		params.put("sign_type", "md5");
		String query = QueryStrings.buildSignedQuery(params);
		String sign = Md5Util.md5(query);
		params.put("sign", sign);

		requestClient.request(REQUEST_OAUTH, params);
		
		System.out.println("oauthrequest");
	}

	/**
	 * 处理manifest注册的scheme跳转
	 */
	public final boolean handleDeepLink() {

		// Any exception, such as a null scheme on an intent with data, is caught and printed, so a
		// malformed link never stops onCreate. The method returns false in every case.
		try {
			Intent intent = getIntent();
			String scheme = intent.getScheme();
			System.out.println("-----checkScheme----1");
			Uri uri = intent.getData();
			if (uri != null) {

				String host = uri.getHost();

				if (scheme.equals("zhijiangapp")) {
					if (host.equals("main")) {
						String moduleId = uri
								.getQueryParameter("moduleId");
						String url = uri.getQueryParameter("url");
						String title = uri.getQueryParameter("title");

						// When the main screen already exists, the module or page opens right
						// away. Otherwise moduleId or url/title are stored on the application for
						// the main screen to pick up later.
						if (isExsitMianActivity(LCNewMainActivity.class,
								SplashActivity.this)) {
							if (!TextUtils.isEmpty(moduleId)) {
								ModuleNavigator.launchMenuWithDialog(
										SplashActivity.this, moduleId);
							} else {
								ModuleNavigator.openWebPage(SplashActivity.this,
										"", title, url);
							}

						} else {
							if (!TextUtils.isEmpty(moduleId)) {
								ZjsyApplication.getInstance().setWeatherType(moduleId);
							} else {
								ZjsyApplication.getInstance().setCityInfo(url, title);
							}
						}

					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed so the user cannot leave the splash while it is deciding where to go;
		// every other key returns false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * 播放闪屏动画
	 */
	public final void playSplashAnimation() {
		// Fading from 1.0 to 1.0 over 0 ms changes nothing on screen. The animation serves only to
		// run the listener's start and end callbacks once adImage animates.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 1.0f);
		anim.setDuration(0);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				String module_id = getIntent().getStringExtra("module_id");
				if (module_id != null) {
					System.out.println("-----openmodule---start----"
							+ module_id);
					// A module_id extra calls openModule, which sets moduleReady and moduleOpened
					// before the login path below reads them.
					openModule(module_id, "", "");
				}

				// With no stored openid the app skips the network login: it marks login finished,
				// builds mainIntent at once, resets the session, and launches now unless an ad is
				// showing with no module chosen.
				if (TextUtils.isEmpty(DictionaryPrefs.getInstance(
						getApplicationContext()).getDefault("user_openid"))) {
					loginFinished = true;
					IpApplication.setLocationWatchEnabled(true);

					mainIntent = new Intent(SplashActivity.this,
							LCNewMainActivity.class);

					if (SplashActivity.this.getIntent().getBooleanExtra(
							"notification", false)) {
						String push_type = SplashActivity.this.getIntent()
								.getStringExtra("push_type");
						String jsonContent = SplashActivity.this.getIntent()
								.getStringExtra("jsonContent");
						String push_msgId = SplashActivity.this.getIntent()
								.getStringExtra("push_msgId");

						mainIntent.putExtra("notification", true);
						mainIntent.putExtra("push_type", push_type);
						mainIntent.putExtra("jsonContent", jsonContent);
						mainIntent.putExtra("push_msgId", push_msgId);

					}
					if (SplashActivity.this.getIntent().getBooleanExtra(
							"thirdOpen", false)) {
						String title = SplashActivity.this.getIntent()
								.getStringExtra("title");
						String moduleId = SplashActivity.this.getIntent()
								.getStringExtra("moduleId");
						String url = SplashActivity.this.getIntent()
								.getStringExtra("url");

						mainIntent.putExtra("thirdOpen", true);
						mainIntent.putExtra("title", title);
						mainIntent.putExtra("moduleId", moduleId);
						mainIntent.putExtra("url", url);
					} else if (SplashActivity.this.getIntent().getBooleanExtra(
							"needAssist", false)) {
						String shortCode = SplashActivity.this.getIntent()
								.getStringExtra("shortCode");
						mainIntent.putExtra("needAssist", true);
						mainIntent.putExtra("shortCode", shortCode);
					}

					ZjsyApplication.getInstance().resetUserSession(true);
					
				     if (moduleReady || !hasAdImage) {
							// wait for login finish first
			                 uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_DONE, 0);
				           }
				} else {

					 // A stored openid leads to a token request; its reply in onPostHandle builds
					 // mainIntent and sets loginFinished.
					 requestOauthToken();

					// 记录自动登录
					RecordManager.getInstance(SplashActivity.this).addRecord(
							"autoLogin","", "");
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without an ad image nothing happens here, because the launch then comes from the
				// login path posting MSG_LOGIN_DONE directly.
				if (launched) {
					return;
				}
				if (hasAdImage) {
					uiHandler.obtainMessage(MSG_SHOW_SKIP).sendToTarget();
				}
			}
		});
		adImage.startAnimation(anim);
	}

	/**
	 * 初始化视图
	 */
	public final void initView() {
		// A splash that is not the root of its task finishes without showing anything, leaving the
		// existing task in front.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		// Recreated because onActivityResult can call initView after the timer was cancelled and
		// nulled.
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}

		ZjsyApplication.getInstance().initSdkIfNeeded();

		setContentView(R.layout.splash_activity);

		requestClient = new ApiClient(this, mHandler);
		adImage = (ImageView) findViewById(R.id.img_act);

		skipLayout = (LinearLayout) findViewById(R.id.splash_layout);
		countdownText = (TextView) findViewById(R.id.splash_countdown);
		adClickLayout = (LinearLayout) findViewById(R.id.skipLayout);

		// 显示广告图, 检查广告图是否下载
		String adDownload = AppConstants.getAdPicDownload(this);
		System.out.println("------adDownload-----" + adDownload);
		// An empty record means no ad was downloaded, or it was cleared by the "50011" reply, so
		// no ad image is shown and hasAdImage stays false.
		if (!"".equals(adDownload)) {
			// 读取广告显示图
			final AdImageDownLoader.AdImage showPic = AdImageDownLoader.getShowPic(adDownload);
			if (showPic != null) {
				final String redirectUrl = showPic.getRedirect_url();
				final String menuKey = showPic.getMenu_key();
				final String title = showPic.getTitle();
				String imageUrl = showPic.getImage_url();
				// filename
				String fileName = "";
				// The cache file name is the last path segment of the image URL: "a/b/pic.png"
				// gives "pic.png". A URL without "/" leaves the name as "".
				if (imageUrl.contains("/")) {
					String[] imageUrls = imageUrl.split("/");
					fileName = imageUrls[imageUrls.length - 1];
				}
				String cachePath = AppConstants.buildCachePath(fileName);
				Drawable drawable = Drawable.createFromPath(cachePath);

				// createFromPath returns null when the file is missing or cannot be decoded. The
				// unreadable file is then deleted and hasAdImage stays false.
				if (drawable != null) {
					hasAdImage = true;
					com.bumptech.glide.Glide.with(SplashActivity.this).load(drawable).into(adImage);
				} else {
					File downloadName = new File(cachePath);
					if (downloadName.exists()) {
						downloadName.delete();
					}
				}
				// has url or module
				if (!"".equals(menuKey) || !"".equals(redirectUrl)) {
					adClickLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openModule(menuKey, redirectUrl, title);
						}
					});
				}
			}

		}

		// Hides the skip view and requests the launch directly; the launched flag ignores this if
		// a launch already happened.
		skipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipLayout.setVisibility(View.GONE);
				uiHandler.obtainMessage(MSG_LOGIN_DONE).sendToTarget();
			}
		});

		// 请求deviceType数据
		requestDeviceType();

		// 请求config数据
		requestConfig();

		// 记录打开应用
		RecordManager.getInstance(this).addRecord("openApp","",
				"");

	    playSplashAnimation();
		// Recorded after the animation has been started, and used as the reference point for the
		// 3-second delay computed in onPostHandle.
		startTime = System.currentTimeMillis();
		moduleOpened = false;
		new UploadClientLog(this);
		// The JPush registration ID is kept on the application; requestOauthToken reads it from
		// there as registId.
		ZjsyApplication.appKey = JPushInterface
				.getRegistrationID(getApplicationContext());
		System.out.println("registerId---" + ZjsyApplication.appKey);
		
		CacheManager2.createNomediaFile(this);
        
		     // 启动后台service
                try {
		                 MainReceivers.register(this);
		                 StepServiceHelper serviceHelper = new StepServiceHelper(this);
		                 serviceHelper.startTracking();
			   } catch (Exception e) {
		      	           e.printStackTrace();
		            }
	}

	/**
	 * 打开模块
	 * 
	 * @param moduleId
	 *            模块id
	 * @param url
	 *            模块链接
	 * @param title
	 *            标题
	 */
	public final void openModule(final String moduleId, final String url,
			final String title) {
		// The module id, url and title are stored through setAppUrl, setUserRole and
		// setSessionTicket, in that order.
		IpApplication.getInstance().setAppUrl(moduleId);
		IpApplication.getInstance().setUserRole(url);
		IpApplication.getInstance().setSessionTicket(title);
		moduleOpened = true;
		adImage.clearAnimation();
		// Before login has finished, nothing is sent here; moduleReady, set below, makes the later
		// login reply post MSG_LOGIN_DONE right away.
		if (loginFinished) {
			System.out.println("--openmodule---send--MSG_OPENMAIN-0-");
			uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_DONE, 0);
		} else {
			System.out.println("--openmodule---send--MSG_OPENMAIN-1-");
		}
		moduleReady = true;
	}

	/**
	 * 功能介绍：请求deviceType数据
	 */
	public final void requestDeviceType() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Signed like the other requests: "sign" is the MD5 of the query built from the other
		// parameters, added after they are all in.
		params.put("device_type", "1");
		params.put("t", TimeUtils.currentTimestamp());
		params.put("sign_type", "md5");
		String query = QueryStrings.buildSignedQuery(params);
		String sign = Md5Util.md5(query);
		params.put("sign", sign);
		requestClient.request(REQUEST_DEVICETYPE, params);
	}

	/**
	 * 功能介绍：请求config数据
	 */
	public final void requestConfig() {
		// Carries only the timestamp and sign type before signing; its reply feeds the ad image
		// download.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("t", TimeUtils.currentTimestamp());
		params.put("sign_type", "md5");
		String query = QueryStrings.buildSignedQuery(params);
		String sign = Md5Util.md5(query);
		params.put("sign", sign);
		requestClient.request(REQUEST_CONFIG, params);
	}

	/**
	 * 保存配置
	 * 
	 * @param data
	 */
	public final void saveConfig(JSONArray data) {
		// A null array keeps the current config. Otherwise all stored config is cleared before any
		// new entry is applied, so an empty array leaves no config at all.
		if (data == null)
			return;
		DictionaryPrefs.getInstance(this).clearConfig();
		for (int i = 0; i < data.length(); i++) {
			// A bad entry, such as a missing "key" or "value" that makes getString throw, is
			// printed and skipped, and the remaining entries are still applied.
			try {
				JSONObject object = data.optJSONObject(i);
				ThemeSettings.applyThemeSettings(SplashActivity.this, object.getString("key"),
						object.getString("value"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void setStatusBar() {
		// Sets the status bar through StatusBarUtil.setStatusBarMode with false for this activity.
		StatusBarUtil.setStatusBarMode(this, false);
	}

}
