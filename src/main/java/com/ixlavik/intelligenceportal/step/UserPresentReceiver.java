/*
 * Responds to a broadcast by walking the running tasks and, at the first whose top activity is
 * LCNewMainActivity, starting that activity again with brought-to-front and new-task flags. Any
 * exception is printed and the broadcast is dropped.
 */
package com.ixlavik.intelligenceportal.step;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;

import java.util.List;

/**
 * 用来接收屏幕解锁的Broadcast
 */
public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            /** 在屏幕解锁时重新开启app */
                LCNewMainActivity lcNewMainActivity = LCNewMainActivity.getInstance();
                System.out.println("----------UserPresentReceiver------"+lcNewMainActivity + intent.getAction());
                /** 判断程序是否在栈顶 */
                ActivityManager activityManager = (ActivityManager) IpApplication.getInstance().getSystemService("activity");
                List tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

                for (int i = 0; i < tasks.size(); i++) {
                    // Each pass fetches the task list again and takes entry i.
                    ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE).get(i);

                    String topActivityName1 = taskInfo.topActivity.getClassName();


                if (topActivityName1.equals(LCNewMainActivity.class.getName())) {
                    Intent intent1 = new Intent(lcNewMainActivity, LCNewMainActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // NEW_TASK is needed to start an activity from a receiver's context; the
                    // return stops after the first matching task.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
