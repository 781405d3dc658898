/*
 * Adapter that always reports three rows, each inflated from item_city_module with its title,
 * subtitle and container views cached in a ViewHolder tag. The list passed to the constructor is
 * not kept, and getView binds no data, so every row shows whatever the layout itself defines.
 */
package app.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import java.util.List;

public class CityModuleAdapter extends BaseAdapter{

	public Context context;
	@SuppressWarnings("unused")
	public CityModuleAdapter(Context context, List<ZjsyCityModuleEntity> list) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		
		// The count is fixed at 3 whatever list was supplied, so positions 0 to 2 are the only
		// ones requested.
		return 3;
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
	 ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_city_module, null);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.subtitle=(TextView) convertView.findViewById(R.id.subtitle);
			holder.container=(LinearLayout) convertView.findViewById(R.id.container);
			convertView.setTag(holder);
		}else{
			// A recycled row is returned exactly as it was, since nothing is rebound after the
			// holder is fetched.
			holder=(ViewHolder) convertView.getTag();
		}
		
		return convertView;
	}
	public class ViewHolder{
		public TextView title;
		public TextView subtitle;
		public LinearLayout container;
		public ViewHolder(){
			
		}
	}

}
