/*
 * Lists MyTopInfo entries with a title, an icon and a value that starts masked as "***" and can be
 * revealed with a toggle checkbox. Rows are recycled through a ViewHolder tag. Each bind detaches
 * the old check listener, resets the toggle, sets text, icon, colour and visibility, and only then
 * attaches a fresh listener, so resetting the toggle never fires it. Which extra controls appear
 * depends on the entry's key, and tapping a row opens the entry's key through ModuleNavigator.
 */
package app.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.MyTopInfo;

import app.city.image.ImageUtils;
import app.util2.ModuleNavigator;

import java.util.List;

public class MyTopAdapter extends BaseAdapter {
	public List<MyTopInfo> topInfos;
	public Context context;
	public MyTopAdapter(Context context, List<MyTopInfo> topInfos) {
		this.context = context;
		this.topInfos = topInfos;
	}

	@Override
	public int getCount() {
		return topInfos.size();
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
		System.out.println("--------hometemplate-------getView---" + position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_top, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.detail = (TextView) convertView.findViewById(R.id.value_detail);
			holder.toggle = (CheckBox) convertView.findViewById(R.id.btn_toggle);
			holder.row = (RelativeLayout) convertView.findViewById(R.id.row);
			// The tag is set only when the row is first inflated, so a recycled row keeps the
			// picture URL of the entry that created it.
			holder.icon.setTag("" + topInfos.get(position).getPic());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.info = topInfos.get(position);
		holder.title.setText(holder.info.getName());
		// A reused row starts masked; the previous item's toggle state is cleared.
		holder.toggle.setOnCheckedChangeListener(null);
		holder.toggle.setChecked(false);
		// setChecked(false) was just called, so this test is false here and the masked "***" is
		// shown on every bind.
		if (holder.toggle.isChecked()) {
			holder.value.setText(holder.info.getData());
		} else {
			holder.value.setText("***");
		}
		String iconUrl = topInfos.get(position).getPic();
		ImageUtils.loadImage(holder.icon, iconUrl, R.drawable.eos_app_icon);
		try {
			// An unparseable or missing colour string throws inside parseColor and is caught, so
			// the row still renders, keeping whatever text colour the view already had, which on a
			// recycled row is the previous entry's.
			holder.value.setTextColor(Color.parseColor(holder.info.getColor()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getKey() must not be null. With non-empty data, the first key shows both the detail text
		// and the toggle and the second shows only the toggle; with empty data both are hidden,
		// and any other key hides both.
		if (holder.info.getKey().equals("kyx_fb815dd48bec")) {
			if (!TextUtils.isEmpty(holder.info.getData())) {
				holder.detail.setVisibility(View.VISIBLE);
				holder.toggle.setVisibility(View.VISIBLE);
			} else {
				holder.detail.setVisibility(View.GONE);
				holder.toggle.setVisibility(View.GONE);
			}
		} else if (holder.info.getKey().equals("kyx_jd")) {
			if (!TextUtils.isEmpty(holder.info.getData())) {
				holder.toggle.setVisibility(View.VISIBLE);
			} else {
				holder.toggle.setVisibility(View.GONE);
			}
			holder.detail.setVisibility(View.GONE);
		} else {
			holder.toggle.setVisibility(View.GONE);
			holder.detail.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the value's space, so the row layout stays the same whether or not there
		// is data.
		if (!TextUtils.isEmpty(holder.info.getData())) {
			holder.value.setVisibility(View.VISIBLE);
		} else {
			holder.value.setVisibility(View.INVISIBLE);
		}
		// The listener reads holder.info when the box is checked, so it reveals or masks the data
		// of the entry currently bound to the row.
		holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					holder.value.setText(holder.info.getData());
				} else {
					holder.value.setText("***");
				}
			}
		});
		holder.row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry's key is passed as the menu identifier, so the row tap and the key
				// tests above rely on the same value.
				ModuleNavigator.launchMenuWithDialog(context, holder.info.getKey());
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public MyTopInfo info;
		public TextView title;
		public TextView value;
		public ImageView icon;
		public TextView detail;
		public CheckBox toggle;
		public RelativeLayout row;
		public ViewHolder() {

		}
	}

	/**
	 * Replaces only the backing list; the caller must call notifyDataSetChanged to redraw the
	 * rows.
	 */
	public void setTopInfos(List<MyTopInfo> topInfos) {
		this.topInfos = topInfos;
	}

}
