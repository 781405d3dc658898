/*
 * Runs the SMS verification step shared by three flows chosen by the integer "type" extra:
 * recovering a forgotten password, resetting it, and changing the phone number. initRes sets up
 * the views for the chosen type. Clicks then send either a code request (100006) or a code check
 * (100138) through NetworkRequest, and onPostHandle handles both replies. A successful send starts
 * a one-second countdown that locks the send label. A successful check opens the password screen
 * or the phone change screen, and every request reads the number through getPhoneNumber.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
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

import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.network.NetworkRequest;
import app.util.Md5Util;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.RegexValidator;
import app.util2.MaskUtils;
import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能:找回密码
 */
public class BackPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 返回键
     */
    public RelativeLayout mTitleLeftLayout;
    /**
     * 标题
     */
    public TextView mTextTitle;
    /**
     * 验证码
     */
    public EditText codeEt;
    /**
     * 手机号
     */
    public EditText mobileNoEt;
    /**
     * 发送验证码
     */
    public TextView codeTv;
    /**
     * 提示
     */
    public TextView tipTv;
    /**
     * 下一步
     */
    public TextView submitBtn;
    /**
     * 类型：忘记密码、重置密码或修改手机号
     */
    public int type;
    /**
     * 当前手机
     */
    public TextView currentPhoneTv;
    /**
     * 验证码
     */
    public TextView currentPhoneNumberTv;
    /**
     *手机号码
     */
    public String phoneNumber = "";
    /**
     * 倒计时定时器
     */
    public Timer countTimer;
    /**
     * 倒计时剩余秒数
     */
    public int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427711);

        // initRes must follow setContentView, since every findViewById in it resolves against this
        // layout.
        initRes();
    }

    public final void initRes() {
        this.mTextTitle = (TextView) findViewById(R.id.text_title);
        this.mTitleLeftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        this.codeEt = (EditText) findViewById(R.id.et_input_code);
        this.mobileNoEt = (EditText) findViewById(R.id.et_input_phone_number);
        this.codeTv = (TextView) findViewById(R.id.tv_code);
        this.tipTv = (TextView) findViewById(R.id.tv_tip);
        this.currentPhoneTv = (TextView) findViewById(R.id.tv_current_phone);
        this.currentPhoneNumberTv = (TextView) findViewById(R.id.tv_phone_number);
        this.submitBtn = (TextView) findViewById(R.id.tv_next);

        mTitleLeftLayout.setOnClickListener(this);
        codeTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        /*得到从哪个界面来的*/
        Intent intent = getIntent();
        // A missing extra falls back to 0, the forgot password flow where the user types the
        // number; any value other than 0, 1 or 2 leaves the title and fields as the layout sets
        // them.
        type = intent.getIntExtra("type", 0);

        if(type == 0){//忘记密码
            mTextTitle.setText("找回密码");

            mobileNoEt.setFocusable(true);
            mobileNoEt.requestFocus();
            mobileNoEt.setFocusableInTouchMode(true);
        }else if(type == 1){//重置密码
            mTextTitle.setText("密码设置");

            // The full number is kept in phoneNumber while only the masked form is shown, so
            // requests use the unmasked value; the field is made non-focusable so the masked text
            // cannot be edited.
            phoneNumber = DictionaryPrefs.getInstance(BackPasswordActivity.this)
                    .getUserConfig("user_phone");
            mobileNoEt.setText(MaskUtils.maskPhoneNumber(phoneNumber));
            mobileNoEt.setFocusable(false);
            mobileNoEt.setFocusableInTouchMode(false);
        }else if(type == 2){//修改手机
            mTextTitle.setText("修改手机号");
            currentPhoneTv.setText("当前手机号");
            currentPhoneNumberTv.setText("验证码        ");
            tipTv.setVisibility(View.GONE);

            phoneNumber = DictionaryPrefs.getInstance(BackPasswordActivity.this)
                                         .getUserConfig("user_phone");
            mobileNoEt.setText(MaskUtils.maskPhoneNumber(phoneNumber));
            mobileNoEt.setFocusable(false);
            mobileNoEt.setFocusableInTouchMode(false);
        }

        // Watchers are attached only after the setText calls above, so filling in the masked
        // number does not run them.
        bindTextWatchers();
    }

    @Override
    public void onPostHandle(int reqCode, Object respData, int status, final String description) {
        super.onPostHandle(reqCode, respData, status, description);
        // The wait dialog opened by requestSmsCode or verifyCode is closed on every reply, success
        // or failure.
        dismissWaitDialog();

        // 业务数据判断部分
        if (ModuleNavigator.isSuccess(status)) {
            switch (reqCode){
                case 100006:/*发送验证码*/
                    startCountdown();
                    break;
                case 100138:/*校验手机验证码*/
                    if(type != 2){//不修改手机
                        // The number and code are passed on and the result is awaited under
                        // request code 100, which onActivityResult watches for.
                        Intent intent = new Intent(BackPasswordActivity.this, SetPasswordActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("phone", getPhoneNumber());
                        intent.putExtra("code", codeEt.getText().toString());
                        startActivityForResult(intent, 100);
                    }else{
                        Intent intent = new Intent(BackPasswordActivity.this, SettingModPhoneActivity.class);
                        // The phone change screen is started without awaiting a result, so this
                        // screen stays below it on the stack.
                        startActivity(intent);
                    }
                    break;
            }
        }else{
            // Failures of either request, send or check, are reported here, and no countdown or
            // navigation happens.
            ModuleNavigator.showError(BackPasswordActivity.this, reqCode, status, description);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){
            switch (requestCode){
                // When the password screen reports RESULT_OK, the same result is passed back to
                // whoever opened this screen and it closes too, so the whole flow unwinds
                // together.
                case 100:
                        setResult(RESULT_OK);
                        finish();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its task does not keep posting label updates to a destroyed
        // screen; countTimer stays null if no code was ever sent.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:/* 返回 */
                finish();
                break;
            case R.id.tv_code:/*发送验证码*/
                requestSmsCode();
                break;
            case R.id.tv_next:/*下一步*/
                verifyCode();
                break;
        }
    }

    /**
     * 发送验证码
     */
    public final void requestSmsCode(){
        // getPhoneNumber is checked rather than the field, because for types 1 and 2 the field
        // holds only the masked number.
        if(!RegexValidator.isMobile(getPhoneNumber())){
            Toast.makeText(BackPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // 封装网络请求参数
        NetworkRequest mRequest = new NetworkRequest(
                BackPasswordActivity.this, mHandler);

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("deviceId", ZjsyApplication.getInstance().getDeviceIdStr());
        mParams.put("mobile", getPhoneNumber());
        // The same smsUse text is sent for all three types.
        mParams.put("smsUse", "修改手机号");
        mParams.put("templateId", "SMS_1");
        mParams.put("t", TimeUtils.getTimestamp());
        mParams.put("sign_type", "md5");
        // The signature is built from the parameters before "sign" is added, so the sign value is
        // not part of what it signs; parameters put after this line would be left out of the
        // signature.
        String signStr = QueryStrings.buildSignedQuery(mParams);
        String sign = Md5Util.md5(signStr);
        mParams.put("sign", sign);
        mRequest.sendRequest(100006, mParams);

        showWaitDialog(true);
    }

    /**
     * 点击下一步，校验验证码是否正确
     */
    public final void verifyCode() {
        if(!RegexValidator.isMobile(getPhoneNumber())){
            Toast.makeText(BackPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // 封装网络请求参数
        NetworkRequest mRequest = new NetworkRequest(BackPasswordActivity.this, mHandler);

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("deviceId", ZjsyApplication.getInstance().getDeviceIdStr());
        mParams.put("mobile", getPhoneNumber());
        // Unlike the send request, this check carries no timestamp or signature; verifyCode does
        // not test that the code is non-empty, so that relies on the watchers disabling the next
        // button.
        mParams.put("smsCode", codeEt.getText().toString());
        mRequest.sendRequest(100138, mParams);
        showWaitDialog(true);
    }

    /**
     * 开始倒计时
     */
    public final void startCountdown(){
        // The label is set at once and matches the first tick, which runs with no delay and also
        // shows 59 after decrementing from 60.
        codeTv.setText("59s");

        countTimer = new Timer();
        count = 60;
        // Ticks run every 1000 ms starting immediately: tick 1 shows 59s, tick 59 at about 58 s
        // shows 1s, and tick 60 at about 59 s brings count to 0, cancels the timer and re-enables
        // the label.
        countTimer.schedule(new TimerTask() {
            public String str = null;
            @Override
            public void run() {
                // count and the views are changed only inside runOnUiThread, so every read and
                // write of them happens on the main thread rather than the timer's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count--;
                        if(count < 1){
                            countTimer.cancel();
                            codeTv.setText("重新发送");
                            codeTv.setTextColor(Color.parseColor("#0056FF"));
                            codeTv.setEnabled(true);
                        }else{
                            str = count + "s";
                            codeTv.setText(str);
                            codeTv.setTextColor(Color.parseColor("#C9CFE5"));
                            // Keeping the label disabled during the countdown stops onClick from
                            // sending another request and starting another timer until count
                            // reaches 0.
                            codeTv.setEnabled(false);
                        }
                    }
                });

            }
        }, 0L, 1000L);
    }

    /**注册输入监听*/
    public final void bindTextWatchers(){
        mobileNoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers enable the next button only when the number is a valid mobile and
                // the code is non-empty; this one tests the new field text directly.
                if (RegexValidator.isMobile(s.toString())
                        && !TextUtils.isEmpty(codeEt.getText().toString())) {
                    submitBtn.setBackgroundResource(2131165778);
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setBackgroundResource(2131165783);
                    submitBtn.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())
                        && RegexValidator.isMobile(getPhoneNumber())) {
                    submitBtn.setBackgroundResource(2131165778);
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setBackgroundResource(2131165783);
                    submitBtn.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final String getPhoneNumber(){
        // For type 0 phoneNumber is refreshed from the field on every call; types 1 and 2 keep the
        // value loaded in initRes, and any other type returns the initial empty string.
        if(type == 0){//找回密码 需要重新输入手机号
            phoneNumber = mobileNoEt.getText().toString();
        }

        return phoneNumber;
    }
}
