/*
 * Fills a draggable grid with module cells from one AllInfo group. For the group whose title
 * equals the fixed string, users whose type is not "0" see one tip cell with a login link, and an
 * empty list shows one cell with the empty text; other groups show one cell per module. Cells come
 * from MoreCellCache unless the grid is dragging. The host adapter supplies the list used to mark
 * modules in edit mode and is told when items move.
 */
package app.city.grid2;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.views.drag.DragGrid;
import com.zj.smartcity.zhijiang.views.drag.NewMoreCell;

import java.util.List;

public class ModuleGridAdapter2 extends BaseAdapter {

	public Context context;
	public boolean editMode;
	public List<ZjsyCityMainName> modules;
	/**
	 * Index of the cell drawn with the frame background; -1 means no cell has it.
	 */
	public int selectedPosition = -1;
	public AllInfo info;
	public BaseActivity activity;
	public ModuleGridAdapter host;
	public String tipText, emptyText;
	/**
	 * When false, the last module's cell is laid out but invisible, so it keeps its space in the
	 * grid.
	 */
	public boolean showLastItem = true;

	public ModuleGridAdapter2(BaseActivity activity2, Context context,
			AllInfo info, AllInfo allInfo, ModuleGridAdapter host) {
		this.activity = activity2;
		this.context = context;
		modules = info.getGridModuleList();
		this.info = info;
		this.host = host;
		MoreCellCache.getInstance().getImageLoader(context);
		emptyText = context.getResources().getString(R.string.home_empty_module);
		tipText = context.getResources().getString(R.string.home_no_data_tip);
	}

	public void setEditMode(boolean mode) {
		editMode = mode;
	}

	/**
	 * The host does the refresh by expanding all its groups.
	 */
	public void refresh() {
		host.expandAll();
	}

	@Override
	public int getCount() {
		// Special group: user type "0" gets one cell per module, or one placeholder cell when the
		// list is empty; any other user type gets only the tip cell. E.g. 5 modules give 5 cells
		// or 1.
		if ("\u9996\u9875\u6a21\u5757".equals(info.getTitle())) {
			if("0".equals(ZjsyApplication.getInstance().getUserType2())){
				return modules.size() == 0 ? 1 : modules.size();
			}
			return 1;
		} else {
			return modules.size();
		}
	}

	@Override
	public ZjsyCityMainName getItem(int position) {
		if (position < modules.size()) {
			return modules.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewMoreCell cell;
		// While a drag is in progress a new cell is built instead of one from the shared cache.
		if (parent instanceof DragGrid) {
			if(((DragGrid) parent).isDragging()){
				cell = new NewMoreCell(context);
			}else{
				cell = MoreCellCache.getInstance().obtainCell(context);
			}
		} else {
			cell = new NewMoreCell(context);
		}
		final ViewHolder holder = new ViewHolder();
		holder.cellLayout = cell.getCellItemLayout();
		holder.textView = cell.getTextView();
		holder.imageView = cell.getImageView();
		holder.topImage = cell.getImgTop();
		holder.bottomImage = cell.getImgBottom();
		holder.leftImage = cell.getImgLeft();
		holder.rightImage = cell.getImgRight();
		holder.selectImage = cell.getImgSelect();
		holder.notNullRelate = cell.getRelateNotNull();
		holder.nullRelate = cell.getRelateNull();
		holder.tipText = cell.getTextTip();
		holder.redDot = cell.getImgRedDot();
		cell.setTag(holder);
		// The branch order matches getCount: first the tip cell with the login link, then the
		// empty cell, then a normal module cell, whose position indexes modules directly.
		if ("\u9996\u9875\u6a21\u5757".equals(info.getTitle()) && (!"0".equals(ZjsyApplication.getInstance().getUserType2()))){
			holder.nullRelate.setVisibility(View.VISIBLE);
			holder.notNullRelate.setVisibility(View.GONE);
			setTipSpan(holder.tipText);
		} else if("\u9996\u9875\u6a21\u5757".equals(info.getTitle()) && modules.size() == 0){
			holder.nullRelate.setVisibility(View.VISIBLE);
			holder.notNullRelate.setVisibility(View.GONE);
			holder.tipText.setText(emptyText);
		} else {
			holder.nullRelate.setVisibility(View.GONE);
			holder.notNullRelate.setVisibility(View.VISIBLE);
			if (showLastItem || position != modules.size() - 1
					) {
				holder.cellLayout.setVisibility(View.VISIBLE);
			} else {
				holder.cellLayout.setVisibility(View.INVISIBLE);
			}
			if (selectedPosition == position) {
				cell.setBackgroundResource(R.drawable.more_cell_frame_shape);
			} else {
				cell.setBackgroundResource(R.drawable.grid_item_selector);
			}
			// Resets the image to a transparent placeholder before any picture is set.
			holder.imageView.setImageResource(R.drawable.transparent_background);
			final ZjsyCityMainName module = modules.get(position);
			// In edit mode the select mark shows a red point in the special group, a checked mark
			// if the key is already in the host's list, and an unchecked mark otherwise; the badge
			// dot is hidden.
			if (editMode) {
				holder.selectImage.setVisibility(View.VISIBLE);
				if ("\u9996\u9875\u6a21\u5757".equals(info.getTitle())) {
					holder.selectImage.setImageResource(R.drawable.module_red_point);
				} else if (isModuleInHomePage(module.getKey())) {
					holder.selectImage.setImageResource(R.drawable.module_select_checked);
				} else {
					holder.selectImage.setImageResource(R.drawable.module_select);
				}
				holder.bottomImage.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.GONE);
				holder.topImage.setVisibility(View.GONE);
				holder.redDot.setVisibility(View.INVISIBLE);
				holder.cellLayout.setBackgroundResource(R.drawable.more_cell_frame_shape);
			} else {
				holder.selectImage.setVisibility(View.GONE);
				holder.bottomImage.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.GONE);
				holder.topImage.setVisibility(View.GONE);
				holder.cellLayout.setBackgroundResource(R.drawable.grid_item_selector);
				// Outside edit mode the red dot appears only when the module's badge count is
				// above zero.
				if(IpApplication.getInstance().getBadgeCount(module.getKey())>0){
					holder.redDot.setVisibility(View.VISIBLE);
				}else{
					holder.redDot.setVisibility(View.INVISIBLE);
				}
			}
			holder.textView.setText(modules.get(position).getName());
			String moudlePicUrl = modules.get(position).getMoudlePicUrl();
			holder.module = modules.get(position);

			holder.imageView.setTag(moudlePicUrl);

	        // A null or empty URL falls back to the module's bundled picId, and a failed download
	        // does the same.
	        if(moudlePicUrl != null && !moudlePicUrl.equals("")){
	        	ZjsyApplication.getInstance().getScaledImageLoader().get(moudlePicUrl, new ImageListener() {

	        		@Override
					public void onErrorResponse(VolleyError error) {
	        			holder.imageView.setImageResource(holder.module.getPicId());
					}

					@Override
					public void onResponse(ImageContainer response,
							boolean isImmediate) {
						// Volley's loader may call back at once with no bitmap while the download
						// runs; the placeholder then stays until the next callback.
						if (response.getBitmap() != null) {
							holder.imageView.setImageBitmap(response.getBitmap());
						}
					}

				});
	        }else{
	        	holder.imageView.setImageResource(holder.module.getPicId());
	        }
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView
					.getLayoutParams();
			layoutParams.height = getCellWidth();
			layoutParams.width = getCellWidth();
			cell.setClickable(false);
			if (modules.get(position).getPicId() == R.drawable.more_cell_empty) {
				holder.textView.setTextColor(Color.parseColor("#a6a6a6"));
			}
		}

		return cell;
	}

	public int getCellWidth() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Integer division: a 1080-pixel-wide screen gives 120, with any remainder dropped.
		return dm.widthPixels / 9;
	}

	/**
	 * Holds one cell's child views and is stored as the cell's tag; module keeps the item so the
	 * image callbacks can reach its fallback picId.
	 */
	public static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
		public ImageView topImage;
		public ImageView bottomImage;
		public ImageView leftImage;
		public ImageView rightImage;
		public ImageView selectImage;
		public ImageView redDot;
		public RelativeLayout cellLayout;
		public RelativeLayout nullRelate, notNullRelate;
		public TextView tipText;

		public ZjsyCityMainName module;

	}

	/**
	 * Scans by key the module list of the first child of the host's first group; key must be
	 * non-null because equals is called on it.
	 */
	public final boolean isModuleInHomePage(String key) {
		List<ZjsyCityMainName> homePageModule = host.getGroups().get(0).get(0)
				.getGridModuleList();
		int i = 0;
		int length = homePageModule.size();
		for (; i < length; i++) {
			if (key.equals(homePageModule.get(i).getKey())) {
				return true;
			}
		}
		return false;
	}

	public void moveItem(int beginPos, int endPos) {
		ZjsyCityMainName temp = getItem(beginPos);
		// Example: moving 1 to 3 in [A,B,C,D,E] adds at 4, giving [A,B,C,D,B,E], then removes
		// index 1, giving [A,C,D,B,E]. Moving 3 to 1 adds at 1, then removes index 4, giving
		// [A,D,B,C,E]. The remove index allows for the shift caused by the insert.
		if (beginPos < endPos) {
			modules.add(endPos + 1, temp);
			modules.remove(beginPos);
		} else {
			modules.add(endPos, temp);
			modules.remove(beginPos + 1);
		}
		// Tells the host a move is under way before the grid redraws.
		host.setMoving(true);
		notifyDataSetChanged();
	}

	/**
	 * Span that passes its click on to a plain click listener.
	 */
	public class ClickableLinkSpan extends ClickableSpan{

		public final View.OnClickListener listener;
		public ClickableLinkSpan(View.OnClickListener listener) {
			this.listener = listener;
		}
		@Override
		public void onClick(View widget) {
			listener.onClick(widget);
		}

	}

	/**
	 * Makes the first two characters of the tip a blue link that opens login; tipText must have at
	 * least two characters, or setSpan throws.
	 */
	public final void setTipSpan(TextView textView){
		SpannableString ss = new SpannableString(tipText);
		ss.setSpan(new ClickableLinkSpan(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZjsyApplication.getInstance().startLoginActivity(context, "");
			}
		}), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_text)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod lets the TextView pass taps to the clickable span.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(ss);
	}

}
