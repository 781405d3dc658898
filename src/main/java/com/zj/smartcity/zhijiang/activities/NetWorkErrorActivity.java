/*
 * Stands in for a module that needs login: it is titled with the module's name, looked up from the
 * intent key, and offers a login button. The button sends a password-grant request. The reply,
 * task 100134, is handled in onPostHandle. On success it saves the returned tokens and user
 * fields, sets the user type, fires login events, opens the module and closes.
 */
package com.zj.smartcity.zhijiang.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util.Md5Util;
import app.util2.ModuleNavigator;
import app.util.prefs.DictionaryPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 显示模块标题，点击登录后打开对应模块
 */
public class NetWorkErrorActivity extends BaseActivity implements
        View.OnClickListener {

    public RelativeLayout backLayout;
    public TextView titleText,loginButton;

    public ApiClient requester;
    public String menuKey;
    public String targetUrl;
    /**
     * Title used when the key has no city module entry.
     */
    public String moduleName="睐枝江";
    public Context nextContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427403);
        menuKey = getIntent().getStringExtra("key");
        targetUrl = getIntent().getStringExtra("url");

        ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(menuKey);
        if (module!=null) moduleName=module.getMenuName();

        requester = new ApiClient(this, mHandler);

        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        titleText = (TextView) findViewById(R.id.title_content);
        loginButton = (TextView) findViewById(R.id.train_error_login_button);

        titleText.setText(moduleName);

        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // menuKey must be non-null here; a missing "key" extra throws.
        if (menuKey.equals("kyx_home_scan")){
            nextContext=LCNewMainActivity.selectedColor();
        }else nextContext=this;
    }

    @Override
    public void onClick(View view) {
        view.getId();
        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.train_error_login_button:
                requestLogin();
                break;
        }
    }

    /**
     * 直接利用登陆http接口
     */
    public final void requestLogin() {
        // The sign is an MD5 over the query built from every entry added before it, so it must
        // stay the last put. The wait dialog shown afterwards is dismissed in onPostHandle.
        Map<String, String> session = new HashMap<String, String>();
        session.put("client_id", "YOUR_CLIENT_ID");
        session.put("client_secret",
               "YOUR_CLIENT_SECRET");
        session.put("grant_type", "password");
        session.put("registId", ZjsyApplication.appKey);
        session.put("t", TimeUtils.getTimestamp());
        session.put("sign_type", "md5");
        session.put("sign", Md5Util.md5(QueryStrings
                .buildSignedQuery(session)));
        requester.request(100134, session);
        showWaitDialog(true);
    }

    @Override
    public void onPostHandle(int taskId, Object t, int status, String message) {
        super.onPostHandle(taskId, t, status, message);
        // Dismissed for every reply, successful or not.
        dismissWaitDialog();
        if (ModuleNavigator.isSuccessCode(status)) {
            if (taskId == 100134) {
                ApiResult result = (ApiResult) t;
                if (result.getJson() != null) {
                    JSONObject resultJson = result.getJson();
                    // All fields come from the "body" object. optString yields empty strings for
                    // absent fields, and those are stored as they are.
                    resultJson = resultJson.optJSONObject("body");
                        String gestureCipher = resultJson.optString("gestureCipher");
                        DictionaryPrefs prefs= DictionaryPrefs.getInstance(getApplicationContext());
                        prefs.saveDefault("user_gestureCipher", gestureCipher);
                        prefs.saveDefault("user_openid", resultJson.optString("openid"));
                        prefs.saveDefault("user_expire", resultJson.optString("expire"));
                        prefs.saveDefault("user_accessToken", resultJson.optString("accessToken"));
                        prefs.saveDefault("user_tokenType", resultJson.optString("tokenType"));
                        prefs.saveDefault("user_gestureEnabled", resultJson.optString("gestureEnabled"));
                        prefs.saveDefault("user_refreshToken", resultJson.optString("refreshToken"));
                        DictionaryPrefs.getInstance(this).saveDefault("user_id",resultJson.optString("userId"));
                        DictionaryPrefs.getInstance(this).saveUserConfig("isAuth",resultJson.optString("isAuth"));
                        DictionaryPrefs.getInstance(this).saveDefault("triggerFaceAuthTip",resultJson.optString("triggerFaceAuthTip"));

                        IpApplication.getInstance().setUserId(DictionaryPrefs.getInstance(this).getDefault("user_id"));

                        // isAuth "0" sets user type "-1", and any other value sets "0";
                        // LCAllActivity compares this type with "0".
                        if(DictionaryPrefs.getInstance(this).getUserConfig("isAuth").equals("0") ){
                            ZjsyApplication.getInstance().saveUserType("-1");
                        }else {
                            ZjsyApplication.getInstance().saveUserType("0");
                        }
                }

                //登录后需调起登录成功事件
                RecordManager.getInstance(this).addRecord("loginSuccess","","");
                // After a login-success record is added, application messages 3 and 2 are sent.
                ZjsyApplication.getInstance().sendObjectMessage(3,"");
                ZjsyApplication.getInstance().sendMainMessage(2,new String[]{""});

                // An empty or null targetUrl opens the module by key with a dialog. Otherwise the
                // url is opened and recorded.
                if (TextUtils.isEmpty(targetUrl)){
                    ModuleNavigator.launchMenuWithDialog(this, menuKey);
                }else{
                    ModuleNavigator.launchModuleAndRecord(this, menuKey,targetUrl);
                }
                targetUrl = "";
                finish();
            }
        } else {
            if (taskId == 100134) {
                // The result code is compared as text. -100001 only shows the error. Any other
                // failure clears the stored openid and still opens the module.
                if ("-100001".equals("" + ((ApiResult) t).getResultCode())) {
                    ModuleNavigator.showError(this, taskId, status, message);
                } else {
                    DictionaryPrefs.getInstance(this).saveDefault("user_openid", "");
                    if (TextUtils.isEmpty(targetUrl)){
                        ModuleNavigator.launchMenuWithDialog(this, menuKey);
                    }else{
                        ModuleNavigator.launchModuleAndRecord(this, menuKey,targetUrl);
                    }
                }

                targetUrl = "";

            }
        }
    }

}
