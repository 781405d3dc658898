/*
 * Completes an account by checking a mobile number over SMS, then submits it with the name, ID
 * card number and third-party id taken from the starting Intent. Taps start a chain of requests
 * whose responses all come back to onPostHandle through mHandler, routed by request code.
 * sendSmsCode sends request 100006, and only its success starts the one-second countdown on the
 * send button. checkSmsCode sends 100138, and only its success fires requestAccountUpdate with
 * 100156. A body status of "true" ends the screen with the mobile and token as its result; any
 * other status opens a dialog to leave or retry with another number.
 */
package com.zj.smartcity.zhijiang.activities.sfb;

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

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util.Md5Util;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.ModuleNavigator;
import app.util2.RegexValidator;
import app.dialog3.TwoButtonDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AccountImproveActivity extends BaseActivity implements
        View.OnClickListener {


    public RelativeLayout backLayout;// 返回
    public TextView titleView;// 标题
    public EditText codeEdit;// 验证码
    public EditText phoneEdit;// 手机号
    public TextView getCodeButton;// 发送短信
    public TextView submitButton;// 验证按钮

    public String userName = "";//姓名
    public String idCard = "";//身份证
    public String thirdId = "";//uid
    /**
     * Holds the running countdown so that startCountdown, the retry dialog and onDestroy can
     * cancel it; it stays null until a send succeeds.
     */
    public Timer timer;
    /**
     * Seconds left on the send button: set to 60 in startCountdown and lowered by one on the UI
     * thread at each tick.
     */
    public int countdown;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_improve);
        initRes();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the TimerTask, so it no longer posts button updates to the finished
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public final void initRes() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, which replaces the empty-string default
        // and is put into the update request unchanged.
        userName = intent.getStringExtra("name");
        idCard = intent.getStringExtra("idCard");
        thirdId = intent.getStringExtra("thirdId");

        titleView = (TextView) findViewById(R.id.text_title);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        codeEdit = (EditText) findViewById(R.id.et_sms_code);
        phoneEdit = (EditText) findViewById(R.id.et_mobile);
        getCodeButton = (TextView) findViewById(R.id.tv_get_sms_code);
        submitButton = (TextView) findViewById(R.id.tv_submit);


        backLayout.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        titleView.setText("账号信息完善");

        // Both watchers read phoneEdit, codeEdit and submitButton, so they are added only after
        // the views have been looked up.
        this.addTextWatchers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_get_sms_code:
                this.sendSmsCode();
                break;
            case R.id.tv_submit:
                this.checkSmsCode();
                break;
        }
    }

    @Override
    public void onPostHandle(int requestCode, Object data, int status,
                             String message) {
        super.onPostHandle(requestCode, data, status, message);
        // Each request shows a wait dialog, so it is dismissed before the status is checked and
        // also closes on failure.
        dismissWaitDialog();
        if (ModuleNavigator.isSuccessCode(status)) {
            switch (requestCode) {

                //发送短信验证码
                case 100006:
                    // The countdown starts only once the server has accepted the send, not on the
                    // tap itself.
                    startCountdown();
                    break;
                //校验短信验证码
                case 100138:
                    // The update is chained here, so it only runs after the server has accepted
                    // the SMS code.
                    requestAccountUpdate();
                    break;
                //调用更新接口
                case 100156:
                    ApiResult resultUser = (ApiResult) data;
                    if (resultUser.getJson() != null) {
                        // The outcome sits in the body object: status is the string "true" on
                        // success, and data holds either the token or the message shown in the
                        // error dialog.
                        JSONObject json = resultUser.getJson().optJSONObject("body");

                        String status1 = json.optString("status");
                        String sfbToken = json.optString("data");

                        if ("true".equals(status1)) {
                            //将token返回给上一页
                            Intent intent = new Intent();
                            intent.putExtra("mobile", phoneEdit.getText().toString());
                            intent.putExtra("token", sfbToken);
                            // -1 is the value of Activity.RESULT_OK, so the caller receives the
                            // verified mobile and the token.
                            setResult(-1, intent);
                            finish();
                        } else {
                            showErrorDialog(sfbToken);
                        }

                    }
                    break;
            }
        } else {
            ModuleNavigator.showError(this, requestCode, status, message);
        }

    }

    /**
     * The left button closes the screen. The right button clears both inputs, stops the countdown
     * and re-enables the send button, so that another number can be verified.
     */
    public final void showErrorDialog(String message) {
        //弹出错误的弹窗
        TwoButtonDialog warmDialog = new TwoButtonDialog(this, "温馨提示", message, "返回登录",
                "更换手机号");
        warmDialog.show();
        warmDialog.setListener(new TwoButtonDialog.Listener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                //重新回来获取验证码
                phoneEdit.setText("");
                codeEdit.setText("");
                phoneEdit.requestFocus();
                timer.cancel();
                getCodeButton.setText("获取验证码");
                getCodeButton.setTextColor(Color.parseColor("#0056FF"));
                getCodeButton.setEnabled(true);
            }
        });
    }

    //调用更新接口
    public final void requestAccountUpdate() {

        // Sends the identity from the Intent with the current phone text under request code
        // 100156; the reply is handled in onPostHandle.
        ApiClient request = new ApiClient(AccountImproveActivity.this,
                mHandler);
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", "YOUR_CLIENT_ID");

        params.put("client_secret", "YOUR_CLIENT_SECRET");


        params.put("name", userName);
        params.put("mobile", phoneEdit.getText().toString());
        params.put("deviceId", "20230210");
        params.put("idcard", idCard);
        params.put("source", "sfb");
        params.put("thirdId", thirdId);

        request.request(100156,
                params);
        showWaitDialog(true);
    }

    //校验验证码
    public final void checkSmsCode() {

        // Only the phone format is checked here; an empty code field is kept out by the watchers,
        // which leave submit disabled.
        if (!RegexValidator.isMobile(phoneEdit.getText().toString())) {
            Toast.makeText(AccountImproveActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient request = new ApiClient(AccountImproveActivity.this, mHandler);
        Map<String, String> params = new HashMap<>();

        // Uses the same device id that sendSmsCode sent along with the code request.
        params.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
        params.put("mobile", phoneEdit.getText().toString());
        params.put("smsCode", codeEdit.getText().toString());
        request.request(100138, params);
        showWaitDialog(true);
    }

    //发送验证码
    public final void sendSmsCode() {

        if (!RegexValidator.isMobile(phoneEdit.getText().toString())) {
            Toast.makeText(AccountImproveActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient request = new ApiClient(AccountImproveActivity.this, mHandler);
        Map<String, String> params = new HashMap<String, String>();

        params.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
        params.put("mobile", phoneEdit.getText().toString());
        params.put("smsUse", "修改手机号");
        params.put("templateId", "SMS_1");

        // The timestamp and sign_type are added before signing, so they are part of the signed
        // query; sign itself is put in afterwards, so it is not part of the hashed string.
        params.put("t", TimeUtils.timestamp());
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(QueryStrings.buildSignedQuery(params)));
        request.request(100006, params);
        showWaitDialog(true);
    }

    //验证码倒计时显示
    public final void startCountdown() {
        // The button reads 59s at once because the first run has zero delay and lowers countdown
        // from 60 to 59; after that it drops by one every 1000 ms.
        getCodeButton.setText("59s");
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        countdown = 60;
        timer.schedule(new TimerTask() {
            public String countdownText = null;
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The countdown and the button change inside runOnUiThread, so both are
                        // only touched on the main thread.
                        countdown--;
                        // At the 60th tick, about 59 s after the start, countdown reaches 0; the
                        // timer stops and the button is enabled again.
                        if (countdown < 1) {
                            timer.cancel();
                            getCodeButton.setText("重新发送");
                            getCodeButton.setTextColor(Color.parseColor("#0056FF"));
                            getCodeButton.setEnabled(true);
                        } else {
                            countdownText = countdown + "s";
                            getCodeButton.setText(countdownText);
                            getCodeButton.setTextColor(Color.parseColor("#C9CFE5"));
                            getCodeButton.setEnabled(false);
                        }
                    }
                });
            }

        }, 0, 1000);
    }


    public final void addTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                // Each watcher tests its own new text and reads the other field, so an edit to
                // either field re-checks both conditions before submit is enabled.
                if (RegexValidator.isMobile(c.toString()) && !TextUtils.isEmpty(codeEdit.getText().toString())) {
                    submitButton.setBackgroundResource(R.drawable.login_bg_btn);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.login_bg_light_btn);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence c, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence c, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(c.toString()) && RegexValidator.isMobile(phoneEdit.getText().toString())) {
                    submitButton.setBackgroundResource(R.drawable.login_bg_btn);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.login_bg_light_btn);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

}
