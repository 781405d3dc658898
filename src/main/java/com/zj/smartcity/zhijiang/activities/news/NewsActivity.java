/*
 * Shows a paged, searchable news list with pull-to-refresh and load-more. loadNews sends signed
 * query 100004 through dataRequester, and the answer arrives in onPostHandle. There it is
 * clear-or-append merged into newsLists, and refreshList shows either the list or the empty
 * layout. pageNo is shared state: refresh and search reset it to 1, and each successful page
 * advances it until the last page. Tapping a row opens its URL in MoudleWebActivity.
 */
package com.zj.smartcity.zhijiang.activities.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.CityInformation;
import com.zj.smartcity.zhijiang.model.main.city.CityInformation.CityInfomationItem;
import com.zj.smartcity.zhijiang.views.refresh.SwipeRefreshView;

import com.google.gson.Gson;
import app.util.Md5Util;
import app.util.AppDialogUtil;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.util2.ModuleNavigator;
import app.city.info.InfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要闻列表页
 */
public class NewsActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadMoreListener {

	public SwipeRefreshView refreshView;
	public ListView listView;
	public RelativeLayout titleBar;
	public LinearLayout emptyLayout;
	public TextView titleText, emptyText;
	public View footerView;

	public ApiClient dataRequester;

	// 返回的列表数据
	public List<CityInfomationItem> fetchedLists;
	
	/**
	 * Every item loaded so far; list positions index into it directly.
	 */
	public List<CityInfomationItem> newsLists;
	public InfoAdapter newsAdapter;

	// 用于分页加载
	public int pageNo = 1;
	public int pageSize = 20;

	public EditText searchInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427428);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Responses go through mHandler and come back in onPostHandle, never as return values of
		// request.
		dataRequester = new ApiClient(NewsActivity.this, mHandler);

		initViews();
		bindListeners();
	}

	public final void initViews() {
		new Gson();
		footerView = View.inflate(this, 2131427716, null);

		fetchedLists = new ArrayList<CityInfomationItem>();
		newsLists = new ArrayList<CityInfomationItem>();

		searchInput = (EditText) findViewById(2131231046);
		titleBar = (RelativeLayout) findViewById(2131230836);
		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(getIntent().getStringExtra("title"));
		
		emptyText = (TextView) findViewById(2131232169);
		emptyLayout = (LinearLayout) findViewById(2131231489);
		listView = (ListView) findViewById(2131231607);
		refreshView = (SwipeRefreshView) findViewById(2131231943);

		refreshView.setProgressBackgroundColorSchemeResource(
				2131034647);
		refreshView.setColorSchemeResources(2131034246,
				android.R.color.holo_blue_bright, 2131034230,
				android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
				android.R.color.holo_purple);
		// Gives the refresh view the page size.
		refreshView.setItemCount(pageSize);
		refreshView.measure(0, 0);
		refreshView.setRefreshing(false);

		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter turns refreshing on so that onPostHandle clears the old results instead of
				// appending. The list is disabled until the response re-enables it. Returning
				// false lets the key event keep its normal handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					hideKeyboard(NewsActivity.this, v);
					refreshView.setRefreshing(true);
					listView.setEnabled(false);
					pageNo = 1;
					loadNews();
				}

				return false;
			}
		});

		// 分页加载
		loadNews();

		listView.setOnItemClickListener(this);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLoadMoreListener(this);
	}

	/**
	 * 按分页加载列表
	 */
	public final void loadNews() {
		// The signature is the MD5 of the query built from every other parameter, so "sign" must
		// be added last and must not feed into its own hash.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("t", TimeUtils.currentTimestamp());
		params.put("sourceLabel", searchInput.getText().toString());
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		params.put("sign_type", "md5");
		String sign = Md5Util.md5(QueryStrings.buildSignedQuery(params));
		params.put("sign", sign);
		dataRequester.request(100004, params);
		showWaitDialog(true);
	}

	/**
	 * The search text is applied as an adapter filter on every refresh, so typed text narrows rows
	 * locally as well as being sent as sourceLabel.
	 */
	public final void refreshList() {
		if (newsLists == null || newsLists.size() <= 0) {
			emptyText.setText("暂无数据");
			refreshView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			// The adapter is created once and wraps newsLists itself; later calls only notify it
			// of changes.
			if (newsAdapter == null) {
				newsAdapter = new InfoAdapter(this, newsLists);
				newsAdapter.filter(searchInput.getText()
						.toString());
				listView.setAdapter(newsAdapter);
			} else {
				newsAdapter.filter(searchInput.getText()
						.toString());
				newsAdapter.notifyDataSetChanged();
			}

			refreshView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public final void bindListeners() {
		titleBar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 2131230836 :
				// Logs leaving the module under the key the caller passed, before closing.
				RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
				finish();
				break;
			default :
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer is added as non-selectable, so only real rows reach here and position stays
		// in range of newsLists.
		final String url = newsLists.get(position).getUrl();

		Intent intent = new Intent(this, MoudleWebActivity.class);
		intent.putExtra("key", "ha_city_news");
		intent.putExtra("url", "" + url);
		intent.putExtra("title", newsLists.get(position).getSourceLabel());
		startActivity(intent);
	}

	@Override
	public void onPostHandle(int queryCode, Object data, int state,
			String message) {
		// Dismisses the dialog that loadNews opened, on success and failure alike.
		dismissWaitDialog();
		super.onPostHandle(queryCode, data, state, message);
		if (ModuleNavigator.isSuccessCode(state)) {
			switch (queryCode) {
				case 100004 :
					// 城市信息
					ApiResult result = (ApiResult) data;
					CityInformation cityInformation = (CityInformation) result
							.getData();
					JSONObject json = result.getJson();
					// Only a pull-refresh or search has refreshing on, so it replaces the list;
					// load-more appends.
					if (refreshView.isRefreshing()) {
						newsLists.clear();
					}
					
					try {
						// 总页数
						int totalPage = json.getJSONObject("page").optInt("totalPages");
						// 返回的列表数据
						fetchedLists = cityInformation.getInformationList();
						for (int i = 0, length = fetchedLists
								.size(); i < length; i++) {
							newsLists.add(fetchedLists.get(i));
						}
						
						refreshList();
						
						if (refreshView.isRefreshing()) {
							refreshView.setRefreshing(false);
						}
						
						listView.setEnabled(true);
						
						// 加载完毕，加载更多去除
						if (pageNo == totalPage) {
							if (null != footerView) {
								listView.removeFooterView(footerView);
							}
							
							refreshView.setLoading(true);
							listView.addFooterView(footerView, null, false);
						} else {
							pageNo += 1;
							refreshView.setLoading(false);
							listView.removeFooterView(footerView);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						refreshList();
						refreshView.setRefreshing(false);
						listView.setEnabled(true);
					}
					
					break;
				default :
					break;
			}
		} else {
			// On failure, the list is hidden and the message depends on whether a network
			// connection is present.
			switch (queryCode) {
				case 100004 :
					if (refreshView.isRefreshing()) {
						refreshView.setRefreshing(false);
					}
					listView.setEnabled(true);
					if (AppDialogUtil
							.isNetworkAvailable(NewsActivity.this)) {
						refreshView.setVisibility(View.GONE);
						emptyText.setText("请求失败，请稍后再试");
					} else {
						refreshView.setVisibility(View.GONE);
						emptyText.setText("网络异常，请稍后再试");
					}
					emptyLayout.setVisibility(View.VISIBLE);
					break;
				default :
					break;
			}
		}
	}

	// 隐藏键盘
	public final void hideKeyboard(Context context, View view) {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onRefresh() {
		// The list stays disabled until onPostHandle re-enables it.
		listView.setEnabled(false);
		pageNo = 1;
		loadNews();
	}

	@Override
	public void onLoadMore() {
		refreshView.setLoading(false);
		// Uses the pageNo that the previous successful response already advanced.
		loadNews();
	}
}
