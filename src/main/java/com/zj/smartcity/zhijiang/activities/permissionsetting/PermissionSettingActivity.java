/*
 * Shows four system permissions (location, camera, phone state, storage) from a static JSON
 * template, each with its current granted state. Each list build re-reads the real state into the
 * JSON and creates a fresh adapter. Tapping a row either opens the app's system settings page
 * (already granted) or requests the permission. A return from settings, or a grant, rebuilds the
 * list. Array positions 0–3 are tied to those permissions both here and in requestPermission, so
 * the template's order matters.
 */
package com.zj.smartcity.zhijiang.activities.permissionsetting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.home.recycler.MultiTypeAdapter;
import app.home.recycler.RecyclerItem;

import app.permission.request.PermissionGroups;
import g.g.a.PermissionListener;
import g.g.a.PermissionRequest2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@describe      系统权限管理
 */

public class PermissionSettingActivity extends BaseActivity implements View.OnClickListener {

	public RelativeLayout backLayout;
	public TextView titleText;
	public RecyclerView recyclerView;
	/**
	 * Static template that loadPermissionStatus overwrites with the latest status string, so it
	 * keeps that state for later instances within the same process.
	 */
	public static String permissionJson = "{\"permissionlist\":[{\"title\":\"地理位置\",\"desc\":\"方便您使用公交站点、停车场、自行车站点等应用\",\"haspermission\":\"false\",\"permissiondetail\":\"一、枝江公交：提供枝江市公交信息查询服务\\n\\n二、交运商务通：提供在线汽车预约服务\\n\\n三、客运购票：提供在线汽车票查询和购买服务\\n\\n四、荏平实时公交：提供实时公交信息查询服务\\n\\n五、公共自行车：提供枝江市公共自行车服务点以及该点可借车辆和可还车辆数量查询服务\\n\\n六、119报警：提供119报警服务\\n\\n\"},{\"title\":\"摄像头\",\"desc\":\"方便您使用人脸识别、二维码扫描、扫一扫等应用\",\"haspermission\":\"false\",\"permissiondetail\":\"一、公共自行车：扫码用车\\n\\n\"},{\"title\":\"获取设备识别码和状态\",\"desc\":\"方便您接受消息通知和更准确确定定位\",\"haspermission\":\"false\",\"permissiondetail\":\"一、消息推送：可以更准确的获取消息通知\\n\\n二、视频通话：视频通话必要权限\\n\\n三、问题定位：能更方便地定位问题\\n\\n\"},{\"title\":\"存储\",\"desc\":\"方便您缓存图片以及其他资源\",\"haspermission\":\"false\",\"permissiondetail\":\"一、图片缓存：更方便的进行图片缓存\\n\\n\"}]}";
	public JSONObject permissionData = null;
	public MultiTypeAdapter adapter;
	/**
	 * Set only after the settings page was actually started; consumed and cleared by onResume.
	 */
	public boolean returnedFromSettings = false;

	/**
	 * Refreshes permission state first, then builds a new list with a divider between rows but not
	 * after the last one; 4 permissions give 7 items.
	 */
	public final void setupList(){
		loadPermissionStatus();
		List<RecyclerItem> list = new ArrayList<>();
		JSONArray permissionList = permissionData.optJSONArray("permissionlist");
		for (int i = 0; i < permissionList.length(); i++) {
			JSONObject item = permissionList.optJSONObject(i);
			// 列表项
			list.add(new PermissionItem(this, this, R.layout.l3, item, i));
			// 分隔线
			if (!(i == permissionList.length() - 1)) {
				list.add(new RecyclerItem(this, R.layout.llistcomd));
			}
		}
		adapter = new MultiTypeAdapter(PermissionSettingActivity.this, list);
		recyclerView.setAdapter(adapter);
	}
	// 加载权限状态
	public final void loadPermissionStatus(){
		try{
			permissionData = new JSONObject(permissionJson);
			JSONArray permissionlist = permissionData.optJSONArray("permissionlist");
			for (int i = 0; i < permissionlist.length(); i++) {
				if(i == 0){
					//定位
					boolean permission = PermissionRequest2.hasPermission(this,PermissionGroups.LOCATION);
					JSONObject item = permissionlist.optJSONObject(i);
					item.put("haspermission", permission + "");
					System.out.println("-----haspermission---"+i+":"+permission);
				}else if(i == 1){
					//摄像头
					boolean permission = PermissionRequest2.hasPermission(this,Manifest.permission.CAMERA);
					JSONObject item = permissionlist.optJSONObject(i);
					item.put("haspermission", permission + "");
					System.out.println("-----haspermission---"+i+":"+permission);
				}else if(i == 2){
					//电话状态
					boolean permission = PermissionRequest2.hasPermission(this,Manifest.permission.READ_PHONE_STATE);
					JSONObject item = permissionlist.optJSONObject(i);
					item.put("haspermission", permission + "");
					System.out.println("-----haspermission---"+i+":"+permission);
				}else if(i == 3){
					//存储
					boolean permission = PermissionRequest2.hasPermission(this,PermissionGroups.STORAGE);
					JSONObject item = permissionlist.optJSONObject(i);
					item.put("haspermission", permission + "");
					System.out.println("-----haspermission---"+i+":"+permission);
				}
			}
			// Writes the updated JSON back so the next parse starts from the latest state.
			permissionJson = permissionData.toString();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public final void initView() {
		backLayout = findViewById(R.id.l8p1);
		titleText = findViewById(R.id.d8p2);
		recyclerView = findViewById(R.id.r8p3);
		titleText.setText("系统权限管理");
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p56);
		initView();
		setupList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.l8p1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt only if it was built before; the flag is cleared either way so a
		// later resume doesn't refresh again.
		if (returnedFromSettings) {
			// 从系统设置页返回后刷新列表
			if (adapter != null) {
				setupList();
			}
			returnedFromSettings = false;
		}
	}

	/**
	 * Opens this app's system details page through a package: URI; returnedFromSettings is set
	 * only when startActivity didn't throw.
	 */
	public final void openAppSettings() {
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			try {
				startActivity(intent);
				returnedFromSettings = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static entry points used by ToggleListener and by the permission callbacks to reach this
	 * activity's instance methods.
	 */
	public static void requestPermissionFor(PermissionSettingActivity activity, int position, boolean hasPermission) {
		activity.requestPermission(position, hasPermission);
	}
	public static void openAppSettingsFor(PermissionSettingActivity activity) {
		activity.openAppSettings();
	}
	public static void refreshList(PermissionSettingActivity activity) {
		activity.setupList();
	}

	public final void requestPermission(int position, boolean hasPermission){
		// A granted permission can only be changed from the system settings page, so no request is
		// made.
		if(hasPermission){
			openAppSettings();
		}else {
			// Single permissions go into a one-element array; the location and storage groups
			// replace it as a whole.
			String[] permissionGroup = new String[1];
			if(position == 0){
				//定位
				permissionGroup = PermissionGroups.LOCATION;
			}else if(position == 1){
				//摄像头
				permissionGroup[0] = Manifest.permission.CAMERA;
			}else if(position == 2){
				//电话状态
				permissionGroup[0] = Manifest.permission.READ_PHONE_STATE;
			}else if(position == 3){
				//存储
				permissionGroup = PermissionGroups.STORAGE;
			}
			PermissionRequest2 permissionRequest = PermissionRequest2.with(this);
			permissionRequest.permission(permissionGroup);
			// 设置权限请求结果监听
			permissionRequest.request(new PermissionListener() {
				// 权限请求失败
				@Override
				public void onDenied(List<String> permissions, boolean neverAsk) {
					System.out.println("---Permission---noPermission------"+neverAsk);
					if (neverAsk) {
						// 直接跳去系统权限设置页
						openAppSettingsFor(PermissionSettingActivity.this);
					}
				}

				// 权限请求成功
				@Override
				public void onGranted(List<String> permissions, boolean allGranted) {
					System.out.println("---Permission---hasPermission------"+allGranted);
					// 成功
					PermissionSettingActivity.refreshList(PermissionSettingActivity.this);
				}
			});
		}
	}
}
