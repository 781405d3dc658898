/*
 * Shows a list of image URL strings with one highlighted row. Each bind loads the string through
 * ImageUtils.loadTransformedImage with img_placeholder, and gives the row container bg_border when
 * its position equals selectedPosition, bg_selector otherwise. selectedPosition starts at 0, so
 * the first row is highlighted until it is changed.
 */
package app.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zj.smartcity.zhijiang.R;

import app.city.image.ImageUtils;

import java.util.List;

public class SelectableStringAdapter extends BaseAdapter{

	public List<String> items;
	public int selectedPosition = 0;
	public Context context;
	public SelectableStringAdapter(Context context,List<String> items) {
		super();
		this.context = context;
		this.items = items;
	}
	/**
	 * Only stores the index; rows are not redrawn until the caller notifies the adapter, and a
	 * value outside 0 to count-1, such as -1, highlights no row.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder holder = null;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.image_view_simple, null);
			holder.setIcon((ImageView) convertView.findViewById(R.id.iv_image));
			holder.setContainer((LinearLayout) convertView.findViewById(R.id.ll_item));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ImageUtils.loadTransformedImage(holder.getIcon(), items.get(position), R.drawable.img_placeholder);
		// Both branches set a background, so a recycled row that was highlighted loses the border
		// when bound to another position.
		if (selectedPosition == position) {
			holder.getContainer().setBackgroundResource(R.drawable.bg_border);
		} else {
			holder.getContainer().setBackgroundResource(R.drawable.bg_selector);
		}
		return convertView;
	}
	public class ViewHolder{
		public ImageView icon;
		public LinearLayout container;
		public ViewHolder(){}
		public ImageView getIcon() {
			return icon;
		}
		public LinearLayout getContainer() {
			return container;
		}
		public void setIcon(ImageView icon) {
			this.icon = icon;
		}
		public void setContainer(LinearLayout container) {
			this.container = container;
		}
	}
}
