package com.ixlavik.intelligenceportal_extends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;

import app.util.PrefsUtil;

/**
 * After the first login: choose how the app is protected. Gesture sets PrefsUtil "VerifyType" to
 * "1" and opens SetGirdPasswordActivity; none sets "0". Both then open the main screen.
 */
public class VerifyTypeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView title = new TextView(this);
		title.setText("请选择安全验证方式");
		title.setTextSize(18);
		layout.addView(title);
		Button gesture = new Button(this);
		gesture.setText("手势密码");
		Button none = new Button(this);
		none.setText("暂不设置");
		layout.addView(gesture);
		layout.addView(none);
		setContentView(layout);
		gesture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefsUtil.putValue(VerifyTypeActivity.this, "VerifyType", "1");
				startActivity(new Intent(VerifyTypeActivity.this, LCNewMainActivity.class));
				Intent intent = new Intent(VerifyTypeActivity.this, SetGirdPasswordActivity.class);
				intent.putExtra("isSet", true);
				startActivity(intent);
				finish();
			}
		});
		none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefsUtil.putValue(VerifyTypeActivity.this, "VerifyType", "0");
				startActivity(new Intent(VerifyTypeActivity.this, LCNewMainActivity.class));
				finish();
			}
		});
	}
}
