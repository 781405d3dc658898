package com.zj.smartcity.zhijiang.framework;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zj.smartcity.zhijiang.activities.NetWorkErrorActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;

/**
 * Base of the zj screens: the portal BaseActivity plus the wait dialog, the latest-instance handle
 * and the entry points ModuleNavigator / WXEntryActivity call on it.
 */
public class BaseActivity extends com.ixlavik.intelligenceportal.BaseActivity {
    /** The most recently created or resumed screen; cleared when that screen is destroyed. */
    public static BaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void showWaitDialog(boolean cancelable) {
        if (mPopupDialog != null && !isFinishing()) {
            mPopupDialog.setCancelable(cancelable);
            mPopupDialog.show();
        }
    }

    public void dismissWaitDialog() {
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
    }

    /** Whether a task has the given activity at its base. */
    public boolean isExsitMianActivity(Class<?> activity, Context context) {
        Intent intent = new Intent(context, activity);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (cmpName.equals(taskInfo.baseActivity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A tourist with a stored openid: log in again, then open the module. */
    public void autoLogin(String code) {
        autoLogin(code, "");
    }

    public void autoLogin(String code, String url) {
        Intent intent = new Intent(this, NetWorkErrorActivity.class);
        intent.putExtra("key", code);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void setAuthDialog(String code, String url) {
        ModuleNavigator.showAuthThenOpen(this, code, url);
    }

    /** Opens what a shared short code (WeChat assist) points to. */
    public void getAssistInfo(String shortCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shortCode", shortCode);
        new ApiClient(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ApiResult result = (ApiResult) msg.obj;
                if (ModuleNavigator.isSuccessCode(result.getResultCode()) && result.getData() instanceof JSONObject) {
                    JSONObject data = (JSONObject) result.getData();
                    ModuleNavigator.openWebPage(BaseActivity.this, "", data.optString("title"), data.optString("url"));
                } else {
                    ModuleNavigator.showError(BaseActivity.this, msg.what, result.getResultCode(), result.getMessage());
                }
            }
        }).request(1001571, params);
    }
}
