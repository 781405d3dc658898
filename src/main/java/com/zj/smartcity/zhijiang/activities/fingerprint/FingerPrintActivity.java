/*
 * Fingerprint login screen. It shows the masked phone number from the "phoneNum" extra and starts
 * strong biometric authentication on open and on each icon tap. A successful match reads the
 * openid saved under "openid_" plus the phone number and sends a signed login request with id
 * 100150 through loginRequester. The reply arrives in onPostHandle, which saves the token and user
 * fields to DictionaryPrefs and opens LCNewMainActivity. Failures show a dialog or toast and add a
 * "loginFail" record. initBiometricPrompt must run before any authenticate call because it creates
 * biometricPrompt and promptInfo.
 */
package com.zj.smartcity.zhijiang.activities.fingerprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.config.ZhimaManager;
import app.dialog3.MessageDialog;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util.Md5Util;
import app.util.prefs.DictionaryPrefs;
import app.util2.MaskUtils;
import app.util2.ModuleNavigator;
import app.util.AppDialogUtil;
import app.util2.StatusBarUtil;

import androidx.biometric.BiometricManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 指纹识别
 *
 */
public class FingerPrintActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeButton;
    public TextView backButton;
    public TextView phoneText;
    /**
     * Overwritten in onCreate by the intent extra. It is the key suffix for the stored openid, and
     * it is saved as the account after login.
     */
    public String phoneNum = "";
    public ImageView fingerprintIcon;
    /**
     * Built with mHandler, so replies to its requests come back through onPostHandle with the
     * request id passed to request.
     */
    public ApiClient loginRequester;
    //指纹模块
    public Executor executor;
    /**
     * Null until initBiometricPrompt runs. onCreate calls it before the first authenticate.
     */
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    @Override
    public void setStatusBar() {
        StatusBarUtil.setStatusBarStyle(this, false, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lc_fingerprint);

        loginRequester = new ApiClient(this, mHandler);
        backButton = (TextView) findViewById(R.id.left_text);
        phoneText = findViewById(R.id.phone_text);
        fingerprintIcon = findViewById(R.id.iv_fingerprint_icon);
        closeButton = findViewById(R.id.close_icon);
        phoneNum = getIntent().getStringExtra("phoneNum");
        phoneText.setText(MaskUtils.maskPhoneNumber(phoneNum));
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fingerprintIcon.setOnClickListener(this);


        //初始化指纹识别模块
        initBiometricPrompt();
        // Authentication starts as soon as the screen opens, but only if the availability check
        // passes. A failed check has already shown its own toast.
        if (checkFingerprintAvailable()) {
            biometricPrompt.authenticate(promptInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the close icon both return RESULT_OK. The left text finishes without setResult,
        // so the caller gets the default cancelled result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_text:
                finish();
                break;
            case R.id.close_icon:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_fingerprint_icon:
                if (checkFingerprintAvailable()) {
                    biometricPrompt.authenticate(promptInfo);
                }
        }
    }

    /**
     * 检查手机设备对于指纹的用户
     *
     * @return true为用户已录入指纹，false为没有录入指纹或者没有可用硬件
     */
    public final boolean checkFingerprintAvailable() {
        // 检查硬件
        BiometricManager biometricManager = BiometricManager.from(this);
        // 15: 强生物识别
        int code = biometricManager.canAuthenticate(15);
        // Only a result of 0 counts as available. Results 12, 1 and 11 each show their own toast,
        // and any other value returns false silently.
        switch (code) {
            case 0:
                return true;
            case 12:
                Toast.makeText(this, "您的系统不支持指纹功能", Toast.LENGTH_SHORT).show();
                return false;
            case 1:
                Toast.makeText(this, "指纹识别功能不可用", Toast.LENGTH_SHORT).show();
                return false;
            case 11:
                Toast.makeText(this, "您还没有录入指纹", Toast.LENGTH_SHORT).show();
                return false;
            default:
                return false;
        }
    }

    /**
     * 创建biometricPrompt实例。
     */
    public final void initBiometricPrompt() {
        // The main-thread executor delivers the callbacks on the UI thread, so they can show
        // toasts directly.
        executor = androidx.core.content.ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(FingerPrintActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationFailed() {
                // This callback does not end the prompt, so the user can try again within the same
                // dialog.
                super.onAuthenticationFailed();
                // 用户尝试进行身份验证，但失败了
                Toast.makeText(FingerPrintActivity.this, "验证失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                // No error case restarts authentication; the user has to tap the fingerprint icon
                // again. Error codes not listed here are ignored silently.
                switch (errorCode) {
                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                    case BiometricPrompt.ERROR_USER_CANCELED:
                        Toast.makeText(FingerPrintActivity.this, "取消了指纹识别", Toast.LENGTH_SHORT).show();
                        break;
                    case BiometricPrompt.ERROR_TIMEOUT:
                        Toast.makeText(FingerPrintActivity.this, "验证超时", Toast.LENGTH_SHORT).show();
                        break;
                    case BiometricPrompt.ERROR_NO_SPACE:
                        Toast.makeText(FingerPrintActivity.this, "可用空间不足", Toast.LENGTH_SHORT).show();
                        break;
                    case BiometricPrompt.ERROR_LOCKOUT:
                    case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                        Toast.makeText(FingerPrintActivity.this, "失败次数过多，已锁定，请锁屏并解锁后重新使用", Toast.LENGTH_SHORT).show();
                        break;
                    case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
                        Toast.makeText(FingerPrintActivity.this, "尚未设置密码，图案等解锁方式", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The openid must have been stored earlier under the exact key "openid_" plus this
                // phone number. For example, phone 13800000000 reads "openid_13800000000".
                String openid = DictionaryPrefs.getInstance(FingerPrintActivity.this).getDefault("openid_" + phoneNum);
                requestLogin(openid);
            }
        });
        // The authenticator value 15 is the same value checkFingerprintAvailable passes to
        // canAuthenticate, so the check and the prompt test the same capability.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("指纹登录")
                .setSubtitle("")
                .setNegativeButtonText("取消")
                .setAllowedAuthenticators(15) //指纹识别
                .build();
    }

    public final void requestLogin(String openid) {
        Map<String, String> map = new HashMap<>();
        map.put("openId", openid);
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("client_secret", "YOUR_CLIENT_SECRET");
        map.put("deviceId", IpApplication.getInstance().getAndroidId());
        map.put("grant_type", "openId");
        map.put("registId", ZjsyApplication.appKey);
        // The current timestamp is part of the signed fields, so each request carries a different
        // signature.
        String s = TimeUtils.currentTimestamp();
        map.put("t", s);
        map.put("sign_type", "md5");
        // The query is built before "sign" is added, so the signature covers every other field but
        // not itself. The MD5 of that query string becomes the "sign" value.
        String query = QueryStrings.buildSignedQuery(map);
        map.put("sign", Md5Util.md5(query));
        // 100150: 登录请求
        loginRequester.request(100150, map);
        // The wait dialog opens after the request is sent. onPostHandle dismisses it for every
        // reply, success or error.
        showWaitDialog(true);
    }

    @Override
    public void onPostHandle(int requestId, Object responseData, int errcode, String errmsg) {
        super.onPostHandle(requestId, responseData, errcode, errmsg);
        dismissWaitDialog();
        if (ModuleNavigator.isSuccessCode(errcode)) {
            if (requestId == 100150) {
                ApiResult apiResult = (ApiResult) responseData;

                // With no JSON body, nothing is saved, but the record and navigation below still
                // run.
                if (apiResult.getJson() != null) {
                    // Fields are read with optString, so a missing field is saved as an empty
                    // string rather than failing.
                    JSONObject jsonObject = apiResult.getJson().optJSONObject("body");

                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault(
                            "user_gestureCipher", jsonObject.optString("gestureCipher"));
                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault(
                            "user_openid", jsonObject.optString("openid"));
                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault(
                            "user_expire", jsonObject.optString("expire"));
                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault(
                            "user_accessToken", jsonObject.optString("accessToken"));
                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault(
                            "user_tokenType", jsonObject.optString("tokenType"));
                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault(
                            "user_gestureEnabled", jsonObject.optString("gestureEnabled"));
                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault(
                            "user_refreshToken", jsonObject.optString("refreshToken"));
                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault(
                            "user_account", phoneNum);
                    // The phone number is saved twice, under "user_account" and under "phoneNum".
                    DictionaryPrefs.getInstance(getApplicationContext()).saveDefault("phoneNum", phoneNum);
                    DictionaryPrefs.getInstance(this).saveDefault("user_id", jsonObject.optString("userId"));
                    DictionaryPrefs.getInstance(this).saveUserConfig("isAuth", jsonObject.optString("isAuth"));
                    DictionaryPrefs.getInstance(this).saveDefault("triggerFaceAuthTip", jsonObject.optString("triggerFaceAuthTip"));
                    // The stored "isAuth" value decides the user type. "0" saves "-1"; any other
                    // value, including an empty string, saves "0".
                    if (DictionaryPrefs.getInstance(this).getUserConfig("isAuth").equals("0")) {
                        ZjsyApplication.getInstance().saveUserType("-1");
                    } else {
                        ZjsyApplication.getInstance().saveUserType("0");
                    }
                    // The application's user id is taken from the value just saved under
                    // "user_id", so it matches the login response.
                    IpApplication.getInstance().setUserId(DictionaryPrefs.getInstance(this).getDefault("user_id"));
                    ZhimaManager.ready = false;
                    IpApplication.locationReady = false;
                    IpApplication.sessionExpired = true;
                }
                RecordManager.getInstance(this).addRecord("loginSuccess", "", "");
                Intent intent = new Intent(this, LCNewMainActivity.class);
                intent.putExtra("msg_login", true);
                startActivity(intent);
                // Finishing here keeps this screen out of the back stack. The fade transition is
                // applied right after finish.
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        } else {
            if (requestId == 100150) {
                // For error code 50015, the server message is shown in a modal dialog whose
                // buttons only dismiss it. No "loginFail" record is added in this case.
                if (errcode == 50015) {
                    MessageDialog messageDialog = new MessageDialog(this, "提示",
                            errmsg, "确定", "");
                    messageDialog.show();
                    messageDialog.setListener(new MessageDialog.MessageListener() {
                        @Override
                        public void onConfirm() {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            messageDialog.dismiss();
                        }
                    });
                } else {
                    System.out.println("----REQUEST_LOGIN---t:" + requestId + "c:" + errcode + "m:" + errmsg);
                    // When online, a non-empty server message is shown and recorded as is. An
                    // empty message shows the busy toast for -100001 and a network toast for
                    // anything else, recorded as "登录失败".
                    if (AppDialogUtil.isNetworkAvailable(this)) {
                        if (errmsg != null && !errmsg.equals("")) {
                            Toast.makeText(this, "" + errmsg, Toast.LENGTH_LONG)
                                    .show();
                            RecordManager.getInstance(this).addRecord("loginFail", "", errmsg);
                        } else {
                            if (errcode == -100001) {
                                Toast.makeText(this, "当前访问人数过多，请稍后再试！",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, "网络异常，请检查网络",
                                        Toast.LENGTH_SHORT).show();
                            }
                            RecordManager.getInstance(this).addRecord("loginFail", "", "登录失败");
                        }
                    } else {
                        // When offline, the server message is ignored and a generic network toast
                        // plus "登录失败" record are used instead.
                        Toast.makeText(this, "网络异常，请检查网络",
                                Toast.LENGTH_SHORT).show();
                        RecordManager.getInstance(this).addRecord("loginFail", "", "登录失败");
                    }
                }
            }

        }
    }
}
