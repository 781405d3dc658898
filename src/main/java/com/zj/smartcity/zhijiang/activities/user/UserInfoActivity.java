/*
 * Shows the signed-in user's real-name details read from DictionaryPrefs: the name exactly as
 * stored, and the phone and ID numbers after passing them through MaskUtils. The views are filled
 * once in onCreate, so changes to the stored values only appear when the screen is opened again.
 * The back area just finishes the activity.
 */
package com.zj.smartcity.zhijiang.activities.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util2.MaskUtils;
import app.util.prefs.DictionaryPrefs;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;// 标题
    public TextView nameView;//用户名称
    public TextView phoneView;//手机号
    public TextView idCardView;//证件号码

    public RelativeLayout backLayout;// 返回


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);
        initViews();
        bindListeners();
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.text_title);
        nameView = (TextView) findViewById(R.id.name_view);
        phoneView = (TextView) findViewById(R.id.phone_view);
        idCardView = (TextView) findViewById(R.id.idCard_view);
        titleView.setText("实名信息");
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        // Runs after the three TextViews have been looked up, because showUserInfo writes into
        // them.
        showUserInfo();
    }


    public final void showUserInfo() {

        nameView.setText(DictionaryPrefs.getInstance(this).getUserConfig("user_name"));
        phoneView.setText(MaskUtils.maskPhoneNumber(DictionaryPrefs.getInstance(this).getUserConfig("user_phone")));
        idCardView.setText(MaskUtils.maskIdentifier(DictionaryPrefs.getInstance(this).getUserConfig("user_idcard")));

    }

    public final void bindListeners() {
        // Back is the only view given a listener, so onClick only needs the rl_back case.
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }

    }
}
