/*
 * Builds its screen in code rather than from a layout file: a vertical column holding a back
 * button, a heading, the app name and the installed version name. Pressing the button closes the
 * screen.
 */
package com.zj.smartcity.zhijiang.activities;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

/** "关于我们": the app name and the installed version. */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is given in raw pixels, so its size on screen changes with display density.
		layout.setPadding(32, 32, 32, 32);
		Button back = new Button(this);
		back.setText("返回");
		layout.addView(back);
		TextView title = new TextView(this);
		title.setText("关于我们");
		title.setTextSize(18);
		layout.addView(title);
		TextView name = new TextView(this);
		name.setText(getString(R.string.app_name));
		layout.addView(name);
		TextView version = new TextView(this);
		// Starts empty so that a failed package lookup still shows the label, just with no version
		// after it.
		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		version.setText("版本 " + versionName);
		layout.addView(version);
		setContentView(layout);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
