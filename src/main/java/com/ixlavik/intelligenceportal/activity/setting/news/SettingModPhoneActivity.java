/*
 * Changes the account's mobile number in two steps. First the user asks for an SMS code for the
 * new number (request 100006). Then they submit the new number, the stored old number and the code
 * (request 100022). A successful code request starts a 60-second countdown on the resend button,
 * driven by a Timer whose ticks run on the UI thread. A successful submit shows the server
 * message, starts login, stores the typed number and closes the screen. Both requests are signed
 * over their parameter maps and open a wait dialog that onPostHandle closes on every reply. Text
 * watchers enable submit only while the phone passes isMobile and a code is entered.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.network.NetworkRequest;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util.ClickDebouncer;
import app.util.Md5Util;
import app.util.prefs.DictionaryPrefs;
import app.util2.MaskUtils;
import app.util2.ModuleNavigator;
import app.util2.RegexValidator;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SettingModPhoneActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Created in onCreate with mHandler, so each reply comes back to onPostHandle with its request
     * code.
     */
    public NetworkRequest requestHelper;
    public TextView titleView;
    public RelativeLayout backButton;
    /**
     * Shows the stored "user_phone" value masked; submitPhoneChange reads the same key again and
     * sends it unmasked as oldMobile.
     */
    public TextView currentPhoneView;
    /** 手机号码 */
    public EditText phoneEdit;
    /** 验证码 */
    public EditText codeEdit;
    /** 重新发送按钮 */
    public TextView resendButton;
    /** 提交按钮 */
    public TextView submitButton;
    /** 记录重新获取验证码时间 */
    public int countdown;
    /**
     * startCountdown cancels any previous timer before making a new one, and the timer is
     * cancelled when the countdown reaches zero or the activity is destroyed. countdown holds the
     * seconds left and is changed only on the UI thread.
     */
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427801);
        requestHelper = new NetworkRequest(this, mHandler);
        initRes();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its ticks no longer post updates to this screen's views
        // after destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public final void initRes() {
        titleView = findViewById(R.id.text_title);
        backButton = findViewById(R.id.layout_back);
        codeEdit = findViewById(R.id.editview_code);
        phoneEdit = findViewById(R.id.editview_phone);
        resendButton = findViewById(R.id.textview_resend);
        currentPhoneView = findViewById(R.id.textview_cur_phone);
        submitButton = findViewById(R.id.button_submit);

        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        titleView.setText("修改手机号");
        String phone = DictionaryPrefs.getInstance(this)
                .getUserConfig("user_phone");
        // 遮蔽电话号码
        currentPhoneView.setText(MaskUtils.maskPhoneNumber(phone));

        bindTextWatchers();
    }

    @Override
    public void onPostHandle(int what, Object data, int result, String msg) {
        super.onPostHandle(what, data, result, msg);

        // Closes the wait dialog on every reply, since both requests open it.
        dismissWaitDialog();
        // 成功
        if (ModuleNavigator.isSuccessCode(result)) {
            switch (what) {
            // 请求验证码
            case 100006 :
                // The countdown starts only once the server accepts the code request, not on the
                // tap itself, so a failed request leaves the resend button as it was.
                startCountdown();
                break;
            // 提交更改
            case 100022 :
                // 成功后重新登录
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                // Login navigation is started first, then the typed number is saved under
                // "phoneNum" while the EditText is still readable, and only then does this screen
                // finish.
                ZjsyApplication.getInstance().navigateToLogin();
                // 更改手机号缓存
                DictionaryPrefs.getInstance(this).saveDefault(
                        "phoneNum", phoneEdit.getText().toString());
                finish();
                break;
            default :
                break;
            }

        } else {
            // Failures of either request go to ModuleNavigator.showError; no countdown starts and
            // the screen stays open.
            ModuleNavigator.showError(this, what, result, msg);
        }
    }

    /**
     * 开始倒计时，更新按钮的显示
     */
    public final void startCountdown() {
        // Set at once because the first tick reaches the UI thread only after being posted; that
        // tick takes 60 to 59 and shows the same "59s".
        resendButton.setText("59s");
        // Cancelling the old timer first keeps repeated requests from running two tasks at once,
        // which would take two seconds off countdown per real second.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        countdown = 60;
        TimerTask task = new TimerTask() {
            public String countdownText = null;

            @Override
            public void run() {
                // Timer runs its task on a background thread, so the view changes and the
                // countdown update are posted to the UI thread.
                SettingModPhoneActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        countdown--;
                        // 倒计时
                        // 重新获取
                        if (countdown < 1) {
                            timer.cancel();
                            resendButton.setText("重新发送");
                            resendButton.setTextColor(Color.parseColor("#0056FF"));
                            resendButton.setEnabled(true);
                        }
                        // 更新倒计时时间
                        else {
                            countdownText = countdown + "s";
                            resendButton.setText(countdownText);
                            resendButton.setTextColor(Color.parseColor("#C9CFE5"));
                            resendButton.setEnabled(false);
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
        // 返回
        case R.id.layout_back :
            finish();
            break;
        // 重新发送
        case R.id.textview_resend :
            requestVerifyCode();
            break;
        // 提交
        case R.id.button_submit :
            submitPhoneChange();
            break;
        default :
            break;
        }
    }

    /**
     * 请求验证码
     */
    public final void requestVerifyCode() {
        // Only a number that passes isMobile gets a request; otherwise a toast shows and no
        // request, wait dialog or countdown follows.
        if (!RegexValidator.isMobile(phoneEdit.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
        param.put("mobile", phoneEdit.getText().toString());
        param.put("smsUse", "修改手机号");
        param.put("templateId", "SMS_1");
        param.put("t", TimeUtils.currentTimestamp());
        param.put("sign_type", "md5");
        // The sign is computed over the map as filled so far, so every other parameter has to be
        // put before this line.
        param.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(param)));
        requestHelper.request(100006,
                param);
        showWaitDialog(true);

    }

    /**
     * 提交手机号更改
     */
    public final void submitPhoneChange() {
        // No input checks here; it relies on the text watchers, which enable the submit button
        // only while the phone passes isMobile and the code field has text.
        Map<String, String> param = new HashMap<String, String>();
        param.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
        param.put("newMobile", phoneEdit.getText().toString());
        param.put("oldMobile",
                DictionaryPrefs.getInstance(this).getUserConfig("user_phone"));
        param.put("code", codeEdit.getText().toString());
        param.put("t", TimeUtils.currentTimestamp());
        param.put("sign_type", "md5");
        // As in requestVerifyCode, the sign must stay the last entry put, after the code and
        // timestamp.
        param.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(param)));

        requestHelper.requestPost(
                100022, param);
        showWaitDialog(true);
    }

    /**
     * 绑定输入框监听器
     */
    public final void bindTextWatchers() {
        // 手机号输入框监听
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // 输入框有输入
                if (RegexValidator.isMobile(s.toString())
                        && !TextUtils.isEmpty(codeEdit.getText().toString())) {
                    submitButton
                            .setBackgroundResource(2131165778);
                    submitButton.setEnabled(true);
                } else {
                    submitButton
                            .setBackgroundResource(2131165783);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 验证码输入框监听
        codeEdit.addTextChangedListener(new TextWatcher() {

            // Mirror of the phone watcher: clearing the code disables submit even when the number
            // is valid, and an invalid number keeps it disabled whatever the code.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // 输入框有输入
                if (!TextUtils.isEmpty(s.toString()) && RegexValidator.isMobile(phoneEdit.getText().toString())) {
                    submitButton
                            .setBackgroundResource(2131165778);
                    submitButton.setEnabled(true);
                } else {
                    submitButton
                            .setBackgroundResource(2131165783);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
