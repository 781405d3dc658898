/*
 * Shows one push notification using Intent extras. "t" fills both the title bar and the content
 * title, "ct" fills the time and "c" fills the body text. onCreate must find the views first, then
 * bind the back button, then fill the data, because both later steps use the fields that initViews
 * sets.
 */
package com.zj.smartcity.zhijiang.activities.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

public class PushContentActivity extends BaseActivity implements
		View.OnClickListener {

	public TextView titleView;
	public TextView contentTitleView;
	public TextView contentView;
	public TextView timeView;
	public RelativeLayout backView;

	public final void initViews() {
		titleView = (TextView) findViewById(R.id.text_title);
		contentTitleView = (TextView) findViewById(R.id.text_push_title);
		contentView = (TextView) findViewById(R.id.webview_content);
		timeView = (TextView) findViewById(R.id.text_time);
		backView = (RelativeLayout) findViewById(R.id.rlayout_back);
	}

	public final void fillData() {
		Intent intent = getIntent();
		titleView.setText(intent.getStringExtra("t"));
		contentTitleView.setText(intent.getStringExtra("t"));
		timeView.setText(intent.getStringExtra("ct"));
		contentView.setText(intent.getStringExtra("c"));
	}

	public final void bindListeners() {
		// The only listener here: the back area closes the screen.
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_content);
		initViews();
		bindListeners();
		fillData();
	}
}
