/*
 * Runs an Alipay payment for an order string and posts the result map to the given handler as
 * message 1.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayManager {
	
	private Handler handler;
	private final Context context;
	
	public static PayManager instance;
	
	/**
	 * Each call replaces the static instance.
	 */
	public static PayManager create(final Context context, final Handler handler) {
		instance = new PayManager(context, handler);
		return instance;
	}
	
	public PayManager(final Context context, final Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	public void pay(final String orderInfo) {
		// payV2 blocks until the payment ends, so it runs on a new thread. The context must be an
		// Activity or the cast fails.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask((Activity) PayManager.this.context);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				PayManager.this.handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}
