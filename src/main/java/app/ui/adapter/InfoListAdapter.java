/*
 * Shows a list of ScanRecord entries, each as a row with a title and a detail text. Each row is
 * inflated once and then recycled. The ViewHolder stored in the view's tag keeps both TextViews,
 * so getView only rebinds the text.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

import app.model.record.ScanRecord;

import java.util.List;

public class InfoListAdapter extends BaseAdapter {
	private final Context context;
	private final List<ScanRecord> items;

	public InfoListAdapter(final Context ctx, final List<ScanRecord> recordList) {
		this.context = ctx;
		// The list is kept by reference, so changes the caller makes appear when the list view
		// redraws.
		this.items = recordList;
	}
	
	public int getCount() {
		return this.items.size();
	}
	
	public Object getItem(final int position) {
		return null;
	}
	
	public long getItemId(final int position) {
		// Row ids are just positions, so they don't follow an item when the list changes.
		return position;
	}
	
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			final ViewHolder viewHolder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.cwj_carparking_cost_info_list_item, null);
			viewHolder.setTitleView((TextView) view.findViewById(R.id.infoTitle));
			viewHolder.setDetailView((TextView) view.findViewById(R.id.infoDetail));
			view.setTag(viewHolder);
		}
		// Read back for both new and recycled rows, so the binding below is the same in either
		// case.
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		final ScanRecord item = (ScanRecord) this.items.get(position);
		viewHolder.getTitleView().setText(item.getTitle());
		viewHolder.getDetailView().setText(item.getDetail());
		return view;
	}
	
	public class ViewHolder {
		private TextView detailView;
		private TextView titleView;
		
		TextView getDetailView() {
			return this.detailView;
		}
		
		TextView getTitleView() {
			return this.titleView;
		}
		
		void setDetailView(final TextView detailView) {
			this.detailView = detailView;
		}
		
		void setTitleView(final TextView titleView) {
			this.titleView = titleView;
		}
	}
}
