/*
 * Runs the personal-centre screen: it fills a profile header and a timed personal QR code from
 * server replies, and lets the user replace the avatar, toggle push messages, the login protection
 * switch and the QR feature, open module web pages, and log out. Clicks all go through one onClick
 * switch on view ids. Each server call is sent through NetworkRequest with a numeric request type,
 * and the reply comes back through the onPostHandle overloads, which dispatch on that same type.
 * The fields verifyAction, isModifyGrid and dimenEnabled carry state between a click and the reply
 * it triggers. A Handler re-requests the QR code when its lifetime runs out.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingLoginHistoryActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;
import com.ixlavik.intelligenceportal.components.ConfirmLoginDialog;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;

import app.callback.Callback;
import app.config.AppConfig;
import app.config.AppConstants;
import app.data.member.info.ElectronicRequest;
import app.portal.core.module.data.info.ModuleInfo;
import app.network.ImageUploadTask;
import app.network.NetworkRequest;
import app.util.AppDialogUtil;
import app.util.AppFileManager;
import app.util.BitmapProcessor;
import app.util.Md5Util;
import app.util.PrefsUtil;
import app.util.QrCodeUtil;
import app.util.grid.GridPasswordUtil;
import app.widget.AvatarPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import com.google.gson.Gson;
import app.util.prefs.DictionaryPrefs;

/**
 * Both the activity and the click listener for every view registered in initListeners.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives the instance; it is set in loadAvatar and read both by the avatar
     * popup and by the code-6 result in onActivityResult.
     */
    public static Uri mTempFileUri;
    public ImageView protectSwitch;
    public RelativeLayout modifyProtectLayout;
    public String avatarUrl;
    public AvatarPopupWindow avatarPopup;
    public Bitmap uploadBitmap;
    public NetworkRequest networkRequest;
    /**
     * Lifetime of the current QR code in seconds, parsed from its met parameter; it sets the delay
     * before the next refresh.
     */
    public int qrExpireSeconds;
    /**
     * Last QR text received from request 2932; the scan-record click reads its qid parameter, and
     * nothing happens there while it is null.
     */
    public String qrCode;
    public TextView textTitle;
    public RelativeLayout backLayout;
    public LinearLayout memberInfoLayout;
    public LinearLayout postmanInfoLayout;
    public RelativeLayout quitLayout;
    public RelativeLayout myMessageLayout;
    public LinearLayout messageLayout;
    public ImageView pushMsgImage;
    public ImageView avatarImage;
    public TextView nameText;
    public TextView departmentText;
    public ImageView qrCodeImage;
    public TextView appUsageText;
    public ImageView dimenButton;
    public RelativeLayout scanRecordLayout;
    public RelativeLayout shimingLayout;
    public RelativeLayout infoLayout;
    public TextView scoreText;
    public RelativeLayout messageCenterLayout;
    public LinearLayout messageCenterContainer;
    public ImageView messageFlagImage;
    public RelativeLayout loginHistoryLayout;
    public LinearLayout jsymtLayout;
    public LinearLayout lycsLayout;
    public RelativeLayout modifyPswLayout;
    public RelativeLayout modifyPhoneLayout;
    /**
     * Chooses, after a successful password check, between changing the grid password (true) and
     * flipping the protection switch (false); each click that opens the dialog sets it first.
     */
    public boolean isModifyGrid = false;
    /**
     * Where the avatar downloaded in fillUserInfo is saved and where loadAvatar reads it. The user
     * id is taken when the activity is constructed, so it must already be known then.
     */
    public final String avatarPath = AppFileManager.rootDir + "/" + IpApplication.getInstance().getUserIdStr() + "/user1.jpg";
    /**
     * Where the cropped and uploaded avatar is saved; this is a separate file from avatarPath,
     * which loadAvatar reads.
     */
    public final String uploadAvatarPath = AppFileManager.rootDir + "/" + IpApplication.getInstance().getUserIdStr() + "/user.jpg";
    public final String avatarUriString = "file:///" + this.avatarPath;
    /**
     * Pending purpose of the password check: 1 opens the real-name screen, 0 defers to
     * isModifyGrid, and -1 means none. It is reset to -1 after a success and after a failed
     * request 37.
     */
    public int verifyAction = -1;
    /**
     * Mirrors the server's QR flag: true when the user info flag is "0". Request 2931 flips it on
     * success.
     */
    public boolean dimenEnabled = false;
    public Handler uploadHandler;
    public Handler refreshHandler;
    public Runnable refreshQrRunnable;

    public PersonalCenterActivity() {
	// Created in the constructor without a Looper, so it runs on the thread that builds the
	// activity. ImageUploadTask reports back through it with 10000 on success and 10001 on
	// failure.
	this.uploadHandler = new Handler() {
	    @Override
	    public void handleMessage(Message message) {
		super.handleMessage(message);
		switch(message.what) {
		case 10000:
		    // The background is cleared first so the default placeholder does not show behind the
		    // new picture.
		    PersonalCenterActivity.this.avatarImage.setBackgroundDrawable(null);
		    PersonalCenterActivity.this.avatarImage.setImageBitmap(BitmapProcessor.process(PersonalCenterActivity.this.uploadBitmap));
		    // The uploaded image is kept under uploadAvatarPath, which is a different file from
		    // the avatarPath that loadAvatar reads.
		    AppFileManager.getInstance().saveBitmap(PersonalCenterActivity.this, PersonalCenterActivity.this.uploadBitmap, PersonalCenterActivity.this.uploadAvatarPath);
		    Toast.makeText(PersonalCenterActivity.this, "上传成功", 1).show();
		    new NetworkRequest(PersonalCenterActivity.this, PersonalCenterActivity.this.mHandler, PersonalCenterActivity.this);
		    // Fetching the profile again brings the new avatar URL from the server, and
		    // fillUserInfo then downloads and caches it under avatarPath.
		    PersonalCenterActivity.this.requestUserInfo();
		    break;
		case 10001:
		    Toast.makeText(PersonalCenterActivity.this, "上传失败", 1).show();
		    break;
		}
	    }
	};

	// Schedules only refreshQrRunnable; onDestroy removes it so that no refresh fires after the
	// screen is gone.
	this.refreshHandler = new Handler();

	// Refreshes the QR code once it has expired
	this.refreshQrRunnable = new Runnable() {
	    @Override
	    public void run() {
		PersonalCenterActivity.this.requestQrCode();
	    }
	};
    }

    /**
     * User type "2" gets only the member layout and no profile, avatar or QR requests. Every other
     * type gets the postman layout, its display name and loadAvatar, which also starts those
     * requests.
     */
    public final void initUserView() {
	if("2".equals(IpApplication.getInstance().getUserType())) {
	    this.memberInfoLayout.setVisibility(0);
	    this.postmanInfoLayout.setVisibility(8);
	}
	else {
	    this.memberInfoLayout.setVisibility(8);
	    this.postmanInfoLayout.setVisibility(0);
	    IpApplication.getInstance();
	    this.nameText.setText(IpApplication.displayName);
	    this.loadAvatar();
	}
    }

    /**
     * Shows the cached avatar file at once, then asks the server for the profile and the QR code;
     * the server replies later overwrite what is shown here.
     */
    public final void loadAvatar() {
	mTempFileUri = Uri.parse(this.avatarUriString);
	if(new File(this.avatarPath).exists()) {
	    // The file can exist and still fail to decode or process; that case falls back to the
	    // default background, like a missing file.
	    if(BitmapProcessor.process(BitmapFactory.decodeFile(this.avatarPath)) == null) {
		this.avatarImage.setBackgroundResource(2131165586);
	    }
	    else {
		this.avatarImage.setImageBitmap(BitmapProcessor.process(BitmapFactory.decodeFile(this.avatarPath)));
	    }
	}
	else {
	    this.avatarImage.setBackgroundResource(2131165586);
	}

	this.requestUserInfo();
	this.requestQrCode();
    }

    /**
     * Looks up every view, underlines the usage link (paint flag 8), and hides the entries whose
     * module is absent. It must run before initListeners and initUserView, because both use these
     * fields.
     */
    public final void initRes() {
	this.textTitle = (TextView) this.findViewById(cn.jpush.client.android.R.id.text_title);
	this.backLayout = (RelativeLayout) this.findViewById(2131230836);
	this.memberInfoLayout = (LinearLayout) this.findViewById(2131231547);
	this.postmanInfoLayout = (LinearLayout) this.findViewById(2131231541);
	this.postmanInfoLayout = (LinearLayout) this.findViewById(2131231541);
	this.quitLayout = (RelativeLayout) this.findViewById(2131231859);
	this.myMessageLayout = (RelativeLayout) this.findViewById(2131231861);
	this.messageLayout = (LinearLayout) this.findViewById(2131231546);
	this.pushMsgImage = (ImageView) this.findViewById(2131231280);
	this.avatarImage = (ImageView) this.findViewById(2131231152);
	this.nameText = (TextView) this.findViewById(2131231981);
	this.departmentText = (TextView) this.findViewById(2131231961);
	this.qrCodeImage = (ImageView) this.findViewById(2131231150);
	this.dimenButton = (ImageView) this.findViewById(2131231151);
	this.scanRecordLayout = (RelativeLayout) this.findViewById(2131231841);
	this.infoLayout = (RelativeLayout) this.findViewById(2131231858);
	this.scoreText = (TextView) this.findViewById(2131231988);
	this.messageCenterLayout = (RelativeLayout) this.findViewById(2131231847);
	this.messageCenterContainer = (LinearLayout) this.findViewById(2131231536);
	this.messageFlagImage = (ImageView) this.findViewById(2131231166);
	this.loginHistoryLayout = (RelativeLayout) this.findViewById(2131231752);
	this.modifyPswLayout = (RelativeLayout) this.findViewById(2131231637);
	this.modifyPhoneLayout = (RelativeLayout) this.findViewById(2131231636);
	this.protectSwitch = (ImageView) this.findViewById(2131231278);
	this.modifyProtectLayout = (RelativeLayout) this.findViewById(2131231099);
	this.shimingLayout = (RelativeLayout) this.findViewById(2131231842);
	this.appUsageText = (TextView) this.findViewById(2131232025);
	this.jsymtLayout = (LinearLayout) this.findViewById(2131231751);
	this.lycsLayout = (LinearLayout) this.findViewById(2131231750);
	this.appUsageText.getPaint().setFlags(8);
	this.appUsageText.getPaint().setAntiAlias(true);
	this.textTitle.setText("个人中心");
	// A module that getModule returns as null is treated as unavailable, and its entry is hidden
	// with GONE (8).
	if(IpApplication.getInstance().getModule("cs_jsymt") != null) {
	    this.jsymtLayout.setVisibility(0);
	}
	else {
	    this.jsymtLayout.setVisibility(8);
	}
	if(IpApplication.getInstance().getModule("cs_lycs") != null) {
	    this.lycsLayout.setVisibility(0);
	}
	else {
	    this.lycsLayout.setVisibility(8);
	}
	// Without the cs_xxzx module, all four message entry views are hidden.
	if(IpApplication.getInstance().getModule("cs_xxzx") != null) {
	    System.out.println("-----hasxxzx-----");
	}
	else {
	    System.out.println("-----hasxxzx--no---");
	    this.messageCenterLayout.setVisibility(8);
	    this.messageCenterContainer.setVisibility(8);
	    this.myMessageLayout.setVisibility(8);
	    this.messageLayout.setVisibility(8);
	}

	// On first run the isMsg preference is empty, so it is set to "1" and both flags get the same
	// background. Afterwards setViewMessageFlag draws them from the stored value.
	if(PrefsUtil.isEmpty((String) PrefsUtil.getPref(this, "String", "isMsg"))) {
	    PrefsUtil.putPref(this, "isMsg", "1");
	    this.pushMsgImage.setBackgroundResource(2131165447);
	    this.messageFlagImage.setBackgroundResource(2131165447);
	}
	else {
	    PrefsUtil.setViewMessageFlag(this, this.pushMsgImage, "isMsg", true);
	    PrefsUtil.setViewMessageFlag(this, this.messageFlagImage, "isMsg", true);
	}
    }

    /**
     * Runs the avatar pipeline. A gallery pick (1) or camera shot (6) is handed to
     * CropImageActivity under code 7, and the crop result (7) is decoded and uploaded. Cancelled
     * results are ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only -1 (RESULT_OK) goes on; any other result code leaves the screen unchanged.
	if(resultCode == -1) {
	    switch(requestCode) {
	    case 1:
		if(data != null) {
		    Uri selectedImageUri = data.getData();
		    // A Uri with an authority is resolved to a file path through the media _data column.
		    // Without an authority, the Uri path is already a file path and is used directly.
		    if(!TextUtils.isEmpty(selectedImageUri.getAuthority())) {
			Cursor cursor = this.getContentResolver().query(selectedImageUri, new String[]{"_data"}, null, null, null);
			if(cursor == null) {
			    Toast.makeText(this, "图片没找到", 0).show();
			    return;
			}

			int columnIndex = cursor.getColumnIndex("_data");
			// A cursor with no row or no _data column is closed, and the user is told the picture
			// was not found.
			if(!cursor.moveToFirst() || columnIndex < 0) {
			    cursor.close();
			    Toast.makeText(this, "图片没找到", 0).show();
			    return;
			}
			String imgPath = cursor.getString(columnIndex);
			cursor.close();
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", imgPath);
			this.startActivityForResult(intent, 7);
		    }
		    else {
			Intent cropIntent = new Intent(this, CropImageActivity.class);
			cropIntent.putExtra("path", selectedImageUri.getPath());
			this.startActivityForResult(cropIntent, 7);
		    }
		}
		break;
	    // The camera result has no data Uri; the photo is read from mTempFileUri, which the popup
	    // received when it opened.
	    case 6:
		Intent cropIntent = new Intent(this, CropImageActivity.class);
		cropIntent.putExtra("path", PersonalCenterActivity.mTempFileUri.getPath());
		this.startActivityForResult(cropIntent, 7);
		break;
	    case 7:
		if(data != null) {
		    String imgPath = data.getStringExtra("path");
		    String string = "截取到的图片路径是 = " + imgPath;
		    // The decoded bitmap is kept so uploadHandler can show and save it once the upload
		    // succeeds. The upload itself sends the file path, not this bitmap.
		    this.uploadBitmap = BitmapFactory.decodeFile(imgPath);
		    new ImageUploadTask(this.uploadHandler, AppConstants.uploadUrl, imgPath, IpApplication.getInstance().getUserIdStr(), IpApplication.getInstance().getUserIdStr(), "1", "4").start();
		}
		break;
	    }
	}
    }

    /**
     * Dispatches on view id. Every id handled here must belong to a view registered in
     * initListeners, or its case is never reached.
     */
    @Override public void onClick(View view) {
	switch(view.getId()) {
	case 2131230836:
	    this.finish();
	    break;
	case 2131231099:
	    // Changing the grid password first requires the login password; the reply to request 37
	    // reads these two fields.
	    this.isModifyGrid = true;
	    this.verifyAction = 0;
	    this.showConfirmLogin();
	    break;
	case 2131231151:
	    // Sends the current flag state: "1" while enabled and "0" while disabled. The visible
	    // state only changes once reply 2931 arrives.
	    if(this.dimenEnabled) {
		this.requestDimenSwitch("1");
	    }
	    else {
		this.requestDimenSwitch("0");
	    }
	    break;
	case 2131231152:
	    this.avatarPopup = new AvatarPopupWindow(this, PersonalCenterActivity.mTempFileUri);
	    // Gravity 81 is BOTTOM | CENTER_HORIZONTAL, so the popup slides up from the bottom of the
	    // root view.
	    this.avatarPopup.showAtLocation((View) this.findViewById(2131232394), 81, 0, 0);
	    break;
	case 2131231166:
	    // Updates the stored message flag, then resumes or stops JPush to match the application's
	    // message setting.
	    PrefsUtil.setViewMessageFlag(this, this.messageFlagImage, "isMsg", false);
	    if(IpApplication.getInstance().isMsgEnabled()) {
		JPushInterface.resumePush(this.getApplicationContext());
	    }
	    else {
		JPushInterface.stopPush(this.getApplicationContext());
	    }
	    break;
	case 2131231278:
	    this.isModifyGrid = false;
	    this.verifyAction = 0;
	    this.showConfirmLogin();
	    break;
	case 2131231280:
	    PrefsUtil.setViewMessageFlag(this, this.pushMsgImage, "isMsg", false);
	    if(IpApplication.getInstance().isMsgEnabled()) {
		JPushInterface.resumePush(this.getApplicationContext());
	    }
	    else {
		JPushInterface.stopPush(this.getApplicationContext());
	    }
	    break;
	case 2131231636:
	    this.startActivity(new Intent(this, SettingModPhoneActivity.class));
	    break;
	case 2131231637:
	    this.startActivity(new Intent(this, SettingModPswActivity.class));
	    break;
	case 2131231750: {
	    ModuleInfo moduleInfo = IpApplication.getInstance().getModule("cs_lycs");
	    if(moduleInfo != null) {
		String key = moduleInfo.getKey();
		String url = moduleInfo.getUrl();
		String title = moduleInfo.getTitle();
		Intent intent = new Intent(this, MoudleWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("key", key);
		this.startActivity(intent);
		logUse(key);
	    }
	    break;
	}
	case 2131231751: {
	    ModuleInfo moduleInfo = IpApplication.getInstance().getModule("cs_jsymt");
	    if(moduleInfo != null) {
		String key = moduleInfo.getKey();
		String url = moduleInfo.getUrl();
		String title = moduleInfo.getTitle();
		Intent intent = new Intent(this, MoudleWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("key", key);
		this.startActivity(intent);
		logUse(key);
	    }
	    break;
	}
	case 2131231752:
	    this.startActivity(new Intent(this, SettingLoginHistoryActivity.class));
	    break;
	case 2131231841: {
	    // Example: the text "...?qid=abc&met=300" yields the qrId "abc". Text without qid= does
	    // nothing.
	    if(this.qrCode == null || !this.qrCode.contains("qid=")) {
		break;
	    }
	    Intent intent = new Intent(this, ScanRecordActivity.class);
	    intent.putExtra("qrId", this.qrCode.split("qid=")[1].split("&")[0]);
	    this.startActivity(intent);
	    break;
	}
	case 2131231842:
	    this.verifyAction = 1;
	    this.showConfirmLogin();
	    break;
	case 2131231847:
	// Both message entries open the same module. Use is logged before the module is checked, and
	// the page opens only when the status is "2" and the URL is non-empty.
	case 2131231861: {
	    logUse("cs_xxzx");
	    ModuleInfo info = IpApplication.getInstance().getModule("cs_xxzx");
	    if((info != null) && ("2".equals(info.getStatus()))) {
		String key = info.getKey();
		String url = info.getUrl();
		String title = info.getTitle();
		if((url != null) && (!"".equals(url))) {
		    Intent intent = new Intent(this, MoudleWebActivity.class);
		    intent.putExtra("url", url);
		    intent.putExtra("title", title);
		    intent.putExtra("key", key);
		    this.startActivity(intent);
		}
	    }
	    break;
	}
	// Clears the postman verification flag and records loginout=1 with a synchronous commit before
	// the login screen starts.
	case 2131231859:
	    AppConfig.verifyPostmanSuccess = false;
	    this.finish();
	    this.getSharedPreferences("spName", 0).edit().putInt("loginout", 1).commit();
	    IpApplication.getInstance().clearNotifications();
	    this.startActivity(new Intent(this, LoginActivity.class));
	    break;
	case 2131232025: {
	    Intent intent_wb = new Intent(this, WebViewLoadActivity.class);
	    intent_wb.putExtra("WEBVIEW_TITLE", "二维码使用场景");
	    intent_wb.putExtra("WEBVIEW_KEY", "key_two_dimension_code");
	    this.startActivity(intent_wb);
	    break;
	}
	default:
	    break;
	}
    }

    /**
     * setContentView must come before initRes, and networkRequest must exist before initUserView,
     * because loadAvatar immediately sends requests 2929 and 2932 through it.
     */
    @Override public void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	this.setContentView(2131427760);
	this.networkRequest = new NetworkRequest(this, this.mHandler, this);
	this.initRes();
	this.initListeners();
	this.initUserView();
    }

    /**
     * Removes any pending QR refresh, since refreshQrRunnable would otherwise call requestQrCode
     * on a destroyed activity.
     */
    @Override public void onDestroy() {
	super.onDestroy();
	if(this.refreshHandler != null) {
	    this.refreshHandler.removeCallbacks(this.refreshQrRunnable);
	}
    }

    @Override public void onPause() {
	super.onPause();
    }

    /**
     * Handles only request 37, the password check. resultFlag values 2 to 5 each map to their own
     * message, 1 is success, and anything else shows retMessage or a generic text.
     */
    @Override public void onPostHandle(int postType, Object result, boolean isSuccess, int type) {
	super.onPostHandle(postType, result, isSuccess, type);
	// The shared progress dialog, shown by each request method, is dismissed on every reply,
	// whatever its outcome.
	if((this.mPopupDialog != null) && (this.mPopupDialog.isShowing())) {
	    this.mPopupDialog.dismiss();
	}

	if(isSuccess) {
	    if(postType == 37) {
		JSONObject jsonObject = (JSONObject) result;
		int resultFlag = jsonObject.optInt("resultFlag");
		String msg = jsonObject.optString("retMessage");
		if(resultFlag == 2) {
		    Toast.makeText(this, this.getResources().getString(2131690185), 1).show();
		}
		else if(resultFlag == 3) {
		    Toast.makeText(this, this.getResources().getString(2131690160), 1).show();
		}
		else if(resultFlag == 4) {
		    Toast.makeText(this, this.getResources().getString(2131690144), 1).show();
		}
		else if(resultFlag == 5) {
		    Toast.makeText(this, this.getResources().getString(2131690178), 1).show();
		}
		else if(resultFlag == 1) {
		    // On success the base URL, the verify token and the user id are all replaced from the
		    // reply before any follow-up screen opens.
		    IpApplication.getInstance().setBaseUrl(IpApplication.noValue);
		    IpApplication.getInstance().putUserPref("verifyToken", jsonObject.optString("token"));
		    IpApplication.getInstance().setUserId(jsonObject.optString("userId"));
		    // The order matters here: the real-name purpose wins, then grid-password change, and
		    // only otherwise is the protection switch flipped.
		    if(this.verifyAction == 1) {
			this.startActivity(new Intent(this, ShiMingActivity.class));
		    }
		    else if(this.isModifyGrid) {
			Intent intent = new Intent(this, SetGirdPasswordActivity.class);
			intent.putExtra("isMod", "1");
			this.startActivity(intent);
		    }
		    else if("1".equals((String) PrefsUtil.getPref(this.getApplicationContext(), "String", "VerifyType"))) {
			this.protectSwitch.setBackgroundResource(2131165448);
			this.findViewById(2131231099).setVisibility(8);
			this.requestPushSwitch("1");
			PrefsUtil.putPref(this, "VerifyType", "0");
		    }
		    else {
			this.protectSwitch.setBackgroundResource(2131165447);
			this.findViewById(2131231099).setVisibility(0);
			this.requestPushSwitch("0");
			PrefsUtil.putPref(this, "VerifyType", "1");
			// Once protection is turned on, an existing grid password must be entered straight
			// away.
			if(GridPasswordUtil.isGridPasswordSet(DictionaryPrefs.getInstance(this).getDefault("user_gestureCipher"))) {
			    this.startActivity(new Intent(this, GridInputActivity.class));
			}
		    }

		    // Reset so the next password check does not reuse this purpose.
		    this.verifyAction = -1;
		}
		else if((msg != null) && (!msg.equals(""))) {
		    Toast.makeText(this, msg, 1).show();
		}
		else {
		    Toast.makeText(this, this.getResources().getString(2131690146), 1).show();
		}
	    }
	}
	else if(postType == 37) {
	    this.verifyAction = -1;
	}
    }

    /**
     * Redraws the protection switch and the modify entry from VerifyType each time the screen
     * returns, since other screens may have changed it.
     */
    @Override public void onResume() {
	super.onResume();
	String gridMode = (String) PrefsUtil.getPref(this.getApplicationContext(), "String", "isGrid");
	if("1".equals((String) PrefsUtil.getPref(this, "String", "VerifyType"))) {
	    this.findViewById(2131231099).setVisibility(0);
	    this.protectSwitch.setBackgroundResource(2131165447);
	}
	else {
	    this.findViewById(2131231099).setVisibility(8);
	    this.protectSwitch.setBackgroundResource(2131165448);
	}
    }

    /**
     * Builds its own NetworkRequest, so the reply is handled through this activity's mHandler like
     * the others.
     */
    public final void requestPushSwitch(String switchFlag) {
	if((this.mPopupDialog != null) && (!this.mPopupDialog.isShowing())) {
	    this.mPopupDialog.show();
	}

	Map hashMap = new HashMap();
	hashMap.put("switchFlag", switchFlag);
	new NetworkRequest(this, this.mHandler, this).execute(2918, hashMap);
    }

    /**
     * Request 2931 carries the flag state chosen in onClick; the reply handler flips dimenEnabled
     * and fetches a new QR code.
     */
    public final void requestDimenSwitch(String dimenFlag) {
	if((this.mPopupDialog != null) && (!this.mPopupDialog.isShowing())) {
	    this.mPopupDialog.show();
	}

	Map hashMap = new HashMap();
	hashMap.put("dimenFlag", dimenFlag);
	this.networkRequest.execute(2931, hashMap);
    }

    /**
     * Prefills the dialog with the saved login name. Confirming with an empty password, or while
     * offline, only shows a toast and sends nothing.
     */
    public final void showConfirmLogin() {
	final ConfirmLoginDialog dialog = ConfirmLoginDialog.newInstance(this.getSharedPreferences("spName", 0).getString("username", ""));
	dialog.showDialog(this.getSupportFragmentManager(), "");
	dialog.setConfirmListener(new Callback() {
	    @Override
	    public void onFinish() {
		if(dialog.getInputText() == null || "".equals(dialog.getInputText())) {
		    Toast.makeText(PersonalCenterActivity.this, "请输入密码", 1).show();
		    return;
		}

		if(AppDialogUtil.isNetworkConnected(PersonalCenterActivity.this)) {
		    PersonalCenterActivity.this.requestVerify(dialog.getInputText());
		}
		else {
		    Toast.makeText(PersonalCenterActivity.this, "网络未连接", 1).show();
		}
	    }
	});
    }

    /**
     * Asks for request 2932 with fixed type and partner codes, the current user id and an empty
     * custom field. It runs from loadAvatar, after a flag switch, and from each timed refresh.
     */
    public final void requestQrCode() {
	if((this.mPopupDialog != null) && (!this.mPopupDialog.isShowing())) {
	    this.mPopupDialog.show();
	}
	Map hashMap = new HashMap();
	hashMap.put("qrType", "T0100");
	hashMap.put("partnersCode", "X0000");
	hashMap.put("userID", IpApplication.getInstance().getUserIdStr());
	hashMap.put("custom", "");
	this.networkRequest.execute(2932, hashMap);
    }

    /**
     * Request 2929 sends no parameters; the reply is converted to ElectronicRequest and passed to
     * fillUserInfo.
     */
    public final void requestUserInfo() {
	if((this.mPopupDialog != null) && (!this.mPopupDialog.isShowing())) {
	    this.mPopupDialog.show();
	}
	HashMap hashMap = new HashMap();
	this.networkRequest.execute(2929, hashMap);
    }

    /**
     * The QR image itself is not registered, so tapping the code does nothing.
     */
    public final void initListeners() {
	this.backLayout.setOnClickListener(this);
	this.infoLayout.setOnClickListener(this);
	this.myMessageLayout.setOnClickListener(this);
	this.messageCenterLayout.setOnClickListener(this);
	this.loginHistoryLayout.setOnClickListener(this);
	this.modifyPswLayout.setOnClickListener(this);
	this.modifyPhoneLayout.setOnClickListener(this);
	this.protectSwitch.setOnClickListener(this);
	this.modifyProtectLayout.setOnClickListener(this);
	this.pushMsgImage.setOnClickListener(this);
	this.messageFlagImage.setOnClickListener(this);
	this.quitLayout.setOnClickListener(this);
	this.avatarImage.setOnClickListener(this);
	this.shimingLayout.setOnClickListener(this);
	this.dimenButton.setOnClickListener(this);
	this.scanRecordLayout.setOnClickListener(this);
	this.appUsageText.setOnClickListener(this);
	this.jsymtLayout.setOnClickListener(this);
	this.lycsLayout.setOnClickListener(this);
    }

    /**
     * The password is sent as a salted MD5 hash with loginType "5", and the reply arrives as
     * request 37.
     */
    public final void requestVerify(String password) {
	if((this.mPopupDialog != null) && (!this.mPopupDialog.isShowing())) {
	    this.mPopupDialog.show();
	}

	Map map = new HashMap();
	map.put("loginName", this.getSharedPreferences("spName", 0).getString("username", ""));
	map.put("password", Md5Util.md5WithSalt(password));
	map.put("loginType", "5");
	this.networkRequest.execute(37, map);
    }

    /**
     * Expects the ElectronicRequest built for request 2929. The avatar is loaded only when the URL
     * is non-empty, while name, department, score and flag are always written.
     */
    public final void fillUserInfo(Object result) {
	ElectronicRequest userInfo = (ElectronicRequest) result;
	String url = userInfo.getAvatarUrl();
	this.avatarUrl = url;
	if(url != null && !"".equals(url)) {
	    // The relative avatar URL is joined to imageBaseUrl. A loaded bitmap replaces the view and
	    // is cached under avatarPath for loadAvatar on the next visit.
	    IpApplication.getInstance().getImageLoader().get(AppConstants.imageBaseUrl + this.avatarUrl, new ImageLoader.ImageListener() {
		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		    if(container.getBitmap() != null) {
			PersonalCenterActivity.this.avatarImage.setBackgroundDrawable(null);
			PersonalCenterActivity.this.avatarImage.setImageBitmap(BitmapProcessor.process(container.getBitmap()));
			AppFileManager.getInstance().saveBitmap(PersonalCenterActivity.this, container.getBitmap(), PersonalCenterActivity.this.avatarPath);
		    }
		    else {
			PersonalCenterActivity.this.avatarImage.setBackgroundDrawable(null);
			PersonalCenterActivity.this.avatarImage.setBackgroundResource(2131165586);
		    }
		}

		@Override
		public void onErrorResponse(VolleyError error) {}
	    });
	}
	this.nameText.setText(userInfo.getName());
	this.departmentText.setText(userInfo.getDepartment());
	this.scoreText.setText(userInfo.getScore() + "分");
	// A flag of "0" means the QR feature is enabled: the button shows the enabled image and the
	// usage link is hidden.
	if("0".equals(userInfo.getFlag())) {
	    this.dimenEnabled = true;
	    this.dimenButton.setBackgroundResource(2131165927);
	    this.appUsageText.setVisibility(8);
	}
	else {
	    this.dimenEnabled = false;
	    this.dimenButton.setBackgroundResource(2131165928);
	    this.appUsageText.setVisibility(0);
	}
    }

    /**
     * Handles requests 2929, 2931 and 2932. A failure of any type shows failStr when it is
     * non-empty, or the network error dialog otherwise.
     */
    @Override public void onPostHandle(int postType, Object result, boolean isSuccess, int type, String failStr) {
	super.onPostHandle(postType, result, isSuccess, type);
	if((this.mPopupDialog != null) && (this.mPopupDialog.isShowing())) {
	    this.mPopupDialog.dismiss();
	}

	if(isSuccess) {
	    switch(postType) {
	    case 2929:
		this.fillUserInfo(result);
		return;
	    case 2931:
		// The button is redrawn to the opposite of the old state, so the view and dimenEnabled
		// stay in step after the XOR below.
		if(this.dimenEnabled) {
		    this.dimenButton.setBackgroundResource(2131165928);
		    this.appUsageText.setVisibility(0);
		}
		else {
		    this.dimenButton.setBackgroundResource(2131165927);
		    this.appUsageText.setVisibility(8);
		}

		this.dimenEnabled ^= true;
		this.requestQrCode();
		return;
	    case 2932:
		JSONObject jsonObject = (JSONObject) result;
		// The QR text is read only when resp.resultCode is "0"; any other code shows the failure
		// toast and keeps the old code.
		if("0".equals(jsonObject.optJSONObject("resp").optString("resultCode"))) {
		    String code = this.qrCode = jsonObject.optJSONObject("resp").optString("qrCode");
		    try {
			// The QR code carries its lifetime in seconds in the "met" parameter
			this.qrExpireSeconds = Integer.parseInt(code.split("&met=")[1].split("&")[0]);
			this.refreshHandler.removeCallbacks(this.refreshQrRunnable);
			// Example: met=300 gives a delay of 300 * 1000 = 300000 ms. Any earlier pending
			// refresh is removed first, so only one is ever queued.
			this.refreshHandler.postDelayed(this.refreshQrRunnable, this.qrExpireSeconds * 1000);
			Bitmap bitQRCode = QrCodeUtil.createQrBitmap(this.qrCode, 400, 400);
			System.out.println("bitQRCode = " + bitQRCode.getWidth() + "  " + bitQRCode.getHeight());
			this.qrCodeImage.setImageBitmap(bitQRCode);
		    }
		    catch(Exception e) {
			Toast.makeText(this, "二维码生成失败", 1).show();
		    }
		}
		else {
		    Toast.makeText(this, "二维码生成失败", 1).show();
		}
		return;
	    default:
		return;
	    }
	}
	else if((failStr != null) && (!"".equals(failStr))) {
	    Toast.makeText(this, failStr, 1).show();
	}
	else {
	    AppDialogUtil.showNetworkError(this);
	}
    }

	/**
	 * NetworkRequest hands every reply over as an ApiResult, which the portal BaseActivity passes
	 * on only here: hand it on in the form this screen reads (the reply's data, 2929 as ElectronicRequest).
	 */
	@Override
	public void onPostHandle(int what, Object result, int code, String message) {
		// The result must be an ApiResult; its payload is unwrapped, and 2929 is parsed into
		// ElectronicRequest only on a success code with data.
		super.onPostHandle(what, result, code, message);
		Object data = ((ApiResult) result).getData();
		if (what == 2929 && data != null && ModuleNavigator.isSuccessCode(code)) {
			data = new Gson().fromJson(data.toString(), ElectronicRequest.class);
		}
		// Both overloads receive the same data, the four-argument one first: it handles request
		// 37, while the five-argument one handles the rest and any failure messages.
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code);
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code, message);
	}
}
