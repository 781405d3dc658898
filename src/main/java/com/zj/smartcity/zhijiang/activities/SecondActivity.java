/*
 * Receives ACTION_VIEW deep links, reads the moduleId, url and title query parameters and routes
 * them. If LCNewMainActivity is the base of a running task, it opens the module menu or, with no
 * moduleId, a web page through ModuleNavigator. Otherwise it starts SplashActivity with the same
 * values plus thirdOpen=true. It sets no layout and finishes in every case.
 */
package com.zj.smartcity.zhijiang.activities;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.util2.ModuleNavigator;

import java.util.List;

public class SecondActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeepLink();
    }

    public final void handleDeepLink() {
        Intent intent = getIntent();
        // Intents with another action, or with no data URI, fall through to finish without
        // navigating.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                String moduleId = data.getQueryParameter("moduleId");
                String url = data.getQueryParameter("url");
                String title = data.getQueryParameter("title");
                boolean isOpen = isExsitMianActivity(LCNewMainActivity.class , this);
                if (isOpen) {
                    // An empty or missing moduleId selects the web page branch, with title and url
                    // passed as read, possibly null.
                    if (!TextUtils.isEmpty(moduleId)) {
                        ModuleNavigator.launchMenuWithDialog(this , moduleId);
                    } else {
                        ModuleNavigator.openWebPage(this , "" , title , url);
                    }
                } else {
                    Intent springboardIntent = new Intent(this, SplashActivity.class);
                    springboardIntent.putExtra("thirdOpen", true);
                    springboardIntent.putExtra("title", title);
                    springboardIntent.putExtra("moduleId", moduleId);
                    springboardIntent.putExtra("url", url);
                    startActivity(springboardIntent);
                }
            }
        }
        // Runs on every path, so this activity never stays on the back stack.
        finish();
    }

    /**
     *  判断某一个类是否存在任务栈里面
     */
    public final boolean isExsitMianActivity(Class<?> activitys, Context context) {
        Intent intent = new Intent(context, activitys);
        // A null ComponentName means the class does not resolve to an activity, so the method
        // returns false without querying tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 10 tasks returned are scanned, and a match requires the class to be a
            // task's base activity rather than just present in the task.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
