/*
 * Connects app code to a StepService. startTracking reads the running flag, starts and/or binds
 * the service, then clears the flag. Once bound, the service reports counts through stepCallback,
 * which posts them to stepHandler as what=1 messages. stepHandler forwards each count to the
 * static uiHandler, if one is set, as a what=0 message. Static helpers read today's and recent
 * counts through StepDao.
 */
package step.counter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import com.ixlavik.intelligenceportal.step.StepService;

import step.storage.StepDao;

import java.util.ArrayList;

/**
 * 从系统取出计步的工具类。
 */
public class StepServiceHelper {
	public Context context;
	public StepService stepService;
	public SharedPreferences prefs;
	public ServiceState state;
	/**
	 * Blocks a second start. It is set true before startService, so it stays true even if that
	 * call throws.
	 */
	public boolean started;
	public static Handler uiHandler;

	public StepServiceHelper(Context context) {
		this.context = context;
	}

	/**
	 * 启动计步Service。
	 */
	public final void startStepService() {
		if (!started) {
			try {
				started = true;
				context.startService(new Intent(context, StepService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 开始计步。
	 */
	public void startTracking() {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		state = new ServiceState(prefs);
		// Running: bind only. Not running and last seen over ten minutes ago: start and bind. Not
		// running but seen recently: neither.
		started = state.isServiceRunning();

		if (!started && state.isLastSeenExpired()) {
			startStepService();

			bindStepService();
		} else if (started) {
			bindStepService();
		}
		// Runs in every branch, so the running flag and last_seen are reset after each
		// startTracking call.
		state.markStopped();

	}

	public final void bindStepService() {
		Intent intent = new Intent(context, StepService.class);
		context.bindService(intent, connection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	public ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			stepService = ((StepService.LocalBinder) service).getService();
			stepService.setStepCallback(stepCallback);
		}

		public void onServiceDisconnected(ComponentName className) {
			stepService = null;
		}
	};

	public StepService.StepCallback stepCallback = new StepService.StepCallback() {
		
		@Override
		public void onStepChanged(int value) {
			// stepHandler is built with the no-arg Handler constructor, so it handles messages on
			// the looper of the thread that constructs this helper.
			if (null != stepHandler) {
				Message msg = stepHandler.obtainMessage(1, value,
						0);
				stepHandler.sendMessage(msg);
			}
		}
	};
/**
 * 处理计步Service返回数据。
 */
	public Handler stepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				System.out.println("-----StepUtils-----STEPS_MSG-------"+msg.arg1);
				Message MyMsg = new Message();
				MyMsg.what = 0;
				// arg1 is autoboxed, so UI receivers must cast obj to Integer.
				MyMsg.obj = msg.arg1;

				if (null != getUiHandler()) {
					getUiHandler().sendMessage(MyMsg);
				}
			}
		}
	};

	public static Handler getUiHandler() {
		return uiHandler;
	}

	public static void setUiHandler(Handler uiHandler) {
		StepServiceHelper.uiHandler = uiHandler;
	}
	/**
	 * 返回当前已计步步数。
	 * @param context
	 * @return 当前已计步步数。
	 */
	public static int getStepCount(Context context) {
		StepDao stepDao = new StepDao(context);
		return stepDao.getTodaySteps();
	}

	/**
	 * 判断手机是否提供传感器服务。
	 * @param context 
	 * @return 1:支持，0：不支持
	 */
	public static String checkSensorAvailable(Context context) {
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// Only checks that the sensor service exists, not any particular sensor.
		if (sensorManager == null) {
			return "0";
		}
		return "1";
	}
	/**
	 * 返回最近六天的步数。
	 * @param context 
	 * @return 最近六天的步数。用逗号隔开。
	 */
	public static String getStepHistory(Context context) {
		StepDao stepDao = new StepDao(context);
		ArrayList<String> list = stepDao.getWeekSteps();
		int size = list.size();
		// Joins the values with commas and no trailing comma; for example "10", "" and "5" give
		// "10,,5", and an empty list gives an empty string.
		String stepInfo = "";
		for (int i = 0; i < size; i++) {
			if (i != size - 1) {
				stepInfo = stepInfo + list.get(i) + ",";
			} else {
				stepInfo = stepInfo + list.get(i);
			}
		}
		return stepInfo;
	}

}
