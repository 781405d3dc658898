/*
 * Shows the interaction screen by setting its layout; it holds no state, handles no clicks and
 * sends no requests.
 */
package com.zj.smartcity.zhijiang.activities.interaction;

import android.os.Bundle;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

/**
 * 互动交流
 */
public class InteractionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_index);
	}
}
