/*
 * Lists the signed-in devices held as DeviceInfo, each showing its model, its last active time and
 * either a self label or an evict button. getView recycles rows through a ViewHolder tag, binds
 * the device for the position, and attaches a click listener that reads the device from the holder
 * when clicked. Clicking evict sends a text frame over the shared WebSocketClient singleton: a
 * MESSAGE line, an operation header, a blank line, then a JSON body holding the device id.
 */
package app.city.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.activities.DeviceManagementActivity;
import com.zj.smartcity.zhijiang.model.main.city.DeviceInfo;

import app.net.result.socket.WebSocketClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAdapter extends BaseAdapter {

	public List<DeviceInfo> devices;
	public DeviceManagementActivity activity;
	public DeviceAdapter(DeviceManagementActivity activity,List<DeviceInfo> devices) {
		this.devices = devices;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_device, null);
			holder.setModel((TextView) convertView.findViewById(R.id.model));
			holder.setLastActive((TextView) convertView.findViewById(R.id.lastactive));
			holder.setSelfLabel((TextView) convertView.findViewById(R.id.self_label));
			holder.setEvictButton((TextView) convertView.findViewById(R.id.evict_button));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setDevice(devices.get(position));
		holder.getModel().setText(holder.getDevice().getDeviceModel());
		holder.getLastActive().setText("最近登录：" + holder.getDevice().getLastActiveTime());
		// Exactly one of the label and the button is shown; both branches set both views, so a
		// recycled row never keeps the previous device's state, and the current device gets no
		// evict button.
		if (holder.getDevice().isSelf()) {
			holder.getSelfLabel().setVisibility(View.VISIBLE);
			holder.getEvictButton().setVisibility(View.GONE);
		} else {
			holder.getSelfLabel().setVisibility(View.GONE);
			holder.getEvictButton().setVisibility(View.VISIBLE);
		}
		// A new listener replaces the old one on each bind; because it reads holder.getDevice() at
		// click time, it always acts on the device now bound to the row.
		holder.getEvictButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jo = new JSONObject();
				try {
					jo.put("deviceId", holder.getDevice().getDeviceId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// For deviceId "abc" the frame is
				// "MESSAGE\nZ-Dev-Operation:EVICT\n\n{\"deviceId\":\"abc\"}"; no reply is handled
				// here and the list is not changed by the click.
				String body = "MESSAGE\nZ-Dev-Operation:EVICT\n\n" + jo.toString();
				WebSocketClient.getInstance().send(body);
			}
		});
		return convertView;
	}
	public class ViewHolder{
		public DeviceInfo device;
		public TextView model;
		public TextView lastActive;
		public TextView selfLabel;
		public TextView evictButton;
		public TextView getModel() {
			return model;
		}
		public TextView getLastActive() {
			return lastActive;
		}
		public TextView getSelfLabel() {
			return selfLabel;
		}
		public TextView getEvictButton() {
			return evictButton;
		}
		public void setModel(TextView model) {
			this.model = model;
		}
		public void setLastActive(TextView lastActive) {
			this.lastActive = lastActive;
		}
		public void setSelfLabel(TextView selfLabel) {
			this.selfLabel = selfLabel;
		}
		public void setEvictButton(TextView evictButton) {
			this.evictButton = evictButton;
		}
		public DeviceInfo getDevice() {
			return device;
		}
		public void setDevice(DeviceInfo device) {
			this.device = device;
		}
	}

}
