/*
 * Adapts a list of ZjsyCityMainName entries to rows that each show a name and a square icon one
 * ninth of the screen width wide. getView inflates item_city only when no recycled row is given,
 * and keeps the icon and name views in a ViewHolder stored as the row's tag. Each bind puts the
 * entry in the holder, then either requests the remote picture from the application's shared
 * Volley ImageLoader or shows the entry's local picture resource. The async listener compares the
 * holder's current item with the item captured when the request was made, so a late reply is
 * dropped once the row has been recycled.
 */
package app.city.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	public Context context;
	public List<ZjsyCityMainName> cities;
	public CityAdapter(Context context, List<ZjsyCityMainName> cities) {
		super();
		this.context = context;
		this.cities = cities;
	}
	/**
	 * 获取宽度
	 */
	public int getItemWidth(){
		// The display is queried on every call; for example a 1080-pixel-wide screen gives 1080 /
		// 9 = 120 pixels, with integer division dropping any remainder.
		WindowManager windowManager = (WindowManager) context
				.getSystemService("window");
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels/9;
	}

	@Override
	public int getCount() {
		
		return this.cities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the city entry, so callers must index the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
	 final ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			// Inflating with a null parent means the root view's layout_ attributes from the XML
			// are not applied to the row.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_city,
					null);
			holder.icon=(ImageView) convertView.findViewById(R.id.icon);
			holder.name=(TextView) convertView
					.findViewById(R.id.tv_tab_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The item must be set before the listener below captures it, because both callbacks check
		// staleness by comparing against this reference.
		holder.setItem(cities.get(position));
		// A null or empty picture URL falls back to the local icon.
		String url=holder.getItem().getMoudlePicUrl();
		holder.getName().setText(holder.getItem().getName());
		if (url != null && !url.equals("")) {
	        // The listener only updates the row while it is still bound to the same item.
	        final ZjsyCityMainName boundItem = holder.getItem();
	        ZjsyApplication.getInstance().getImageLoader().get(url,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (holder.getItem() == boundItem) {
								holder.getIcon().setImageResource(boundItem.getPicId());
							}
						}

						@Override
						public void onResponse(
								ImageLoader.ImageContainer container, boolean isImmediate) {
								if (container.getBitmap() != null && holder.getItem() == boundItem){
									holder.getIcon().setImageBitmap(container.getBitmap());
								}
						}
					});
		}else{
			holder.getIcon().setImageResource(holder.getItem().getPicId());
		}
		// The cast requires the icon to sit directly inside a LinearLayout in item_city; the
		// params object is changed in place rather than set again.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getIcon()
				.getLayoutParams();
		// getItemWidth is called twice and re-reads the display each time; both calls give the
		// same value, so the icon stays square.
		params.height = getItemWidth();
		params.width = getItemWidth();
		return convertView;
	}
	public class ViewHolder{
		public ZjsyCityMainName item;
		public ZjsyCityMainName getItem() {
			return item;
		}
		public void setItem(ZjsyCityMainName item) {
			this.item = item;
		}
		public ImageView getIcon() {
			return icon;
		}
		public void setIcon(ImageView icon) {
			this.icon = icon;
		}
		public TextView getName() {
			return name;
		}
		public void setName(TextView name) {
			this.name = name;
		}
		public ImageView icon;
		public TextView name;
		public ViewHolder(){
			
		}
	}

}
