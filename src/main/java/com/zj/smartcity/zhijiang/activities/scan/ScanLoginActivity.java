/*
 * Lets the user confirm or reject a scanned login identified by the uuid passed in the launching
 * intent. initView creates the ApiClient with the activity's handler, reads the uuid and wires the
 * three click targets. Confirm sends request 100035 with the uuid and stored user_id, cancel sends
 * 100036 with only the uuid, and each shows a wait dialog that onPostHandle dismisses, finishing
 * the screen on success or toasting the error on failure.
 */
package com.zj.smartcity.zhijiang.activities.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.net.http.ApiClient;
import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;

import java.util.HashMap;
import java.util.Map;

public class ScanLoginActivity extends BaseActivity implements View.OnClickListener {
    //返回键
    public RelativeLayout backLayout;
    public TextView titleText;
    //确认、取消登录
    public TextView confirmButton,cancelButton;
    //登录请求
    public ApiClient loginRequest;
    public String uuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        initView();
    }
    /**
     * Must run before any click arrives, because loginRequest and uuid are set here and read by
     * confirmLogin and cancelLogin; a missing uuid extra leaves uuid null, and it is still sent.
     */
    public final void initView() {
        //初始化请求类
        loginRequest = new ApiClient(this,mHandler);
        //获取参数
        uuid = getIntent().getStringExtra("uuid");
        //实例化
        backLayout = findViewById(R.id.rl_title_back);
        titleText = findViewById(R.id.text_title);
        confirmButton = findViewById(R.id.text_confirm_login);
        cancelButton = findViewById(R.id.text_cancel_login);
        titleText.setText("扫码登录");
        //添加监听器
        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.text_confirm_login:
                confirmLogin();
                break;
            case R.id.text_cancel_login:
                cancelLogin();
                break;
        }
    }
    // 确认登录
    public final void confirmLogin(){
        Map<String, Object> maps = new HashMap<>();
        maps.put("uuid", uuid);
        maps.put("userId", DictionaryPrefs.getInstance(this).getDefault("user_id"));
        // onPostHandle switches on these same codes, 100035 and 100036, to react to the two calls.
        loginRequest.request(100035,maps);
        showWaitDialog(true);
    }
    // 取消登录
    public final void cancelLogin(){
        Map<String, Object> maps = new HashMap<>();
        maps.put("uuid", uuid);
        loginRequest.request(100036,maps);
        showWaitDialog(true);
    }
    @Override
    public void onPostHandle(int what, Object requestObject, int code, String message) {
        super.onPostHandle(what, requestObject, code, message);
        // The dialog is dismissed for every callback, before the code is checked, so a failed
        // request also frees the screen.
        dismissWaitDialog();
        if(ModuleNavigator.isSuccessCode(code)){
            switch (what){
                case 100035:
                case 100036:
                    finish();
                    break;
            }
        }else {
            switch (what){
                case 100035:
                case 100036:
                    // A null or empty server message falls back to a fixed connection-failed text;
                    // the screen stays open so the user can try again.
                    Toast.makeText(this, TextUtils.isEmpty(message) ? "连接失败" : message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
