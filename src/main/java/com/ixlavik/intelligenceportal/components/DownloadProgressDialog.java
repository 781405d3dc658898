/*
 * Shows a horizontal progress bar as an activity whose running instance is published in a static
 * field, so download code elsewhere can reach it through getInstance, push progress with
 * updateProgress and close it with closeActivity. onCreate sets the field and onDestroy clears it,
 * so getInstance returns null before the screen is created and after it is destroyed, and callers
 * must check for that.
 */
package com.ixlavik.intelligenceportal.components;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Screen showing the progress of the app / plugin download (DownLoadNewAppSer, DownloadNotifier).
 */
public class DownloadProgressDialog extends Activity {
    public static DownloadProgressDialog instance;
    public ProgressBar progressBar;
    public TextView progressText;

    public static DownloadProgressDialog getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        progressText = new TextView(this);
        progressText.setText("正在下载…");
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressText);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public void updateProgress(int done, int total) {
        // Ignores updates that arrive before onCreate has built the views.
        if (progressBar == null) {
            return;
        }
        // Multiplies as a long so large byte counts do not overflow int; for example done 512 of
        // total 2048 gives 51200 / 2048 = 25 percent, and a total of zero or less shows 0.
        int percent = total > 0 ? (int) (done * 100L / total) : 0;
        progressBar.setProgress(percent);
        progressText.setText("正在下载… " + percent + "%");
    }

    public void closeActivity() {
        finish();
    }

    public boolean isTopActivity() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && getClass().getName().equals(tasks.get(0).topActivity.getClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only when it still points at this activity, so a newer instance created
        // meanwhile stays reachable.
        if (instance == this) {
            instance = null;
        }
    }
}
