/*
 * Opens an external entry activity found by class name at runtime, passing the current user id,
 * device id, user type, session values and stored verifyToken as extras. Any failure, including
 * that class being absent, is caught and only printed.
 */
package com.ixlavik.intelligenceportal_extends;

import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.IpApplication;

public class SimiyunInterface {
	public static void openSimiYun(Context ctx) {
		try {
			Intent intent = new Intent(ctx,
					Class.forName("com.lewei.android.simiyun.activity.EntryActivity"));
			
			IpApplication app = (IpApplication) ctx.getApplicationContext();
			
			intent.putExtra("userid", app.getUserIdStr());
			intent.putExtra("deviceid", app.getAndroidId());
			intent.putExtra("userType", app.getUserType());
			intent.putExtra("sessionToken", app.getDefaultString());
			intent.putExtra("sessionRandom", app.getSessionRandom());
			intent.putExtra("token", IpApplication.getInstance()
					.getWaterFee("verifyToken"));

			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void removeAllActivity() {
	}
}
