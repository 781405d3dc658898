/*
 * Runs as a bound foreground service that counts steps by one of three routes and reports them to
 * a registered StepCallback. When the device model is in the configured step-device list, a
 * StepSensorListener on the accelerometer feeds a StepNotifier. Otherwise the service listens
 * itself, either to the system step-counter sensor or to the accelerometer through a StepDetector.
 * On the notifier routes each change adds one step to today's stored row through recordStep, while
 * the step-counter route hands the raw reading to StepRepository. The running total lives in
 * steps, is seeded from the "state" preferences in onCreate and is written back there in
 * onDestroy.
 */
package com.ixlavik.intelligenceportal.step;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.ixlavik.intelligenceportal.IpApplication;

import step.counter.ServiceState;
import step.counter.StepDetector;
import step.counter.StepNotifier;
import step.counter.StepSensorListener;
import step.storage.StepDao;
import step.storage.StepInitializer;
import step.storage.StepRepository;
import app.model.remote.config.AuthItem;
import app.util.ServiceNotificationHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 计步后台服务
 */
public class StepService extends Service implements SensorEventListener {

	public SensorManager sensorManager;

	public Sensor stepSensor;
	/**
	 * Last raw step-counter reading seen; 0 means no reading yet, so the first event only records
	 * the baseline.
	 */
	public int lastSteps=0;
	/**
	 * 当前步数
	 */
	public int steps;

	// 计步传感器
	public StepSensorListener stepCounter;
    //记步
	public StepDetector motionTracker;

	public StepNotifier stepManager;

	/**
	 * Single listener set by a bound client through setStepCallback; while null, step changes are
	 * stored but nobody is told.
	 */
	public StepCallback stepCallback;
	
	public ServiceState stepStore;
	
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	/**
	 * Process-wide cache for getDeviceModel; a blank value means the model has not been read yet.
	 */
	public static String cacheModel="";
	
	public StepDao stepDatabase;

	public interface StepCallback {
		public void onStepChanged(int steps);
	}

	/**
	 * 系统通知、自定义通知
	 */
	public NotificationManager notificationManager;

	/**
	 * 连续计步时保存的数据
	 */
	public SharedPreferences statePrefs;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Set by isStepDevice and never cleared, so once true it stays true for this instance.
	 */
	public boolean matchedDevice=false;		//是否属于计步传感器中的设备
	// 兼容性API
	public static final Class<?>[] startForegroundParams = new Class[]{
			int.class, Notification.class};
	public static final Class<?>[] stopForegroundParams = new Class[]{boolean.class};

	/**
	 * Filled by setupNotification when the methods resolve; null sends the compat wrappers to
	 * NotificationManager instead.
	 */
	public Method startForegroundMethod;
	public Method stopForegroundMethod;
	/**
	 * Reused argument arrays for the reflective calls: startForeground gets (id, notification),
	 * stopForeground gets (true).
	 */
	public Object[] startForegroundArgs = new Object[2];
	public Object[] stopForegroundArgs = new Object[1];

	/**
	 * Only consulted on the unmatched route: true sends onSensorChanged to the step-counter
	 * branch, false to the accelerometer detector.
	 */
	public boolean stepCounterSupported=false;//是否支持计步传感器

	@Override
	public void onCreate() {
		super.onCreate();
		// Android 8 and later get the helper's notification; earlier versions go through the
		// reflective startForegroundCompat path.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ServiceNotificationHelper.startForegroundNotification(StepService.this);//设置通知栏
		} else {
			setupNotification();
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		stepStore = new ServiceState(prefs);
		// Holds the persisted total under "steps"; onDestroy writes it and both notifier routes
		// read it back as their starting count.
		statePrefs = getSharedPreferences("state", MODE_PRIVATE);
		System.out.println("stepservice  "+isStepDevice());
		// Matched models use StepSensorListener with per-model thresholds; configureStepCounter
		// runs last because it needs stepCounter and stepManager already built.
		if (isStepDevice()) {
			// 开启计步传感器
			stepCounter = new StepSensorListener();
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// 注册传感器
			registerStepCounter();

			stepManager = new StepNotifier(stepStore);//发送步数传出去
			// The field and the notifier both start from the saved total, 0 on first run.
			stepManager.setStepCount(steps = statePrefs.getInt("steps", 0));
			//注册步数变化回调
			stepManager.addCallback(stepUpdateListener);
			stepCounter.addListener(stepManager);

			configureStepCounter();
		}
		else{
			PackageManager packageManager = getPackageManager();
			// TYPE_STEP_COUNTER exists only from API 19, so older versions keep
			// stepCounterSupported false and fall to the accelerometer.
			if (Build.VERSION.SDK_INT > 18) {
				stepCounterSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
			}
			System.out.println("stepservice isSupportStepCount  "+stepCounterSupported);
			reRegisterSensor();
		}

	}
	/**
	 * Shared by both notifier routes; it ignores the count it receives and adds one step to
	 * today's stored total via recordStep, then forwards that total. Example: stored 41, one
	 * notification stores and reports 42.
	 */
	public StepNotifier.StepCallback stepUpdateListener=new StepNotifier.StepCallback(){
		@Override
		public void onStepCountChanged(int stepCount) {
			steps = recordStep();
			System.out.println("-----StepUtils-----stepChanged1--:"+steps);
			notifyStepCallback();
		}
		public void notifyStepCallback(){
			if(stepCallback!=null){
				stepCallback.onStepChanged(steps);
			}
		}
	};

	@Override
	public void onDestroy() {
		System.out.println("------SensorEventListener-onDestroy------");
		super.onDestroy();
		// Mirrors onCreate: only the pre-O path started foreground through the compat wrapper.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			stopForegroundCompat(1);
		}
		// Unregisters the listener onCreate registered on each route; since matchedDevice never
		// resets, a model matched at creation is still treated as matched here.
		if (isStepDevice()) {
			sensorManager.unregisterListener(stepCounter);
		}else {
			sensorManager.unregisterListener(this);
		}
		// commit writes synchronously, so the total is saved before the service goes away and the
		// next onCreate can seed from it.
		editor = statePrefs.edit();
		editor.putInt("steps", steps);
		editor.commit();
		stopForeground(true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	/**
	 * Registers the StepSensorListener, not this service, on the accelerometer at UI rate.
	 */
	public final void registerStepCounter(){
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(stepCounter, stepSensor,
				SensorManager.SENSOR_DELAY_UI);
	}
	/**
	 * 无计步设备匹配时注册传感器：不支持计步传感器则用加速度计步，否则监听系统计步传感器
	 */
	public final void reRegisterSensor(){
		System.out.println("-----reRegisterSensor--------"+stepCounterSupported);
		// Without a step counter, accelerometer events reach onSensorChanged at game rate and go
		// to StepDetector, which reports to a fresh StepNotifier seeded from the saved total.
		if(!stepCounterSupported){
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_GAME);
			motionTracker = new StepDetector();
			stepManager = new StepNotifier(stepStore);
			stepManager.setStepCount(steps = statePrefs.getInt("steps", 0));
			stepManager.addCallback(stepUpdateListener);
			motionTracker.setListener(stepManager);
			return;
		}
		// With a step counter, the last argument 0 asks for events without batching delay.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
				SensorManager.SENSOR_DELAY_UI, 0);
	}
	/**
	 * 配置StepCount
	 */
	public void configureStepCounter() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (stepCounter != null) {
			// Thresholds are picked by model prefix in this order, case-insensitively because of
			// toUpperCase; e.g. "Mi 9" becomes "MI 9" and gets 4.9, unknown models get 5.
			String model = getDeviceModel(this).toUpperCase();
			if (model.startsWith("MI")) {
				stepCounter.setThreshold(4.9f);
			} else if (model.startsWith("HUAWEI")) {
				stepCounter.setThreshold(3.5f);
			} else if (model.startsWith("SC")) {
				stepCounter.setThreshold(5f);
			} else if (model.startsWith("VIVO")) {
				stepCounter.setThreshold(4f);
			} else if (model.startsWith("COOLPAD")) {
				stepCounter.setThreshold(4.5f);
			} else {
				stepCounter.setThreshold(5f);
			}
		}
		if (stepManager != null) {
			stepManager.refresh();
		}
	}

	/**
	 * 设置通知栏
	 */
	public final void setupNotification() {
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// Looks up startForeground(int, Notification) and stopForeground(boolean) by reflection;
		// if either is missing both stay null and the wrappers fall back to notify/cancel on
		// notificationManager, which is why it is fetched first.
		try {
			startForegroundMethod = StepService.class.getMethod("startForeground", startForegroundParams);
			stopForegroundMethod = StepService.class.getMethod("stopForeground", stopForegroundParams);
		} catch (NoSuchMethodException e) {
			startForegroundMethod = stopForegroundMethod = null;
		}
		startForegroundCompat(1, new Notification());
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Asks the system to restart the service after it is killed and redeliver the last intent.
		return START_REDELIVER_INTENT;
	}
	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	public final IBinder binder = new LocalBinder();

	/**
	 * Lets a client in the same process that binds get this instance and call setStepCallback.
	 */
	public class LocalBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}
	public final boolean isStepDevice(){
		String stepDevice="";//匹配的设备
		Map<String, AuthItem> moduleRunerMap=IpApplication.moduleRunnerMap;
		if(moduleRunerMap!=null && moduleRunerMap.containsKey("stepCounterDevice")){
			AuthItem authItem=IpApplication.moduleRunnerMap.get("stepCounterDevice");
			stepDevice=authItem.getValue();
		}
		String model=IpApplication.getInstance().getDeviceModel();
		// The configured value is a '$'-separated list of models; e.g. "A$B" yields two entries,
		// and the device model must equal one exactly, case included.
		String[] item=stepDevice.split("\\$");
		for(int i=0;i<item.length;i++){
			if(item[i].equals(model)){
				matchedDevice=true;
				break;
			}
		}
		return matchedDevice;
	}



	public final void handleAccelerometer(SensorEvent event){
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {// 加速度变化回调
			motionTracker.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
		}
	}
	/**
	 * 获取设备型号
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceModel(Context context) {
		// Build.MODEL is read once and cached in the static field; isBlank also counts
		// whitespace-only text and the literal "null" as blank.
		if (!isBlank(cacheModel)) return cacheModel;
		Build bd = new Build();
		return cacheModel = bd.MODEL;
	}
	public static boolean isBlank(String string) {
		return string == null || string.trim().length() == 0 || string.equals("null");
	}

	public void setStepCallback(StepCallback stepCallback) {
		this.stepCallback = stepCallback;
	}
	public int recordStep() {
		stepDatabase = new StepDao(StepService.this);
		StepInitializer.prepare();
		// -1 means today has no row, so one is created at 0; otherwise the count goes up by one.
		// The returned value is re-read from the store, e.g. 41 stored gives 42.
		int currentStep = stepDatabase.getTodaySteps();
		System.out.println("currentStep=" + currentStep);
		if (currentStep == -1) {
			stepDatabase.insertSteps("old", 0);
		} else {
			currentStep=currentStep+1;
			stepDatabase.updateSteps("old", currentStep);
		}
		return stepDatabase.getTodaySteps();
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(stepCounterSupported){
			// The step counter reports a running total, so values[0] is the cumulative count, not
			// a single step.
			int steps= (int) event.values[0];

			System.out.println("----------StepUtils-----stepChanged---:"+steps);
			System.out.println("-------onSensorChanged---steps--"+steps);
			if(steps>0) {
				//更新步数数据库
				StepRepository.getInstance(getApplicationContext()).updateStep(steps);
				// The counter's rise is stored by updateStep alone; the UI gets today's total.
				this.steps = StepRepository.getInstance(getApplicationContext()).stepDao.getTodaySteps();
				if (stepCallback != null) {
					stepCallback.onStepChanged(this.steps);
				}
				// lastSteps only feeds the logged difference: e.g. previous 1200 and new 1205 give
				// dalSteps 5.
				if(lastSteps==0){
					this.lastSteps=(int)event.values[0];
				}else{
					int dalSteps=(int)event.values[0]-lastSteps;
					this.lastSteps=(int)event.values[0];
					if(dalSteps>0){
						System.out.println("-------onSensorChanged-----"+dalSteps);
					}
				}

			}
		}else{
			// Accelerometer route, taken when the step counter is absent.
			handleAccelerometer(event);
		}

	}
	public final void startForegroundCompat(int id, Notification notification) {
		// If we have the new startForeground API, then use it.
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = Integer.valueOf(id);
			startForegroundArgs[1] = notification;
			// Reflection failures are only printed; the method then returns without trying the
			// NotificationManager fallback.
			try {
				startForegroundMethod.invoke(this, startForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}

		// Fall back on the old API.
		notificationManager.notify(id, notification);
	}

	/**
	 * This is a wrapper around the new stopForeground method, if it is present on the device.
	 */
	public final void stopForegroundCompat(int id) {
		// If we have the new stopForeground API, then use it.
		if (stopForegroundMethod != null) {
			// Passing true removes the notification along with the foreground state.
			stopForegroundArgs[0] = Boolean.TRUE;
			try {
				stopForegroundMethod.invoke(this, stopForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}

		// Fall back on the old API.
		notificationManager.cancel(id);
	}

}
