/*
 * Shows a paged message list with pull-to-refresh and load-more. Users of type "0" get the
 * read-message list (tag 100096, sent with their userId); all other users get the full list (tag
 * 100095). Every reply lands in onPostHandle, which appends the page to messages. The adapter
 * holds that list by reference and shows each change. pageNo moves forward after each page until
 * it reaches the server's page count. Tapping an item routes it through PushRouter, and for type
 * "0" users it first sends a read or count update whose success resets paging and reloads the read
 * list.
 */
package com.zj.smartcity.zhijiang.activities.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.client.android.R;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.views.refresh.SwipeRefreshView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.util.AppDialogUtil;
import app.util2.ModuleNavigator;
import app.util2.PushRouter;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import com.zj.smartcity.zhijiang.model.main.city.NoticeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener{

	public TextView titleView;
	public RelativeLayout backView;
	public LinearLayout emptyView;
	public TextView emptyText;
	public SwipeRefreshView refreshView;
	public ListView listView;
	public ApiClient requester;
	public MessageAdapter adapter;
	/**
	 * Holds only the page parsed most recently; each response replaces it.
	 */
	public List<NoticeInfo> allMessages;
	/**
	 * The accumulated list the adapter shows; it is the same object throughout, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	public List<NoticeInfo> messages;
	public Gson gson;
	/**
	 * 1-based page to request next; set back to 1 by refresh and by a successful read or count
	 * update.
	 */
	public int pageNo = 1;
	public int pageSize = 20;
	public View footerView;
	
	public final void initViews() {
		gson = new Gson();
		allMessages = new ArrayList<>();
		messages = new ArrayList<>();
		// Inflated without a parent; onPostHandle attaches it only once the last page has arrived.
		footerView = View.inflate(this, 2131427717, null);
		emptyText = (TextView) findViewById(R.id.text_empty);
		emptyView = (LinearLayout)findViewById(R.id.ll_empty);
		
		titleView = (TextView) findViewById(R.id.text_title);
		backView = (RelativeLayout) findViewById(R.id.rlayout_back);
		listView = (ListView) findViewById(R.id.listview_msg);
		Intent intent = getIntent();
		titleView.setText(intent.getStringExtra("title"));
		refreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
		refreshView.setProgressBackgroundColorSchemeResource(R.color.white);
		refreshView.setColorSchemeResources(
				R.color.color_main_press,
	                android.R.color.holo_blue_bright,
	                R.color.color_orange,
	                android.R.color.holo_orange_dark,
	                android.R.color.holo_red_dark,
	                android.R.color.holo_purple);
		refreshView.setItemCount(pageSize);
		// Both list loaders use the same pageSize and pageNo and differ only in the userId
		// parameter and the tag.
		refreshView.measure(0, 0);
		refreshView.setRefreshing(false);
	}
	
	public final void loadAllMessages() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", pageSize);
		params.put("pageNo", pageNo);
		requester.request(100095, params);
		showWaitDialog(true);
	}
	
	public final void loadReadMessages() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", IpApplication.getInstance().getUserIdStr());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        requester.request(100096, params);
        showWaitDialog(true);
	}
	
	/**
	 * Sent for messages whose status is "1"; when it succeeds, onPostHandle clears the list and
	 * reloads the first page.
	 */
	public final void updateMsgCount(String moudleKey, String msgId) {
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", IpApplication.getInstance().getUserIdStr());
        params.put("moudleKey", moudleKey);
        params.put("msgId", msgId);
        requester.request(100092, params);
	}
	
	/**
	 * Called with a single message id from onItemClick for status "0" messages; success triggers
	 * the same reload.
	 */
	public final void markRead(String msgIds) {
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", IpApplication.getInstance().getUserIdStr());
        params.put("msgIds", msgIds);
        requester.request(100097, params);
	}
	
	/**
	 * The adapter is created once over messages and only notified after that. An empty list hides
	 * the refresh view and shows the empty panel with the no-messages text.
	 */
	public final void refreshAdapter() {
		if(messages != null && messages.size() > 0) {
			if(adapter == null) {
				adapter = new MessageAdapter(this, messages);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			refreshView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyText.setText("暂无消息");
			refreshView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	public final void bindListeners() {
		backView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLoadMoreListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_index);
		// Created before the first load because both loaders use it.
		requester = new ApiClient(this, mHandler);
		initViews();
		bindListeners();
		// This user-type test picks the endpoint, and onRefresh and onLoadMore repeat it so paging
		// stays on one list.
		if(ZjsyApplication.getInstance().getUserType2().equals("0")) {
			loadReadMessages();
		} else {
			loadAllMessages();
		}
	}
	
	@Override
	public void onPostHandle(int tag, Object viewData, int resultCode,
			String message) {
		// Dismissed for every tag, including the read and count updates that never showed the
		// dialog.
		dismissWaitDialog();
		super.onPostHandle(tag, viewData, resultCode, message);
		if(ModuleNavigator.isSuccessCode(resultCode)) {
			switch (tag) {
			case 100095:
				ApiResult apiResult = (ApiResult)viewData;
				JSONObject data = (JSONObject) apiResult.getData();
				JSONObject json = apiResult.getJson();
				// The list is cleared only during a pull refresh, so a refresh replaces the
				// contents while load-more appends. If parsing then fails, the catch block shows
				// the empty panel.
				if(refreshView.isRefreshing()) {
					messages.clear();
				}
				try {
					int totalPages = json.getJSONObject("page").optInt("totlePage");
					JSONArray messageStr = data.getJSONArray("allMsgList");
					allMessages = gson.fromJson(messageStr.toString(), new TypeToken<List<NoticeInfo>>(){}.getType());
					for(int i = 0, size = allMessages.size(); i < size; i++) {
						messages.add(allMessages.get(i));
					}
					refreshAdapter();
					if(refreshView.isRefreshing()) {
						refreshView.setRefreshing(false);
					}
					listView.setEnabled(true);
					// Example: with 2 total pages, the reply for page 1 advances pageNo to 2 and
					// removes the footer; the reply for page 2 keeps pageNo at 2, sets loading to
					// true and adds the footer as non-selectable.
					if(pageNo == totalPages) {
						if(footerView != null) {
			            	// Removing before adding keeps a repeated last page, for example after
			            	// a refresh, from attaching the footer twice; removing an absent
			            	// footer does nothing.
			            	listView.removeFooterView(footerView);
			            }
			            refreshView.setLoading(true);
			            listView.addFooterView(footerView, null, false);
					} else {
						pageNo = pageNo + 1;
						refreshView.setLoading(false);
			            listView.removeFooterView(footerView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshAdapter();
					refreshView.setRefreshing(false);
					listView.setEnabled(true);
				}
				break;
			// Same handling as the full list, except the rows come from "readMsgList".
			case 100096:
				ApiResult apiResult1 = (ApiResult)viewData;
				JSONObject data1 = (JSONObject) apiResult1.getData();
				JSONObject json1 = apiResult1.getJson();
				if(refreshView.isRefreshing()) {
					messages.clear();
				}
				try {
					int totalPages = json1.getJSONObject("page").optInt("totlePage");
					JSONArray messageStr = data1.getJSONArray("readMsgList");
					allMessages = gson.fromJson(messageStr.toString(), new TypeToken<List<NoticeInfo>>(){}.getType());
					for(int i = 0, size = allMessages.size(); i < size; i++) {
						messages.add(allMessages.get(i));
					}
					refreshAdapter();
					if(refreshView.isRefreshing()) {
						refreshView.setRefreshing(false);
					}
					listView.setEnabled(true);
					if(pageNo == totalPages) {
						if(footerView != null) {
			            	listView.removeFooterView(footerView);
			            }
			            refreshView.setLoading(true);
			            listView.addFooterView(footerView, null, false);
					} else {
						pageNo = pageNo + 1;
						refreshView.setLoading(false);
			            listView.removeFooterView(footerView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshAdapter();
					refreshView.setRefreshing(false);
					listView.setEnabled(true);
				}
				break;
			// Both updates are sent only by type "0" users, so a successful update reloads their
			// read list from page 1.
			case 100092:
				if(messages != null) {
					messages.clear();
				}
				pageNo = 1;
				loadReadMessages();
				break;
			case 100097:
				if(messages != null) {
					messages.clear();
				}
				pageNo = 1;
				loadReadMessages();
			}
		} else {
			// Failed list loads stop the spinner, turn the list back on and replace it with the
			// empty panel. The text depends on whether the network is up; failed read and count
			// updates are ignored.
			switch (tag) {
			case 100095:
			case 100096:
				if(refreshView.isRefreshing()) {
					refreshView.setRefreshing(false);
				}
				listView.setEnabled(true);
				if(AppDialogUtil.isNetworkAvailable(this)) {
					refreshView.setVisibility(View.GONE);
					emptyText.setText("请求失败，请稍后再试");
				} else {
					refreshView.setVisibility(View.GONE);
					emptyText.setText("网络异常，请稍后再试");
				}
				emptyView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 消息列表适配器
	 */
	public class MessageAdapter extends BaseAdapter{

		/** 上下文 */
		public Context context;
		/** 消息列表项 */
		public List<NoticeInfo> items;
		
		/**
		 * Keeps the activity's messages list by reference, not a copy.
		 */
		public MessageAdapter(Context context, List<NoticeInfo> items) {
			this.context = context;
			this.items = items;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up once per recycled row, then reused through the
			// holder stored in the tag.
			if(convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.listitem_smsg, null);
				holder.setTitle((TextView) convertView.findViewById(2131232223));
				holder.setContentTitle((TextView) convertView.findViewById(R.id.tv_content_title));
				holder.setTime((TextView) convertView.findViewById(2131232222));
				holder.setStatus((TextView) convertView.findViewById(R.id.tv_status));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.getTitle().setText(items.get(position).getTitle());
			holder.getContentTitle().setText(items.get(position).getContext());
			holder.getTime().setText(items.get(position).getPushTime());
			// Status "0" or "1" shows the unread badge and "2" the read badge; any other value,
			// including null, hides the badge because the checks call equals on the literal.
			String status = items.get(position).getMsgStatus();
			if("1".equals(status) || "0".equals(status)) {
				holder.getStatus().setText("未读");
				holder.getStatus().setBackground(getResources().getDrawable(R.drawable.msg_status_unread));
				holder.getStatus().setVisibility(View.VISIBLE);
			} else if("2".equals(status)) {
				holder.getStatus().setText("已读");
				holder.getStatus().setBackground(getResources().getDrawable(R.drawable.msg_status_read));
				holder.getStatus().setVisibility(View.VISIBLE);
			} else {
				holder.getStatus().setVisibility(View.GONE);
			}
			return convertView;
		}
		
		public class ViewHolder {
			public TextView titleView;
			public TextView contentTitleView;
			public TextView timeView;
			public TextView statusView;
			
			public TextView getTitle() {
				return titleView;
			}
			
			public TextView getContentTitle() {
				return contentTitleView;
			}
			
			public TextView getTime() {
				return timeView;
			}
			
			public TextView getStatus() {
				return statusView;
			}
			
			public TextView setTitle(TextView value) {
				titleView = value;
				return titleView;
			}
			
			public TextView setContentTitle(TextView value) {
				contentTitleView = value;
				return contentTitleView;
			}
			
			public TextView setTime(TextView value) {
				timeView = value;
				return timeView;
			}
			
			public TextView setStatus(TextView value) {
				statusView = value;
				return statusView;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight into messages because the list has no header views, and the
		// footer is added as non-selectable.
		NoticeInfo resultItem = messages.get(position);
		// Only type "0" users send the status update; navigation through PushRouter happens for
		// every user and runs while that update is still pending.
		if(ZjsyApplication.getInstance().getUserType2().equals("0")) {
			if("0".equals(resultItem.getMsgStatus())) {
				markRead(resultItem.getId());
			} else if("1".equals(resultItem.getMsgStatus())) {
				updateMsgCount(resultItem.getMoudleKey(), resultItem.getMsgId());
			}
		}
		PushRouter.getInstance().modility(this, resultItem.getMsgType(), resultItem);
	}
	
	@Override
	public void onRefresh() {
		listView.setEnabled(false);
		pageNo = 1;
		if(ZjsyApplication.getInstance().getUserType2().equals("0")) {
			loadReadMessages();
		} else {
			loadAllMessages();
		}
	}

	@Override
	public void onLoadMore() {
		refreshView.setLoading(false);
		if(ZjsyApplication.getInstance().getUserType2().equals("0")) {
			loadReadMessages();
		} else {
			loadAllMessages();
		}
	}
}
