/*
 * Lets the user pick a verification method and opens AuthActivity in Alipay mode (authType 0) or
 * name-and-ID mode (authType 1). It forwards the moduleKey, result and moduleUrl extras it was
 * started with. Both launches use request code 100, and a RESULT_OK reply closes this screen too;
 * any other result leaves the chooser open for another try.
 */
package com.zj.smartcity.zhijiang.activities.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

public class AuthMainActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout alipayAuthLayout;
    public LinearLayout policeAuthLayout;

    public RelativeLayout backLayout;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_main);
        initRes();
    }

    public final void initRes(){
        titleView = findViewById(R.id.text_title);
        backLayout = findViewById(R.id.layout_back);
        titleView.setText("实名认证方式");
        alipayAuthLayout = findViewById(R.id.layout_alipay_auth);
        policeAuthLayout = findViewById(R.id.layout_police_auth);

        backLayout.setOnClickListener(this);
        alipayAuthLayout.setOnClickListener(this);
        policeAuthLayout.setOnClickListener(this);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AuthActivity returns RESULT_OK after a recorded success or when the UnionPay fallback
        // reports success; back or a failure gives another code, and the chooser stays.
        if(resultCode == RESULT_OK && requestCode == 100 ){
            this.finish();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_alipay_auth:
                Intent intent = new Intent(this,AuthActivity.class);
                intent.putExtra("authType",0);

                // The three extras pass through unchanged, so AuthActivity can include them in its
                // message to the main screen after success.
                intent.putExtra("moduleKey", getIntent().getStringExtra("moduleKey"));
                intent.putExtra("result", getIntent().getStringExtra("result"));
                intent.putExtra("moduleUrl", getIntent().getStringExtra("moduleUrl"));

                startActivityForResult(intent,100);
                break;
            case R.id.layout_police_auth:
                Intent intent2 = new Intent(this,AuthActivity.class);

                intent2.putExtra("moduleKey", getIntent().getStringExtra("moduleKey"));
                intent2.putExtra("result", getIntent().getStringExtra("result"));
                intent2.putExtra("moduleUrl", getIntent().getStringExtra("moduleUrl"));


                intent2.putExtra("authType",1);
                startActivityForResult(intent2,100);
                break;
            case R.id.layout_back:
                this.finish();
                break;
        }
    }
}
