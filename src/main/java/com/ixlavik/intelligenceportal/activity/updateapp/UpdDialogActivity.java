/*
 * Shows an update prompt for a new app version, filled from the launching Intent's "url",
 * "remark", "versionName" and "upgradeFlag" extras. onCreate reads those extras into fields before
 * initViews binds the views, picks the forced or normal layout and wires the buttons to onClick.
 * Either update button starts DownLoadNewAppSer with the download URL, opens
 * DownloadProgressDialog and closes this screen. Cancel just closes it, and the back key does
 * nothing.
 */
package com.ixlavik.intelligenceportal.activity.updateapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.services.DownLoadNewAppSer;
import com.ixlavik.intelligenceportal.utils.InnerScrollView;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util.ClickDebouncer;
import app.util2.StatusBarUtil;

/**
 * app更新 弹出对话框弹出新版本信息
 */
public class UpdDialogActivity extends BaseActivity implements View.OnClickListener {

    public TextView versionView;
    public TextView remarkView;
    public String versionName;
    public String remark;
    public String downloadUrl;
    public String upgradeFlag;
    public Button confirmButton;
    public Button cancelButton;
    public InnerScrollView scrollView;
    public LinearLayout forceLayout;
    public LinearLayout normalLayout;
    public Button downloadButton;

    // Back key is ignored; the dialog is closed only through its buttons
    @Override
    public void onBackPressed() {

    }

    /**
     * Must run after setContentView and after onCreate has filled upgradeFlag, versionName and
     * remark, since it reads all three.
     */
    public final void initViews() {

        versionView = (TextView) findViewById(R.id.mian_txt_version);
        remarkView = (TextView) findViewById(R.id.mian_txt_remark);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        scrollView = (InnerScrollView) findViewById(R.id.content_scrollView);
        forceLayout = (LinearLayout) findViewById(R.id.force_layout);
        normalLayout = (LinearLayout) findViewById(R.id.normal_layout);
        downloadButton = (Button) findViewById(R.id.btn_update_download);

        // Only the string "1" selects the forced layout; null or any other value shows the normal
        // one. INVISIBLE rather than GONE keeps the hidden layout's space in the screen.
        if (upgradeFlag != null && upgradeFlag.equals("1")) {
            normalLayout.setVisibility(View.INVISIBLE);
            forceLayout.setVisibility(View.VISIBLE);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            forceLayout.setVisibility(View.INVISIBLE);
        }
        scrollView.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.max_height));
        confirmButton.setText(getResources().getString(R.string.update));
        cancelButton.setText(getResources().getString(R.string.cancel));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        versionView.setText(versionName);
        remarkView.setText(remark);
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.toolbar_red_color), 0);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickDebouncer flags as rapid are dropped, which guards against a double tap
        // starting the download twice.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The service receives the URL under the "url" key. The progress screen is
                // started, then this activity finishes and overridePendingTransition sets the
                // slide animation for the switch. If any of these calls throws, the trace is
                // printed and the dialog stays open.
                try {
                    Intent i = new Intent(UpdDialogActivity.this, DownLoadNewAppSer.class);
                    i.putExtra("url", downloadUrl);
                    startService(i);
                    startActivity(new Intent(UpdDialogActivity.this, DownloadProgressDialog.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Closes without starting any download, using the same slide animation as the update
            // buttons.
            case R.id.btn_cancel:
                finish();
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                break;

            // Runs the same service start, progress screen and close as btn_confirm.
            case R.id.btn_update_download:
                try {
                    Intent i = new Intent(UpdDialogActivity.this, DownLoadNewAppSer.class);
                    i.putExtra("url", downloadUrl);
                    startService(i);
                    startActivity(new Intent(UpdDialogActivity.this, DownloadProgressDialog.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatedialog_main);
        // A missing extra comes back as null. Only versionName gets a fallback, a default title
        // text, so the version line is not left blank; a null upgradeFlag means the normal layout.
        downloadUrl = this.getIntent().getStringExtra("url");
        remark = this.getIntent().getStringExtra("remark");
        versionName = this.getIntent().getStringExtra("versionName");
        upgradeFlag = this.getIntent().getStringExtra("upgradeFlag");

        if (versionName == null) {
            versionName = "发现新版本";
        }
        initViews();
    }
}
