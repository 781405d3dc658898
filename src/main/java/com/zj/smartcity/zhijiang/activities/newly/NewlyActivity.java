/*
 * Shows the "new services" list from a JSON array string stored under the "overall_newly"
 * preference, in a vertical RecyclerView. initViews parses the string once to choose a layout: if
 * the first element carries a "set" array, bindList makes one titled grid row per element;
 * otherwise bindSingleGroup makes a single untitled grid holding the whole array. Both bind paths
 * re-read the preference, clear the shared itemList and install a new MultiTypeAdapter.
 * setGridViewHeight then fixes each grid's height so every grid row shows inside its list row.
 */
package com.zj.smartcity.zhijiang.activities.newly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util.prefs.PreferenceHelper;
import app.city.grid.CityGridAdapter;
import app.home.recycler.MultiTypeAdapter;
import app.home.recycler.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewlyActivity extends BaseActivity{

	public RecyclerView recyclerView;
	public RelativeLayout backLayout;
	public TextView titleText;

	public LayoutInflater inflater;

	/**
	 * Raw JSON text last read from preferences; each bind path reloads it rather than trusting the
	 * value parsed here.
	 */
	public String newlyData = "";

	/**
	 * Rows handed to the adapter; cleared before each rebuild so a second bind does not duplicate
	 * rows.
	 */
	public List<RecyclerItem> itemList = new ArrayList<RecyclerItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427699);
		initViews();
	}

	public final void initViews() {
		recyclerView = (RecyclerView) findViewById(2131231688);
		backLayout = (RelativeLayout) findViewById(2131232423);
		titleText = (TextView) findViewById(2131232424);
		titleText.setText("上新服务");
		
		inflater = LayoutInflater.from(this);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A null or empty string makes the JSONArray constructor throw, so the catch falls back to
		// bindList, which then finishes the activity.
		try {
			newlyData = PreferenceHelper.getInstance(this).getString("overall_newly");
			// 元素带有 "set" 数组时按分类列表展示，否则按单组展示
			JSONArray jsonArray = new JSONArray(newlyData);
			// An empty array gives null here, so it takes the single-group path and shows one
			// empty grid of height 0.
			JSONObject first = jsonArray.optJSONObject(0);
			if (first != null && first.optJSONArray("set") != null) {
				bindList();
				return;
			}
			System.out.println("---initViews-----1---");
			bindSingleGroup();
		} 
		catch (Exception e) {
			System.out.println("---initViews-----2---");
			bindList();
			e.printStackTrace();
		}
	}

	/**
	 * Builds one row per top-level element, each showing that element's "classify" title and its
	 * "set" items as a grid.
	 */
	public final void bindList() {
		try {
			newlyData = PreferenceHelper.getInstance(this).getString("overall_newly");
			if(newlyData == null || newlyData.equals("")) {
				finish();
				return;
			}
			itemList.clear();
			System.out.println("-----NewlyActivity----bindData--" + newlyData);
			JSONArray jsonArray = new JSONArray(newlyData);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Captures the array and the loop index in locals so each anonymous row binds its
				// own element when the adapter asks for it.
				JSONArray array = jsonArray;
				int index = i;
				RecyclerItem recyclerItem = new RecyclerItem(this) {
					@Override
					public View createView() {
						return inflater.inflate(2131427701, null);
					}

					@Override
					public void onBindData(int position, View view, Object data) {
						JSONObject object = array.optJSONObject(index);
						bindClassifyGroup(view, object);
						// The row's own grid content is bound before the base class gets its turn.
						super.onBindData(position, view, data);
					}
				};
				itemList.add(recyclerItem);
			}
			recyclerView.setAdapter(new MultiTypeAdapter(this, itemList));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds exactly one row whose grid shows every element of the top-level array, for data with
	 * no classification.
	 */
	public final void bindSingleGroup() {
		try {
			newlyData = PreferenceHelper.getInstance(this).getString("overall_newly");
			if(newlyData == null || newlyData.equals("")) {
				finish();
				return;
			}
			itemList.clear();
			System.out.println("-----NewlyActivity----bindData--" + newlyData);
			JSONArray jsonArray = new JSONArray(newlyData);
			final JSONArray array = jsonArray;
			RecyclerItem recyclerItem = new RecyclerItem(this) {
				@Override
				public View createView() {
					return inflater.inflate(2131427701, null);
				}

				@Override
				public void onBindData(int position, View view, Object o) {
					bindGroup(view, array);
					super.onBindData(position, view, o);
				}
			};
			itemList.add(recyclerItem);
			recyclerView.setAdapter(new MultiTypeAdapter(this, itemList));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title bar is hidden because a single group has no classify name to show.
	 */
	public final void bindGroup(View view, JSONArray array) {
		GridView gridView = (GridView) view.findViewById(2131231682);
		RelativeLayout layout_grid_title = ((RelativeLayout) view.findViewById(2131231686));
		TextView title_item = (TextView) view.findViewById(2131231687);
		layout_grid_title.setVisibility(View.GONE);
		System.out.println("-----NewlyActivity-----bindNewlyGroup---" + array.length() + " " + array);
		CityGridAdapter cityGridAdapter = new CityGridAdapter(this, array);
		gridView.setAdapter(cityGridAdapter);
		setGridViewHeight(gridView, cityGridAdapter, 4);
	}

	/**
	 * Exceptions are caught here, so an element without a "set" array leaves that row's grid
	 * unbound instead of stopping the whole list.
	 */
	public final void bindClassifyGroup(View view, JSONObject object) {
		try {
			GridView gridView = (GridView) view.findViewById(2131231682);
			TextView title_item = ((TextView) view.findViewById(2131231687));
			title_item.setText(object.optString("classify"));
			JSONArray array = object.optJSONArray("set");
			System.out.println("-----NewlyActivity-----bindNewlyGroup---" + array.length() + " " + array);
			CityGridAdapter cityGridAdapter = new CityGridAdapter(this, array);
			gridView.setAdapter(cityGridAdapter);
			setGridViewHeight(gridView, cityGridAdapter, 4);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows are the item count divided by columns, rounded up: 9 items in 4 columns gives 9/4 = 2
	 * plus 1 for the remainder, so 3 rows. Height is rows times the measured height of item 0, so
	 * it assumes every item is as tall as the first. An empty adapter gives height 0.
	 */
	public final void setGridViewHeight(GridView gridView, BaseAdapter baseAdapter, int columns) {
		int totalHeight = 0;
		if (baseAdapter.getCount() != 0) {
			// 行数
			int line = columns;
			if (baseAdapter.getCount() % columns == 0) {
				line = baseAdapter.getCount() / columns;
			} else {
				line = baseAdapter.getCount() / columns + 1;
			}
			// measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural height with
			// no parent limit.
			View temp = baseAdapter.getView(0, null, gridView);
			temp.measure(0, 0);
			// item的高度
			int mH = temp.getMeasuredHeight();
			// 计算总高度
			totalHeight = line * mH;
			System.out.println("------------setGridViewHeight------------totalHeight:" + totalHeight + " line:" + line + " mH:" + mH);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}
}
