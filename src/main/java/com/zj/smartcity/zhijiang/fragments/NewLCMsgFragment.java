/*
 * Shows a paged list of user messages and opens the target of a tapped row. onCreateView binds the
 * views, sizes the status-bar spacer and sends the first page request. Pull-down refresh resets to
 * page 1 and clears the list, while pulling the footer asks for the next page. loadMsgsOnce picks
 * one of two api ids from the user type and sends userId, pageNo and pageSize. onResultReceived
 * clears the isLoading guard and hands the JSON to showMsgPage, which updates pageNo from the
 * reply and inflates one row per message; replies to id 100105 are drawn by showPushMsgs instead.
 */
package com.zj.smartcity.zhijiang.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.jpush.PushContentActivity;
import com.zj.smartcity.zhijiang.framework.BaseFragment;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;
import com.zj.smartcity.zhijiang.views.refresh.page.JPageRefreshLayout;

import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.MessageDispatcher;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLCMsgFragment extends BaseFragment{
	
	public View rootView;
	public RelativeLayout statusBarView;
	public LayoutInflater inflater;
	public LinearLayout messageContainer;
	public JPageRefreshLayout refreshLayout;
	
	public ApiClient msgRequester;
	/**
	 * Next page to request, starting at 1; reset to 1 by onCreateView and by pull-down refresh,
	 * and set from the server's page data in showMsgPage.
	 */
	public int pageNo = 1;
	/**
	 * Rows per request; overwritten with the pageSize the server reports back.
	 */
	public int pageSize = 10;
	
	/**
	 * True from the moment a list request is sent until its reply or error arrives; loadMsgsOnce
	 * returns early while it is set, so refresh, footer and visibility triggers cannot stack
	 * requests.
	 */
	public boolean isLoading = false;
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle bundle) {
		inflater = LayoutInflater.from(getActivity());
		// Requests go out bound to messageHandler, and onResultReceived handles the replies for
		// the list ids.
		msgRequester = new ApiClient(getActivity(), messageHandler);
		pageNo = 1;
		rootView = inf.inflate(R.layout.m_im_message, null);
		bindViews(rootView);
		initStatusBar();
		loadMsgsOnce();
		return rootView;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when the list is visible, idle, still on page 1 and empty; before
		// onCreateView messageContainer is null, so an early hint does nothing and onCreateView
		// starts the load instead.
		if(isVisibleToUser && !isLoading && pageNo == 1 && messageContainer != null && messageContainer.getChildCount() == 0) {
			loadMsgsOnce();
		}
	}
	
	
	public final void initStatusBar() {
		 int statuHeight = StatusBarUtil.getStatusBarHeight(getActivity());
		 System.out.println("--------initStatusBar---"+statuHeight);
		 // A height of 0 means no spacer is needed, so it is hidden; the cast requires the
		 // spacer's parent to be a LinearLayout.
		 if(statuHeight > 0){
			 LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)statusBarView.getLayoutParams();
			 param.height = statuHeight;
			 statusBarView.setLayoutParams(param);
			 statusBarView.setVisibility(View.VISIBLE);
		 }else{
			 statusBarView.setVisibility(View.GONE);
		 }
	}
	
	public final void bindViews(View v) {
		statusBarView = (RelativeLayout)v.findViewById(R.id.status_bar_view);
		messageContainer = (LinearLayout)v.findViewById(R.id.message_container);
		
		refreshLayout = (JPageRefreshLayout)v.findViewById(R.id.choice_pull_layout_lvt);
		refreshLayout.setRefreshEnable(true);
		refreshLayout.setJRefreshListener(new JPageRefreshLayout.RefreshListener() {
			
			@Override
			public void onRefresh(final JPageRefreshLayout layout) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// Runs 400 ms later on the main thread; resetting pageNo, un-finishing the
						// footer and emptying the list before loading makes the page 1 reply
						// rebuild the whole list.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								System.out.println("----onRrefresh--");
								NewLCMsgFragment.this.pageNo = 1;
								layout.setFooterFinished(false);
								messageContainer.removeAllViews();
								loadMsgsOnce();
							}
						}, 400);
					}
				});
			}
		});
		refreshLayout.setJFootRefreshListener(new JPageRefreshLayout.RefreshListener() {
			
			@Override
			public void onRefresh(JPageRefreshLayout layout) {
				// After 100 ms requests pageNo, which showMsgPage has already advanced past the
				// last page received when more pages exist.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadMsgsOnce();
					}
				}, 100);
			}
		});
	}
	
	public final void loadMsgsOnce() {
		if(isLoading){
			return ;
		}
		// A user type of "1" requests id 100107, read from allMsgList; any other value, null
		// included, requests 100106, read from readMsgList.
		if("1".equals(ZjsyApplication.getInstance().getUserType2())){
			loadAllMsgs();
		}else{
			loadReadMsgs();
		}
		// The guard is set after dispatch and cleared only in onResultReceived.
		isLoading = true;
	}
	
	public final void loadReadMsgs(){
		Map<String , String> param = new HashMap<String, String>();
		// All three values are sent as strings; pageNo is read from the field, so it must be set
		// before this is called.
		param.put("userId",IpApplication.getInstance().getUserIdStr());
		param.put("pageNo", pageNo+"");
		param.put("pageSize", pageSize+"");
		msgRequester.request(100106, param);
	}
	
	
	public final void loadAllMsgs(){
		Map<String , String> param = new HashMap<String, String>();
		param.put("userId",IpApplication.getInstance().getUserIdStr());
		param.put("pageNo", pageNo+"");
		param.put("pageSize", pageSize+"");
		msgRequester.request(100107, param);
	}

	@Override
	public void onResultReceived(int apiId, Object body, int code, String msg) {
		super.onResultReceived(apiId, body, code, msg);
		// A code of 0 is success; only the two list ids touch isLoading, so a 100105 reply leaves
		// the guard as it is.
		if (code == 0) {
			switch (apiId) {
			case 100107:
			case 100106:
				isLoading = false;
				refreshLayout.finishRefresh(true);
				ApiResult result = (ApiResult) body;
				System.out.println("------REQUEST_USERMSG----" + result.getJson());
				showMsgPage(apiId, result.getJson());
				break;
			case 100105:
				refreshLayout.finishRefresh(true);
				ApiResult result2 = (ApiResult) body;
				System.out.println("------REQUEST_USERMSG----" + result2.getJson());
				// The push list is read from the reply's body object, not from page and data as
				// for the list ids.
				showPushMsgs(result2.getJson().optJSONObject("body"));
				break;

			default:
				break;
			}
		} else {
			switch (apiId) {
			
			case 100107:
			case 100106:
				// finishRefresh(false) ends the spinner without new rows, and the rows already
				// shown stay.
				refreshLayout.finishRefresh(false);
				isLoading = false;
				break;
			}
			// Any non-empty server message is shown as a toast, whatever the api id.
			if (msg != null && !msg.equals("")) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	public final void showMsgPage(int apiId,JSONObject json){
		if(json == null){
			return ;
		}
		try {
			JSONObject jsonPage = json.optJSONObject("page");
			// Example: page {pageNo:2, pageSize:10, totlePage:5} gives hasNext true and sets
			// pageNo to 3 for the next footer load; {pageNo:5, totlePage:5} keeps pageNo at 5. A
			// missing page object throws into the catch below.
			int pageNo2 = jsonPage.optInt("pageNo");
			int pageSize2 = jsonPage.optInt("pageSize");
			int total = jsonPage.optInt("totlePage");
			boolean hasNext = (pageNo2 < total) ? true : false;
			System.out.println("------pageNo---");
			// A reply for page 1 replaces the list, so a first load and a refresh end in the same
			// state.
			if(pageNo2 == 1){
				messageContainer.removeAllViews();
			}
			if(hasNext){//有下页
				this.pageNo = pageNo2 + 1;
				this.pageSize = pageSize2;
			}else{
				this.pageNo = pageNo2;
				this.pageSize = pageSize2;
			}
			JSONObject jsonBody = json.optJSONObject("data");
			JSONArray msgs = null;
			// The array key follows the api id; if data is missing, the lookup throws inside the
			// try and no rows are added.
			if(apiId == 100106){
				msgs = jsonBody.optJSONArray("readMsgList");
			}else if(apiId == 100107){
				msgs = jsonBody.optJSONArray("allMsgList");
			}
			
			for(int i = 0; i < msgs.length(); i++){
				JSONObject msgJson = msgs.optJSONObject(i);
				String rown = msgJson.optString("ROWNO");
				String msgType = msgJson.optString("msgType");
				String context = msgJson.optString("context");
				String msgId = msgJson.optString("msgId");
				String id = msgJson.optString("id");
				String title = msgJson.optString("title");
				String pushTime = msgJson.optString("pushTime");
				String msgStatus = msgJson.optString("msgStatus");
				String url = msgJson.optString("url");
				String moudlekey = msgJson.optString("moudleKey");
				String iconUrl = msgJson.optString("iconUrl");
				String topTitle = msgJson.optString("topTitle");
				View msgView = inflater.inflate(R.layout.m_push_msg_item_big_pic, null);
				TextView timeText = (TextView)msgView.findViewById(R.id.msg_time_text);
				TextView topTextview = (TextView)msgView.findViewById(R.id.msg_top_title);
				TextView titleText = (TextView)msgView.findViewById(R.id.msg_title_text);
				TextView contentText = (TextView)msgView.findViewById(R.id.msg_content_text);
				ImageView picImage = (ImageView)msgView.findViewById(R.id.msg_push_image);
				LinearLayout contentLayout = (LinearLayout)msgView.findViewById(R.id.msg_content_layout);
				
				formatTime(pushTime);
				timeText.setText(pushTime);
				titleText.setText(title);
				contentText.setText(context);
				topTextview.setText(topTitle+"");
				
				// msgType chooses the tap action: "0" opens the module named by moudleKey if the
				// app knows it, "1" shows the text in PushContentActivity, "2" opens url as a web
				// page; other values leave the row without a click listener.
				if("0".equals(msgType)){
					final ZjsyCityModuleEntity moudleEntity = ZjsyApplication.getInstance().getCityModule(moudlekey);
					System.out.println("-----msg-openmodule----"+moudlekey+"||"+moudleEntity);
					if(moudleEntity != null){
						contentLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MessageDispatcher.getInstance().postMessage("1".equals(moudleEntity.getIsPassword()), moudleEntity.getMenuCode(), R.id.msg_time_text, getActivity());   
							}
						});
					}
					
				}else if("1".equals(msgType)){//文字
					contentLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), PushContentActivity.class);
							// Extras t, ct and c carry the title, push time and content text.
							intent.putExtra("t", title);
							intent.putExtra("ct", pushTime);
							intent.putExtra("c", context);
							startActivity(intent);
						}
					});
					
					
				}else if("2".equals(msgType)){//网页
					contentLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ModuleNavigator.openWebPage(getActivity(), "", title, url);
						}
					});
				}
				
				// Without an iconUrl the image view keeps whatever the row layout defines.
				if(iconUrl != null && !iconUrl.equals("")){
					ZjsyApplication.getInstance().getScaledImageLoader().get(iconUrl, new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
							// Volley's ImageLoader can report a response with a null bitmap before
							// the image arrives, so only a real bitmap is applied.
							if(imageContainer.getBitmap() != null){
								picImage.setImageBitmap(imageContainer.getBitmap());
								picImage.setBackgroundResource(R.drawable.msg_pic_default);
							}
							
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							picImage.setImageResource(R.drawable.msg_pic_default);
						}
					});
				}
				messageContainer.addView(msgView);
				
				// Runs once per added row, so the footer ends in the state given by hasNext; an
				// empty array adds no rows and leaves the footer untouched.
				if(hasNext){//是哦有下页
					refreshLayout.finishRefresh(true);
				}else{
					refreshLayout.setFooterFinished(true);
					refreshLayout.finishRefresh(true);
				}
			}
		} catch (Exception e) {
			// Parse failures are only printed; rows added before the failure stay in the list.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns pushTime unchanged.
	 */
	public final String formatTime(String pushTime){
		return pushTime;
	}
	
	public final void showPushMsgs(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			String msgVersion = json.optString("msgVersion");
			String value = json.optString("value");
			// value is a string holding a JSON array and is parsed here; invalid text throws into
			// the catch and nothing is added.
			JSONArray msgs = new JSONArray(value);
			for(int i = 0; i < msgs.length(); i++){
				JSONObject msgJson = msgs.optJSONObject(i);
				String key = msgJson.optString("key");
				String pushTime = msgJson.optString("pushTime");
				String title = msgJson.optString("title");
				String subtitle = msgJson.optString("subtitle");
				String desc = msgJson.optString("desc");
				String iconUrl = msgJson.optString("iconUrl");
				View msgView = inflater.inflate(R.layout.m_push_msg_item_big_pic, null);
				TextView timeText = (TextView)msgView.findViewById(R.id.msg_time_text);
				// In these rows title goes to the top-title view, subtitle to the title view and
				// desc to the content view.
				TextView titleText = (TextView)msgView.findViewById(R.id.msg_top_title);
				TextView subtitleText = (TextView)msgView.findViewById(R.id.msg_title_text);
				TextView contentText = (TextView)msgView.findViewById(R.id.msg_content_text);
				ImageView picImage = (ImageView)msgView.findViewById(R.id.msg_push_image);
				LinearLayout contentLayout = (LinearLayout)msgView.findViewById(R.id.msg_content_layout);
				
				formatTime(pushTime);
				timeText.setText(pushTime);
				titleText.setText(title);
				subtitleText.setText(subtitle);
				contentText.setText(desc);
				
				// Tapping opens the module whose key matches key; rows whose key the app does not
				// know get no click listener.
				final ZjsyCityModuleEntity moudleEntity = ZjsyApplication.getInstance().getCityModule(key);
				System.out.println("-----msg-openmodule----"+key+"||"+moudleEntity);
				if(moudleEntity != null){
					contentLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MessageDispatcher.getInstance().postMessage("1".equals(moudleEntity.getIsPassword()), moudleEntity.getMenuCode(), R.id.msg_time_text, getActivity());   
						}
					});
				}
				
				if(iconUrl != null && !iconUrl.equals("")){
					ZjsyApplication.getInstance().getScaledImageLoader().get(iconUrl, new ImageLoader.ImageListener() {
						
						@Override
						public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
							if(imageContainer.getBitmap() != null){
								picImage.setImageBitmap(imageContainer.getBitmap());
								picImage.setBackgroundResource(R.drawable.msg_pic_default);
							}
							
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							picImage.setImageResource(R.drawable.msg_pic_default);
						}
					});
				}
				// Push rows are appended after any rows already shown; the list is never cleared
				// here.
				messageContainer.addView(msgView);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
