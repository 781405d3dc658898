/*
 * Checks the active network and shows short toasts through one shared slot. Each new notice first
 * cancels the one still held there, so notices replace each other rather than queue up.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** Network checks and the short error notices shown after failed requests. */
public class AppDialogUtil {
	/**
	 * The last toast shown, or null once dismissAll has run.
	 */
	public static Toast lastToast;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Same result as isNetworkAvailable.
	 */
	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static void showError(Context context) {
		show(context, "服务异常，请稍后再试");
	}

	public static void showDefaultError(Context context) {
		// Same text as showError.
		show(context, "服务异常，请稍后再试");
	}

	public static void showNetworkError(Context context) {
		show(context, "网络异常，请检查网络");
	}

	public static void showRequestFailed(Context context) {
		show(context, "请求失败，请稍后再试");
	}

	/** Takes away the notice still showing. */
	public static void dismissAll() {
		if (lastToast != null) {
			lastToast.cancel();
			lastToast = null;
		}
	}

	/** Clears the web views' cookies (login sessions of opened pages). */
	public static void clearCookies() {
		// A null callback means no one is told when the removal finishes.
		com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookies(null);
	}

	/**
	 * Cancels the previous toast before showing, so only the newest text is on screen.
	 */
	static void show(Context context, String text) {
		dismissAll();
		lastToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		lastToast.show();
	}
}
