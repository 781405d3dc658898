/*
 * Adapts a list of city information items to rows showing the item's source label as title and its
 * creation time cut down to the date. Each bind reuses a holder cached in the view tag, then
 * reparses the item's createTime string with a full date-time pattern and reformats it with a
 * date-only pattern.
 */
package app.city.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.CityInformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InfoAdapter extends BaseAdapter {

	public Context context;
	public List<CityInformation.CityInfomationItem> infos;

	public InfoAdapter(android.content.Context context, List<CityInformation.CityInfomationItem> infos) {
		this.context = context;
		this.infos = infos;
	}

	public void filter(String str) {

	}

	@Override
	public int getCount() {
		return infos.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			holder.setTitleView((TextView) convertView.findViewById(R.id.title));
			holder.setTimeView((TextView) convertView.findViewById(R.id.time));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Stays empty when parsing fails, so a createTime not matching the pattern leaves the time
		// label blank while the title still shows.
		String str = "";
		// New formatters are built per bind; a value in yyyy-MM-dd HH:mm:ss form comes out as just
		// its yyyy-MM-dd part, dropping the clock time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date date = sdf.parse(infos.get(position).getCreateTime());
			str=sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Title text comes from the source label of the item.
		holder.getTitleView().setText(infos.get(position).getSourceLabel());
		holder.getTimeView().setText(str);
		return convertView;
	}


	public class ViewHolder {
		public TextView titleView, timeView;
		public ViewHolder() {

		}


		public TextView getTitleView() {
			return titleView;
		}

		public TextView getTimeView() {
			return timeView;
		}

		public void setTitleView(TextView titleView) {
			this.titleView = titleView;
		}

		public void setTimeView(TextView timeView) {
			this.timeView = timeView;
		}
	}

}
