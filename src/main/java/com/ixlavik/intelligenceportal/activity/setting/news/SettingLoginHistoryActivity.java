/*
 * Shows the user's login history as a paged list. initViews sends request 2908 for 20 records.
 * NetworkRequest delivers the reply to onPostHandle(int, Object, int, String), which parses the
 * data into a LoginHistoryResponse and forwards it to the boolean overload. That overload appends
 * the records and calls refreshList, which redraws the list, shows or hides the load-more footer
 * and sets the list height. Tapping the footer requests the next page, using the last record's use
 * time as the starting point.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.BaseActivity;

import app.network.NetworkRequest;
import app.city.core.model.history.LoginHistoryRecord;
import app.portal.data.LoginHistoryResponse;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录历史
 */
@SuppressLint("InflateParams")
public class SettingLoginHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created in initViews before the first requestHistory call, which sends through it.
	 */
	public NetworkRequest requestHelper;
	public RelativeLayout backButton;
	public TextView titleView;
	public ListView historyList;
	public HistoryAdapter adapter;
	public View footerView;
	public TextView moreButton;
	/**
	 * Every received page is appended here. The adapter holds this same instance, and the last
	 * element's use time is the key for the next page.
	 */
	public List<LoginHistoryRecord> records = new ArrayList<LoginHistoryRecord>();
	/**
	 * True only when the last page came back full, which keeps the footer visible.
	 */
	public boolean hasMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427798);
		initViews();
	}

	@Override
	public void onPostHandle(int what, Object data, boolean bSucc, int nRetCode) {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		super.onPostHandle(what, data, bSucc, nRetCode);

		if (bSucc) {
			if (what == 2908) {
				LoginHistoryResponse response = (LoginHistoryResponse) data;
				// A full page of 20, matching currNum, means more may exist. For example, pages of
				// 20, 20 and 5 leave the footer shown, shown, then hidden. If the second page of
				// 20 is the last, the footer only hides after a third request returns none.
				if (response.getRecords().size() == 20) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				records.addAll(response.getRecords());
				refreshList();
			}
		}
	}

	public final void initViews() {
		historyList = (ListView) findViewById(R.id.listview);
		footerView = this.getLayoutInflater().inflate(
				2131427843, null);

		// The footer stays in the list for good; refreshList only toggles its visibility.
		historyList.addFooterView(footerView);

		backButton = (RelativeLayout) findViewById(R.id.layout_back);
		backButton.setOnClickListener(this);
		moreButton = (TextView) footerView.findViewById(R.id.textview_load_more);
		titleView = (TextView) findViewById(R.id.text_title);

		titleView.setText("登录历史");
		moreButton.setOnClickListener(this);

		// Must exist before the first requestHistory below. That first page starts from a fixed
		// far-future login time; later pages start from the last record's use time.
		requestHelper = new NetworkRequest(this, mHandler);
		// 第一次加载数据
		requestHistory("2199-12-31 00:00:00");
	}

	public final void requestHistory(String time) {
		Map<String, String> param = new HashMap<String, String>();
		// Page size; the full-page check in onPostHandle compares against the same 20, so the two
		// must change together.
		param.put("currNum", "20");
		param.put("loginTime", time);
		requestHelper.request(2908, param);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	public final void refreshList() {
		if (records == null) {
			return;
		}
		// Visibility is set before setListHeight below, which adds the footer's height only when
		// it is visible.
		if (hasMore) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
		// The adapter is built once around the shared list; later calls only notify it, so
		// appended pages show without recreating it.
		if (adapter == null) {
			adapter = new HistoryAdapter(this, records);
			historyList.setAdapter(adapter);
		} else {
			adapter.setRecords(records);
			adapter.notifyDataSetChanged();
		}
		setListHeight(historyList, adapter, records.size());
	}

	public final void setListHeight(ListView listView, BaseAdapter adapter,
			int cntLen) {
		int totalHeight = 0;
		for (int i = 0; i < cntLen; i++) {
			// Each row view is built and discarded. The height uses a fixed row dimension plus the
			// divider, not the measured view, so 20 rows add 20 times (row height + divider), plus
			// the footer dimension if it is visible.
			adapter.getView(i, null, listView);
			totalHeight += getResources().getDimensionPixelSize(
					2131099948)
					+ listView.getDividerHeight();
		}

		// 加载更多可见时加上其高度
		if (footerView.getVisibility() == View.VISIBLE) {
			totalHeight += getResources().getDimensionPixelSize(
					2131099949);
		}

		// Gives the list an explicit height equal to that sum, so it grows by one page's height
		// with every load.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
			case R.id.layout_back :
				finish();
				break;
			// 加载更多
			case R.id.textview_load_more :
				// Needs at least two records before asking for more. The footer is only visible
				// after a full page of 20, so this holds whenever it can be tapped.
				if (records.size() > 1) {
					LoginHistoryRecord last = records.get(records.size() - 1);
					requestHistory(last.getUseTime());
				}
				break;

			default :
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Binds each LoginHistoryRecord to a row with its title and use time; getItem and getItemId
	 * return fixed values, so rows are read only through the list.
	 */
	public class HistoryAdapter extends BaseAdapter {

		public List<LoginHistoryRecord> records;
		public Context context;

		public HistoryAdapter(Context context,
				List<LoginHistoryRecord> records) {
			this.records = records;
			this.context = context;
		}

		public void setRecords(List<LoginHistoryRecord> records) {
			this.records = records;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Reuses a recycled row and its holder from the tag; a new row is inflated and its two
			// TextViews looked up only when none is passed in.
			if (convertView == null) {
				convertView = inflater.inflate(
						2131427799, null);
				holder = new HistoryViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.item__name);
				holder.timeView = (TextView) convertView.findViewById(R.id._time);
				convertView.setTag(holder);
			} else {
				holder = (HistoryViewHolder) convertView.getTag();
			}

			LoginHistoryRecord record = records.get(position);
			holder.nameView.setText(record.getTitle());
			holder.timeView.setText(record.getUseTime());

			return convertView;
		}

		public class HistoryViewHolder {
			public TextView nameView;
			public TextView timeView;
		}

	}

	/**
	 * NetworkRequest hands every reply over as an ApiResult, which the portal BaseActivity passes
	 * on only here: hand it on in the form this screen reads (the reply's data, 2908 as LoginHistoryResponse).
	 */
	@Override
	public void onPostHandle(int what, Object result, int code, String message) {
		super.onPostHandle(what, result, code, message);
		Object data = ((ApiResult) result).getData();
		if (what == 2908 && data != null && ModuleNavigator.isSuccessCode(code)) {
			data = new Gson().fromJson(data.toString(), LoginHistoryResponse.class);
		}
		// Failures, other request codes and null data pass through unparsed; the boolean overload
		// acts only on a successful 2908 carrying the parsed response.
		onPostHandle(what, data, ModuleNavigator.isSuccessCode(code), code);
	}
}
