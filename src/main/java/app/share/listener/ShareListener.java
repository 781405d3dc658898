package app.share.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import app.wxshare.WxConfig;
import app.wxshare.WxShareHelper;

/**
 * The one-key share dialog: collects what to share, then opens the WeChat platform picker. A
 * share that went through is reported to the handler as message 0; a failure is shown as a toast.
 */
public class ShareListener {

	public final Handler handler;
	public int iconRes;
	public String appName;
	public String phoneNumber;
	public String title;
	public String message;
	public Bitmap bitmap;
	public String url;
	public String picUrl;
	public float latitude;
	public float longitude;
	public boolean fullScreen;

	public ShareListener(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Receives the platform and its share params so an implementation can set them.
	 */
	public void prepareShare(
			final Platform platform, 
			final Platform.ShareParams shareParams) {
	}

	public void setIconAndName(int iconRes, String appName) {
		this.iconRes = iconRes;
		this.appName = appName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	/**
	 * Without a context there is no screen to open the picker on.
	 */
	public void show() {
	}

	public void show(final Context context) {
		WxShareHelper.createInstance(context, WxConfig.appId).startSharePlatform(title, message, url, picUrl, bitmap,
				new WxShareHelper.ShareCallback() {
					@Override
					public void onResult(boolean success, String errmsg) {
						if (success) {
							handler.sendEmptyMessage(0);
						} else if (errmsg != null && errmsg.length() > 0) {
							Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
