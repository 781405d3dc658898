package com.zj.smartcity.zhijiang.activities.openmodule;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.SplashActivity;

import app.util2.ModuleNavigator;

import java.util.List;

/**
 *@describe      定制型连接转发中间层
 */

public class OpenModuleNavigationActivity extends BaseActivity {

	// 定义本应用的URI的Scheme
	public static String appScheme = "zhijiangapp";
	/**
	 * Holds the launching intent's scheme, compared with appScheme in onCreate; it is null when
	 * the intent carries no data.
	 */
	public String intentScheme = "";

	/**
	 * Scans the activity list from the newest entry back and stops at the first live main or login
	 * screen, so a login screen above the main one hides it; e.g. list [Main, Login] yields
	 * homeActivity = Login and isHaveHome = false.
	 */
	public final void openModule(String moduleId){
		boolean ishomeOnTop = false;
		boolean isHaveHome = false;
		Activity homeActivity = null;
		int len=ZjsyApplication.getInstance().getActivityList().size();
		for (int i=len-1; i>=0; i--){
			Activity activity= ZjsyApplication.getInstance().getActivityList().get(i);
			if(activity instanceof LCNewMainActivity && !activity.isFinishing()){
				isHaveHome = true;
				homeActivity=activity;
				break;
			}
			if(activity instanceof LoginActivity  && !activity.isFinishing()){
				homeActivity = activity;
				break;
			}
		}

		// The task scan stops at the first task whose top activity is login or main, and only a
		// main-screen top sets ishomeOnTop.
		ActivityManager am = (ActivityManager) IpApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(Integer.MAX_VALUE); // 获得当前运行的task
		for (int i=0; i<runningTaskInfo.size(); i++) {
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(Integer.MAX_VALUE); // 获得当前运行的task
			ActivityManager.RunningTaskInfo rti = runningTaskInfos.get(i);
			ComponentName componentName = rti.topActivity;
			System.out.println("---cn----" + componentName.getClassName());
			if (componentName.getClassName().equals(LoginActivity.class.getName())) {
				break;
			}else if (componentName.getClassName().equals(LCNewMainActivity.class.getName())) {
				ishomeOnTop = true;
				break;
			}
		}

		// 主页已存在或位于栈顶时直接打开模块
		if(ishomeOnTop || isHaveHome){
			// Main screen already exists, so the module is launched in place with this activity as
			// context.
			ModuleNavigator.launchMenuWithDialog(this, moduleId);
		}else if(homeActivity != null){
			// Only login is alive: login is brought forward in a new task before all tracked
			// activities are finished, and moduleId is recorded through setAppUrl.
			Intent intent = new Intent(OpenModuleNavigationActivity.this,LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			//关闭其他无关的activity
			IpApplication.getInstance().finishAllActivities();
			IpApplication.getInstance().setAppUrl(moduleId);
		}else{
			// Neither screen is alive: a cold start through the splash screen, carrying the module
			// id as the "module_id" extra; starting from the application context needs
			// FLAG_ACTIVITY_NEW_TASK.
			Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
			intent.putExtra("module_id", moduleId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
		}
	}
	//查看主页是否已存在或位于任务栈顶

	public final boolean isMainOnTop(){
		boolean ishomeOnTop = false;
		boolean isHaveHome = false;
		int len=IpApplication.getInstance().getActivityList().size();
		for (int i=len-1; i>=0; i--){
			Activity activity=IpApplication.getInstance().getActivityList().get(i);
			if(activity instanceof LCNewMainActivity && !activity.isFinishing()){
				isHaveHome = true;
				break;
			}
			if(activity instanceof LoginActivity  && !activity.isFinishing()){
				break;
			}
		}

		ActivityManager am = (ActivityManager) IpApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(Integer.MAX_VALUE); // 获得当前运行的task
		for (int i=0; i<runningTaskInfo.size(); i++) {
			List<ActivityManager.RunningTaskInfo> runningTaskInfos =am.getRunningTasks(Integer.MAX_VALUE); // 获得当前运行的task
			ActivityManager.RunningTaskInfo rti = runningTaskInfos.get(i);
			ComponentName componentName = rti.topActivity;
			System.out.println("---cn----" + componentName.getClassName());
			if (componentName.getClassName().equals(LoginActivity.class.getName())) {
				break;
			}else if (componentName.getClassName().equals(LCNewMainActivity.class.getName())) {
				ishomeOnTop = true;
				break;
			}
		}
		return ishomeOnTop || isHaveHome;
	}


	/**
	 * Fallback when the authority check fails; both branches finish this activity, and onCreate
	 * calls finish again afterwards.
	 */
	public final void routeToMain(){
		if(isMainOnTop()){
			System.out.println("-----checkScheme-----"+2);
			Intent mainIntent = new Intent(OpenModuleNavigationActivity.this, LCNewMainActivity.class);
			startActivity(mainIntent);
			finish();
		}else{
			Intent intent = new Intent(OpenModuleNavigationActivity.this, SplashActivity.class);
			startActivity(intent);
			finish();
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentScheme = getIntent().getScheme();
			
		// appScheme.equals(null) is false, so launches without data skip straight to finish.
		if(appScheme.equals(intentScheme)){
			if("module".equals(getIntent().getData().getHost())){
				// Any exception from parsing or routing is printed and swallowed; the activity
				// still finishes below.
				try {
					String module_id = getIntent().getData().getQueryParameter("key");
					String auth_key = getIntent().getData().getQueryParameter("authkey");
					String extraParams = getIntent().getData().getQueryParameter("arg");
					System.out.println("---extraParams------"+module_id+"||"+extraParams+"||"+getIntent().getData());
					if(checkSchemeAuthority(auth_key)){
						// The params are stored before routing, so they are set whichever path
						// openModule takes.
						ZjsyApplication.getInstance().setOpenModuleParam(module_id,extraParams);
						openModule(module_id);
					}else{
						routeToMain();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs on every path, so this activity never stays on screen and acts only as a
		// pass-through.
		finish();
		System.out.println("--OpenModuleActivity---finish------");
	}
	
	@Override 
	public void onNewIntent(Intent intent) { 
		System.out.println("--OpenModuleActivity---onNewIntent------");
	    super.onNewIntent(intent); 
	}
	
	
	@Override
	public void onResume() {
		System.out.println("--OpenModuleActivity---onResume------");
		super.onResume();
	}

	
	/**
	 * Returns true for any auth_key, including null, so every matching link reaches openModule.
	 */
	public final boolean checkSchemeAuthority(String auth_key){
		 boolean isHaveAuth = true;
		return isHaveAuth;
	}
	
	
}
