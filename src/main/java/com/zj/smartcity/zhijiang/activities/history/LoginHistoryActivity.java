/*
 * Shows the user's login history as a list that loads 20 records per page from the server.
 * onCreate sets the layout, then initViews wires the back and load-more clicks, creates the
 * ApiClient and requests the first page. The response comes back in onPostHandle under tag 100099.
 * There the records are parsed with Gson and appended to the shared records list, and refreshList
 * updates the footer and the adapter. pageNo and hasMore change only when a response arrives, so
 * each load-more click asks for the page after the last one received.
 */
package com.zj.smartcity.zhijiang.activities.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.activities.newpark.MyListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import app.portal.data.LoginHistoryRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录记录
 */
public class LoginHistoryActivity extends BaseActivity implements View.OnClickListener{

	public RelativeLayout backView;
	public TextView titleView;
	public MyListView listView;
	public TextView loadMoreView;
	public View footerView;
	public ApiClient requester;
	/**
	 * 1-based page number for the next request; only onPostHandle advances it, and only while more
	 * pages remain.
	 */
	public int pageNo = 1;
	
	/**
	 * Collects every page received so far; the adapter shows this same list object.
	 */
	public List<LoginHistoryRecord> records = new ArrayList<LoginHistoryRecord>();
	
	/**
	 * Decides whether the footer offers another page or shows the all-loaded text and is disabled.
	 */
	public boolean hasMore = false;
	
	public LoginHistoryAdapter adapter;
	
	public final void initViews() {
		listView = (MyListView) findViewById(R.id.listview_login_history);
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		backView = (RelativeLayout) findViewById(R.id.rlayout_back);
		backView.setOnClickListener(this);
		
		loadMoreView = (TextView) footerView.findViewById(R.id.text_load_more);
		titleView = (TextView) findViewById(R.id.text_title);
		titleView.setText("登录历史");
		
		loadMoreView.setOnClickListener(this);
		// The footer is attached here, before refreshList first calls setAdapter, so it shows
		// below the rows.
		listView.addFooterView(footerView);
		
		// Must exist before loadRecords runs; 100099 is the tag that onPostHandle matches for the
		// reply.
		requester = new ApiClient(this, mHandler);
		
		loadRecords();
		
	}
	
	public final void loadRecords() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", 20);
        requester.request(100099, params);
        showWaitDialog(true);
	}
	
	/**
	 * On the first call this creates the adapter over records; later calls hand it the same list
	 * and ask it to redraw.
	 */
	public final void refreshList() {
		if(records == null) {
			return;
		}
		if(hasMore) {
			loadMoreView.setText(R.string.load_more);
			loadMoreView.setEnabled(true);
		} else {
			loadMoreView.setText("已加载完全部数据...");
			loadMoreView.setEnabled(false);
		}
		if(adapter == null) {
			adapter = new LoginHistoryAdapter(this, records);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(records);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.text_load_more:
			if(records.size() > 0) {
				LoginHistoryRecord record = records.get(records.size() - 1);
			}
			// Requests the current pageNo, which the previous successful response has already
			// moved past the last page shown.
			loadRecords();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_login_history);
		initViews();
	}
	
	public class LoginHistoryAdapter extends BaseAdapter {
		
		public List<LoginHistoryRecord> items;
		public Context context;
		
		public LoginHistoryAdapter(Context context, List<LoginHistoryRecord> data) {
			this.items = data;
			this.context = context;
		}
		
		public void setItems(List<LoginHistoryRecord> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(context);
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_log_history, null);
				holder = new ViewHolder();
				holder.setTitle((TextView) convertView.findViewById(R.id.tv_title));
				holder.setTime((TextView) convertView.findViewById(R.id.tv_time));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoginHistoryRecord record = items.get(position);
			
			holder.getTitle().setText(record.getTitle());
			holder.getTime().setText("使用时间: " + record.getUseTime());
			
			return convertView;
		}
		
		public class ViewHolder {
			public TextView titleView;
			public TextView timeView;
			
			public TextView getTitle() {
				return titleView;
			}
			
			public TextView getTime() {
				return timeView;
			}
			
			public TextView setTitle(TextView value) {
				titleView = value;
				return titleView;
			}
			
			public TextView setTime(TextView value) {
				timeView = value;
				return timeView;
			}
		}
		
	}

	@Override
	public void onPostHandle(int tag, Object viewData, int resultCode,
			String message) {
		super.onPostHandle(tag, viewData, resultCode, message);
		dismissWaitDialog();
		// On failure, only the login-history tag shows an error, and the method returns before
		// parsing, so records and pageNo stay unchanged and the next click retries the same page.
		if(!ModuleNavigator.isSuccessCode(resultCode)) {
			if(tag == 100099) {
				ModuleNavigator.showError(this, tag, resultCode, message);
			}
			return;
		}
		Gson gson = new Gson();
		switch (tag) {
		case 100099:
			ApiResult apiResult = (ApiResult)viewData;
			JSONObject data = (JSONObject) apiResult.getData();  
			JSONObject json = apiResult.getJson();
			List<LoginHistoryRecord> currRecords = new ArrayList<LoginHistoryRecord>();
			try {
				// Example: with totalPages 3, a reply for pageNo 1 sets pageNo to 2 and hasMore to
				// true, while a reply for pageNo 3 sets hasMore to false; a missing count gives 0,
				// which also ends paging.
				int totalPages = json.getJSONObject("page").optInt("totalPages");
				JSONArray logArray = data.getJSONArray("logList");
				List<LoginHistoryRecord> lists = gson.fromJson(logArray.toString(), new TypeToken<List<LoginHistoryRecord>>(){}.getType());
				currRecords = lists;
				if(totalPages != 0 && pageNo != totalPages) {
					pageNo++;
					hasMore = true;
				} else {
					hasMore = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			records.addAll(currRecords);
			refreshList();
			break;

		default:
			break;
		}
	}
}
