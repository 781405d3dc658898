/*
 * Shows the detail screen for one authorization, opened from AuthManagementActivity with
 * startActivityForResult. The confirm text returns RESULT_OK to the caller and closes the screen,
 * while the back bar only closes it.
 */
package com.zj.smartcity.zhijiang.activities.authmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

public class AuthManagementDetailActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout backLayout;
    public TextView titleView;
    public TextView confirmView;

    public final void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        titleView = (TextView) findViewById(R.id.text_title);
        confirmView = (TextView) findViewById(R.id.text_confirm);
        titleView.setText("服务授权");
        backLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_back) {
            this.finish();
        } else if (id == R.id.text_confirm) {
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surface_auth_detail);
        initViews();
    }
}
