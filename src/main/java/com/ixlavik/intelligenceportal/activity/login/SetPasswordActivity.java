/*
 * Screen where the user enters a new password twice and sends it as a set-password request,
 * together with the phone number and verification code passed in through the launching Intent.
 * initRes finds the views, picks the title from the "type" extra and attaches text watchers that
 * gate the submit button. A submit click runs validateInput and, only if it passes,
 * requestSetPassword. The server reply arrives in onPostHandle, which clears the wait dialog and,
 * on success, shows the returned message, sets RESULT_OK and closes the screen.
 */
package com.ixlavik.intelligenceportal.activity.login;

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

import app.network.NetworkRequest;
import app.util.Md5Util;
import app.util2.ModuleNavigator;
import app.util2.RegexValidator;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    public TextView titleText;
    public RelativeLayout backLayout;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public TextView submitView;
    public int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427435);
        initRes();
    }

    public final void initRes() {
        titleText = (TextView) findViewById(R.id.text_title);
        backLayout = (RelativeLayout) findViewById(R.id.btn_layout_left);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirmpassword);
        submitView = (TextView) findViewById(R.id.tv_submit);
        backLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // A "type" of 0, which is also the default when the extra is absent, selects the
        // password-recovery title; any other value selects the password-setting title.
        type = getIntent().getIntExtra("type", 0);
        if(type == 0){
            titleText.setText("找回密码");
        }else{
            titleText.setText("密码设置");
        }
        // Watchers are attached only after both fields are looked up, because each watcher reads
        // the other field's text.
        bindInputWatchers();
    }

    /**
     * Checks strength first and matching second, showing a toast for the first failed check and
     * returning false; for example, a strong password with a differing confirmation passes the
     * first check and fails the second.
     */
    public final boolean validateInput() {
        boolean isStrongPassword = RegexValidator.isStrongPassword(passwordEdit
                .getText().toString());
        if (!isStrongPassword) {
            Toast.makeText(this, "您输入的密码强度不够，请重新输入！", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // The comparison is exact String equality, so a trailing space or a case difference counts
        // as a mismatch.
        if (!passwordEdit.getText().toString()
                .equals(confirmPasswordEdit.getText().toString())) {
            Toast.makeText(this, "新密码两次输入的不一致", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Builds the parameters from the device id, the "phone" and "code" Intent extras and the
     * salted MD5 of the new password, then sends them under request code 100127, which
     * onPostHandle matches on the reply.
     */
    public final void requestSetPassword() {
        NetworkRequest request = new NetworkRequest(this, mHandler);
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceId", ZjsyApplication.getInstance()
                .getDeviceIdStr());
        map.put("mobile", getIntent().getStringExtra("phone"));
        map.put("code", getIntent().getStringExtra("code"));
        // Only the hashed password goes into the request; the confirmation field's text is never
        // sent.
        map.put("newPwd", Md5Util
                .md5WithSalt(passwordEdit.getText().toString()));
        request.sendRequest(100127, map);
        // The wait dialog is dismissed at the start of onPostHandle, whether the request succeeds
        // or fails.
        showWaitDialog(true);
    }

    @Override
    public void onPostHandle(int requestCode, Object requestParamObject,
                             int resultCode, String returnMessage) {
        super.onPostHandle(requestCode, requestParamObject, resultCode,
                returnMessage);
        dismissWaitDialog();
        // On a success code only request 100127 is acted on: RESULT_OK tells the launching
        // activity the password was set before this screen finishes. A failure code goes to
        // ModuleNavigator.showError, and the screen stays open for another attempt.
        if (ModuleNavigator.isSuccessCode(resultCode)) {
            switch (requestCode) {
                case 100127:
                    Toast.makeText(this, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } else {
            ModuleNavigator.showError(this, requestCode, resultCode,
                    returnMessage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area closes the screen without setting a result.
            case R.id.btn_layout_left:
                finish();
                break;
            case R.id.tv_submit:
                // If validation fails, no request is sent and the toast from validateInput is the
                // only feedback.
                if (validateInput()) {
                    requestSetPassword();
                }
                break;
            default:
                break;
        }
    }

    // Enables the submit button only while both password fields are filled in
    public final void bindInputWatchers() {
        // Both watchers apply the same rule from the side of the field being edited: the new text
        // comes from s while the other field is read directly, so typing in either field
        // re-evaluates the button.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int cound) {
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
                    // The check runs in onTextChanged, so the background and enabled state reflect
                    // the text right after each edit.
                    submitView.setBackgroundResource(2131165778);
                    submitView.setEnabled(true);
                } else {
                    submitView.setBackgroundResource(2131165783);
                    submitView.setEnabled(false);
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
        // Mirror of the watcher above, with the roles of the two fields swapped.
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int cound) {
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    submitView.setBackgroundResource(2131165778);
                    submitView.setEnabled(true);
                } else {
                    submitView.setBackgroundResource(2131165783);
                    submitView.setEnabled(false);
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
