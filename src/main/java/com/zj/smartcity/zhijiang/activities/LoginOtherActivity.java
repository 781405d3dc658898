/*
 * Tells the user they were signed in on another device, showing the text from the intent extra
 * "msg". The button closes this screen and opens the login screen. The back key is consumed, so
 * the button is the only way out.
 */
package com.zj.smartcity.zhijiang.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util2.StatusBarUtil;

/**
 * 类名： LoginOtherActivity.java<br>
 * 程序包: com.zj.smartcity.zhijiang.activities
 * 功能: 其他设备登录<br>
 */
public class LoginOtherActivity extends BaseActivity {
    public TextView logoutButton, messageText;

    public final void initViews() {
        messageText = (TextView) findViewById(R.id.login_other_message);
        messageText.setText(getIntent().getStringExtra("msg"));
        logoutButton = (TextView) findViewById(R.id.login_other_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish runs first so this screen is not left under the login screen.
                ZjsyApplication.getInstance().startLoginActivity(LoginOtherActivity.this, "");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427395);
        initViews();
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, getResources().getColor(2131034629), 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back. Other keys report unhandled, and super is not called for
        // any key.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
