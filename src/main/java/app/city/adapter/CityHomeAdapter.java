/*
 * Lists ZjsyCityMainName entries as home rows with a title, a description, an icon and an optional
 * divider. Rows are recycled through a ViewHolder kept as the row's tag. Each bind reads the entry
 * at the position, loads a non-empty picture URL through ImageUtils with eos_app_icon as fallback,
 * or shows the entry's local picture resource, and shows the divider only when isLine() is true.
 */
package app.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;

import app.city.image.ImageUtils;

import java.util.List;

public class CityHomeAdapter extends BaseAdapter {

	public List<ZjsyCityMainName> cityNames;
	public Context context;
	public CityHomeAdapter(Context context, List<ZjsyCityMainName> cityNames) {
		super();
		this.context = context;
		this.cityNames = cityNames;
	}
	/**
	 * Replaces only the backing list; rows are not rebuilt until the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setCityNames(List<ZjsyCityMainName> cityNames) {
		this.cityNames = cityNames;
	}

	@Override
	public int getCount() {
		return cityNames.size();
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
	public View getView( int position, View convertView, ViewGroup parent) {
		System.out.println("--------hometemplate-------getView---"+position);
	 ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_cityhome, null);
			holder.title=(TextView) convertView.findViewById(R.id.name);
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_home_icon);
			holder.description=(TextView) convertView
					.findViewById(R.id.tv_description);
			holder.divider=(View) convertView.findViewById(R.id.divider);
			holder.row=(RelativeLayout) convertView.findViewById(R.id.rl_item);
			// The tag is set only when the row is first inflated, so a recycled row keeps the URL
			// of the entry that created it; the empty-string concatenation turns a null URL into
			// "null".
			holder.icon.setTag(""+cityNames.get(position).getMoudlePicUrl());
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.item=cityNames.get(position);
		holder.title.setText(holder.item.getName());
		holder.description.setText(holder.item.getHomeInfo());
		String iconUrl = cityNames.get(position).getMoudlePicUrl();
        // Both a null URL and an empty string fall through to the entry's bundled picture
        // resource.
        if (iconUrl != null && !iconUrl.equals("")) {
        	ImageUtils.loadImage(holder.icon, iconUrl, R.drawable.eos_app_icon);
        }else{
			holder.icon.setImageResource(holder.item.getPicId());
		}
		if (holder.item.isLine()) {
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			// GONE removes the divider's space entirely, and setting a state in both branches
			// clears whatever a recycled row showed before.
			holder.divider.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	public class ViewHolder{
		public ZjsyCityMainName item;
		public TextView title;
		public TextView description;
		public View divider;
		public ImageView  icon;
		public RelativeLayout row;
		public ViewHolder(){}
	}
	

}
