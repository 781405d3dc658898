/*
 * Demo screen that requests storage write permission on creation and wires three buttons to share
 * actions. Each handled tap builds a fresh share helper from the configured app id and shows the
 * reported success flag and message as a short toast.
 */
package com.gardetia.wxshare;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.wxshare.WxConfig;
import app.wxshare.WxShareHelper;
import app.wxshare.WxShareHelper.ShareCallback;

import androidx.core.app.ActivityCompat;

/**
 * Demo main activity showcasing WXShare lib usage.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Must run after setContentView, because the buttons are looked up in the inflated layout.
	 */
	public final void setClickListeners() {
		findViewById(R.id.btn_sharetext).setOnClickListener(this);
		findViewById(R.id.btn_shareimg).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
	}
	
	public void onClick(View v) {
		// Shares a webpage to a chat session with a fixed title and content and empty third and
		// fourth arguments.
		if (v.getId() == R.id.btn_sharetext) {
			ShareCallback sharelistener=new ShareCallback() {
				@Override
				public void onResult(boolean success, String msg) {
					Toast.makeText(MainActivity.this, "success:"+success+" msg:"+msg, Toast.LENGTH_SHORT).show();
				}
			};
			WxShareHelper wechatShare = WxShareHelper.createInstance(MainActivity.this, WxConfig.appId);
			wechatShare.shareWebpageToSession("title", "content", "", "",sharelistener);
		} else if (v.getId() == R.id.btn_shareimg) {
		} else if (v.getId() == R.id.btn_share) {
			ShareCallback sharelistener=new ShareCallback() {
				@Override
				public void onResult(boolean success, String msg) {
					Toast.makeText(MainActivity.this, "success:"+success+" msg:"+msg, Toast.LENGTH_SHORT).show();
				}
			};
			WxShareHelper wechatShare = WxShareHelper.createInstance(MainActivity.this, WxConfig.appId);
			// Takes the same arguments as the text share but goes through sharePlatform instead of
			// a direct session share.
			wechatShare.sharePlatform("title", "content", "", "", sharelistener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.znmhshare_activity_main);
		// The permission request is asynchronous, so the listeners set afterwards are wired
		// whether or not the user grants it.
		ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE // an empty request throws
		}, 0);
		
		setClickListeners();
	}

}
