package app.shared.core.util;

import android.app.Activity;
import android.os.Handler;

/** Keeps the handler of the screen that logged in, so that notices can reach it. */
public class NotifyManager {
	private static final NotifyManager INSTANCE = new NotifyManager();
	private Activity activity;
	private Handler handler;

	public static NotifyManager getInstance() {
		return INSTANCE;
	}

	public void registerHandler(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
}
