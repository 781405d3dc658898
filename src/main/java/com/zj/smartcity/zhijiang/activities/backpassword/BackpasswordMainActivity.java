/*
 * Shows a menu for changing the password or phone number. Both rows open BackPasswordActivity and
 * differ only in the extras they pass, and the back area of the top bar closes the screen. All
 * clicks go through the one onClick switch on view id.
 */
package com.zj.smartcity.zhijiang.activities.backpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

//修改密码/手机号
public class BackpasswordMainActivity extends BaseActivity implements View.OnClickListener{
public RelativeLayout resetLayout;
public RelativeLayout passwordLayout;
public RelativeLayout backLayout;
    public TextView  titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backpassword_main);
        resetLayout= (RelativeLayout) findViewById(R.id.backpassword_restlayout);
        passwordLayout= (RelativeLayout) findViewById(R.id.backpassword_passwordlayout);
        titleView = (TextView) findViewById(R.id.top_bar_title);
        titleView.setText("修改密码/手机号");
        backLayout = (RelativeLayout) this.findViewById(R.id.top_bar_back);
        resetLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backpassword_passwordlayout:
                // The password row passes no extras, so BackPasswordActivity receives no type
                // value from this launch.
                startActivity(new Intent(this, BackPasswordActivity.class));
                break;
            case R.id.backpassword_restlayout:
                Intent phoneIntent = new Intent(this, BackPasswordActivity.class);
                // The type value 2 is the only difference from the password row's launch.
                phoneIntent.putExtra("type", 2);
                startActivity(phoneIntent);
                break;
            // Clicks on any other view match no case and do nothing.
            case R.id.top_bar_back:
                finish();
                break;

        }
    }
}
