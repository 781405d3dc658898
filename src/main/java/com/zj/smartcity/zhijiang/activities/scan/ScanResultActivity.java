/*
 * Shows the outcome of a scan whose content the app cannot display: a fixed notice with part of it
 * in bold, under a set title. Both the back area and the scan-again button simply finish the
 * activity.
 */
package com.zj.smartcity.zhijiang.activities.scan;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

public class ScanResultActivity extends BaseActivity implements View.OnClickListener {
    //返回键
    public RelativeLayout backLayout;
    public TextView titleText;
    //重新扫描
    public TextView confirmButton;
    //显示识别内容
    public TextView contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanresult);
        initView();
    }
    public final void initView() {
        //实例化
        backLayout = findViewById(R.id.rl_title_back);
        titleText = findViewById(R.id.text_title);
        confirmButton = findViewById(R.id.text_scan_again);
        contentText = findViewById(R.id.text_scan_content);
        String text = "内容并非睐枝江APP提供，无法展示";
        SpannableString spannableString = new SpannableString(text);
        // Bold covers characters at indices 4 to 9 (end exclusive), the app-name part of the
        // notice; changing the text means recounting these bounds.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(spannableString);
        titleText.setText("扫码结果");
        //添加监听器
        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.rl_title_back:
                finish();
                break;
            // Scanning again starts no scanner here; finishing returns to the screen that launched
            // this one.
            case R.id.text_scan_again:
                finish();
                break;
        }
    }
}
