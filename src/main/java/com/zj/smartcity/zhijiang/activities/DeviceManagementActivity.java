/*
 * Lists the devices logged into the account. The list is fetched (1001573) in onCreate and again
 * whenever refreshHandler receives any message; that handler is registered with the application
 * while the screen is alive. Each answer replaces devices, and refreshDeviceList copies it into
 * datas, the list the adapter displays.
 */
package com.zj.smartcity.zhijiang.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.DeviceInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.city.adapter.DeviceAdapter;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 设备管理
 */
public class DeviceManagementActivity extends BaseActivity implements View.OnClickListener {

	public ListView listView;
	/**
	 * The adapter's backing list. refreshDeviceList refills it in place so the adapter keeps the
	 * same reference.
	 */
	public List<DeviceInfo> datas = null;
	public DeviceAdapter adapter;
	public ApiClient requestClient;
	public TextView titleView;
	public RelativeLayout layoutBack;
	public List<DeviceInfo> devices;

	/**
	 * Any message, whatever its content, triggers a fresh request; the handler is registered with
	 * the application in onCreate.
	 */
	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestDeviceList();
			super.handleMessage(msg);
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427369);
		ZjsyApplication.getInstance().setStringHandler(refreshHandler);
		// The device socket that DeviceAdapter's evict button sends on; its replies reload the list.
		app.net.result.socket.WebSocketClient.getInstance().start(new app.net.result.socket.ReloadOnMessage());
		datas = new ArrayList<DeviceInfo>();
		devices = new ArrayList<DeviceInfo>();
		requestClient = new ApiClient(this, mHandler);

		layoutBack = (RelativeLayout) findViewById(2131232423);
		titleView = (TextView) findViewById(2131232424);
		listView = (ListView) findViewById(2131231598);// 设备列表

		titleView.setText("登录设备管理");
		layoutBack.setOnClickListener(this);
		requestDeviceList();

	}

	/**
	 * 请求设备列表
	 */
	public final void requestDeviceList() {
		HashMap<String, String> params = new HashMap<String, String>();
		requestClient.request(1001573, params);
	}

	/**
	 * 刷新设备列表
	 */
	public final void refreshDeviceList() {
		// A null devices list leaves datas empty. The adapter is created once; later calls only
		// notify it.
		datas.clear();
		if (devices != null) {
			for (int i = 0; i < devices.size(); i++) {
				datas.add(devices.get(i));
			}
		}
		if (adapter == null) {
			adapter = new DeviceAdapter(DeviceManagementActivity.this, datas);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131232423:// 返回
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// The handler is unregistered first and its queued messages are then dropped, so pending
		// reloads are discarded when the screen closes.
		ZjsyApplication.getInstance().setStringHandler(null);
		refreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPostHandle(int requestId, Object data, int errorCode, String errorMsg) {
		super.onPostHandle(requestId, data, errorCode, errorMsg);
		dismissWaitDialog();
		if (ModuleNavigator.isSuccessCode(errorCode)) {
			switch (requestId) {
			case 1001573:// 获取设备列表
				ApiResult apiData = (ApiResult) data;
				// Gson maps the returned JSONArray to DeviceInfo objects, replacing devices before
				// the list is refreshed.
				JSONArray array = (JSONArray) apiData.getData();
				Gson gson = new Gson();
				devices = gson.fromJson(array.toString(), new TypeToken<List<DeviceInfo>>() {
				}.getType());
				refreshDeviceList();
				break;
			}
		}
	}

}
