/*
 * Drives a search screen with three states (home page with popular menus and history, result list,
 * and empty or error page) by switching the visibility of homeLayout, resultLayout and
 * emptyLayout. Typed text or the keyboard search action goes through queueSearch, which lets one
 * keyword request run at a time through presenter and parks the newest later keyword in
 * pendingKeyword while isSearching is true. Replies come back through onPostHandle. Request 100086
 * fills the popular-menu grid. Request 100141 is parsed by handleSearchResult into matchedMenus,
 * matchedNews and matchedInfos, and then restoreSearch sends any parked keyword. refreshResultList
 * builds RecyclerItems from those lists according to currentTab, which the four select*Tab methods
 * set.
 */
package com.zj.smartcity.zhijiang.activities.searchservice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.MatchedInfo;
import com.zj.smartcity.zhijiang.model.main.city.NewsInfo;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;
import com.zj.smartcity.zhijiang.activities.newpark.MyListView;

import app.city.adapter.ModuleAdapter;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.home.recycler.MultiTypeAdapter;
import app.home.recycler.RecyclerItem;
import app.dialog3.MessageDialog;
import app.util2.MessageDispatcher;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.client.core.base.ui.search.InfoAdapter;
import app.client.core.base.ui.search.MenuListAdapter;
import app.client.core.base.ui.search.NewsAdapter;
import app.history.SearchHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchServiceActivity extends BaseActivity implements OnClickListener {
	/** 返回按钮 */
	public TextView cancelButton;
	/*
	 * 常用功能更多
	 */
	public GridView gridMenu;
	/** 搜索输入框 */
	public EditText searchInput;
	/** 搜索结果显示页面 */
	public RelativeLayout resultLayout;
	/** 无结果页面 */
	public RelativeLayout emptyLayout;
	/** 搜索主页 */
	public RelativeLayout homeLayout;
	/**
	 * Set only once a 100086 reply yields a non-empty menu list; until then it is null and
	 * gridMenu has no adapter.
	 */
	public ModuleAdapter menuAdapter;

	/** 菜单列表 */
	public ListView menuList;
	/** 搜索结果分类 */
	public LinearLayout allTab;
	/** 搜索结果分类*/
	public LinearLayout serviceTab;
	/** 搜索结果分类 */
	public LinearLayout newsTab;
	/** 搜索结果分类*/
	public LinearLayout infoTab;
	/** 搜索结果分类文字展示 */
	public TextView allTabLabel;
	/** 搜索结果分类文字展示 */
	public TextView serviceTabLabel;
	/** 搜索结果分类文字展示 */
	public TextView newsTabLabel;
	/** 搜索结果分类文字展示 */
	public TextView infoTabLabel;
	/** 全部tab对应内容 */
	public View allContent;
	/** 业务tab对应内容 */
	public View serviceContent;
	/** 新闻tab对应内容 */
	public View newsContent;
	/** 信息tab对应内容 */
	public View infoContent;

	/** 搜索结果列表 */
	public RecyclerView resultRecycler;
	/** 搜索结果适配器 */
	public MultiTypeAdapter resultAdapter;

	/** gson对象 */
	public Gson gson;
	/** 网络连接对象 */
	public ApiClient presenter;
	/** 搜索无结果提示文本 */
	public TextView messageText;

	/** 常用功能 */
	public List<ZjsyCityModuleEntity> popularMenus;

	/** 用户输入的关键词 */
	public String keyword;
	/*
	 * 搜索结果信息
	 */
	/** 搜索到的菜单json */
	public JSONArray matchedMenusJson;
	/** 搜索到的新闻json */
	public JSONArray matchedNewsJson;
	/** 搜索到的信息json */
	public JSONArray matchedInfoJson;
	/** 搜索到的菜单 */
	public List<ZjsyCityModuleEntity> matchedMenus;
	/** 搜索到的新闻 */
	public List<NewsInfo> matchedNews;
	/** 搜索到的信息 */
	public List<MatchedInfo> matchedInfos;
	/** 搜索记录清理按钮 */
	public RelativeLayout clearHistoryLayout;
	/** 搜索输入框清理按钮 */
	public RelativeLayout clearInputLayout;
	/** 搜索输入框布局 */
	public RelativeLayout headerLayout;
	/** 整体布局 */
	public LinearLayout containerLayout;
	/** 正在搜索 */
	public boolean isSearching = false;
	/** 待查询的关键字 */
	public String pendingKeyword;
	/** 当前选中的分类 */
	public int currentTab = 0;
	/*分类 */
	/**
	 * 选择“全部”分类
	 */
	public final void selectAllTab(){
		// Index 0 tells refreshResultList and the section binders to stack every non-empty section
		// with its title. The highlight colour goes to the all label, and the other three labels
		// are greyed.
		currentTab = 0;
		allTabLabel.setTextColor(Color.parseColor("#0056FF"));
		newsTabLabel.setTextColor(Color.parseColor("#999999"));
		serviceTabLabel.setTextColor(Color.parseColor("#999999"));
		infoTabLabel.setTextColor(Color.parseColor("#999999"));
		// Each select*Tab method sets all four indicator views, so only the chosen one stays
		// visible and nothing is left over from the previous tab.
		allContent.setVisibility(View.VISIBLE);
		serviceContent.setVisibility(View.INVISIBLE);
		newsContent.setVisibility(View.INVISIBLE);
		infoContent.setVisibility(View.INVISIBLE);
	}

	/**
	 * 选择“服务”分类
	 */
	public final void selectNewsTab(){
		// Index 1 makes refreshResultList show only the menu section. This method highlights
		// serviceTabLabel and shows serviceContent, and onClick reaches it from the tab_service
		// id.
		currentTab = 1;
		allTabLabel.setTextColor(Color.parseColor("#999999"));
		newsTabLabel.setTextColor(Color.parseColor("#999999"));
		infoTabLabel.setTextColor(Color.parseColor("#999999"));
		serviceTabLabel.setTextColor(Color.parseColor("#0056FF"));
		allContent.setVisibility(View.INVISIBLE);
		serviceContent.setVisibility(View.VISIBLE);
		newsContent.setVisibility(View.INVISIBLE);
		infoContent.setVisibility(View.INVISIBLE);
	}

	/**
	 * 选择“新闻”分类
	 */
	public final void selectServiceTab(){
		// Index 2 makes refreshResultList show only the news section. This method highlights
		// newsTabLabel and shows newsContent, and onClick reaches it from the tab_news id.
		currentTab = 2;
		allTabLabel.setTextColor(Color.parseColor("#999999"));
		newsTabLabel.setTextColor(Color.parseColor("#0056FF"));
		serviceTabLabel.setTextColor(Color.parseColor("#999999"));
		infoTabLabel.setTextColor(Color.parseColor("#999999"));
		allContent.setVisibility(View.INVISIBLE);
		serviceContent.setVisibility(View.INVISIBLE);
		newsContent.setVisibility(View.VISIBLE);
		infoContent.setVisibility(View.INVISIBLE);
	}

	/**
	 * 选择“信息”分类
	 */
	public final void selectInfoTab(){
		// Index 3 makes refreshResultList show only the info section, with infoTabLabel
		// highlighted and infoContent shown.
		currentTab = 3;
		allTabLabel.setTextColor(Color.parseColor("#999999"));
		infoTabLabel.setTextColor(Color.parseColor("#0056FF"));
		serviceTabLabel.setTextColor(Color.parseColor("#999999"));
		newsTabLabel.setTextColor(Color.parseColor("#999999"));
		allContent.setVisibility(View.INVISIBLE);
		serviceContent.setVisibility(View.INVISIBLE);
		newsContent.setVisibility(View.INVISIBLE);
		infoContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {

		// Back first leaves the result or empty page for the home page; only when neither of them
		// is showing does it close the activity.
		if(resultLayout.getVisibility() == View.VISIBLE || emptyLayout.getVisibility() == View.VISIBLE){

			// SearchHistory is attached to homeLayout again before the home page reappears, as the
			// clear-input button also does.
			SearchHistory.getInstance().attach(this,homeLayout);
			// Clearing the text also fires afterTextChanged, whose empty-text branch shows the
			// home page and selects the all tab; the visibility calls below set the same state.
			searchInput.setText("");
			homeLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.INVISIBLE);
		}else{
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tab_all:
				// Each branch re-selects and rebuilds only when the tab really changes, so tapping
				// the current tab does nothing. The ids pair as tab_all with 0, tab_news with 2
				// through selectServiceTab, tab_service with 1 through selectNewsTab, and tab_info
				// with 3.
				if(currentTab != 0){
					selectAllTab();
					refreshResultList();
				}
				break;
			case R.id.tab_news:
				if(currentTab != 2){
					selectServiceTab();
					refreshResultList();
				}
				break;
			case R.id.tab_service:
				if(currentTab != 1){
					selectNewsTab();
					refreshResultList();
				}
				break;
			case R.id.tab_info:
				if(currentTab != 3){
					selectInfoTab();
					refreshResultList();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_service);

		// presenter is built with the base class's mHandler; the request types it is given are the
		// ones matched in onPostHandle.
		presenter = new ApiClient(this, mHandler);

		// initViews must run before loadPopularMenus, because the 100086 reply uses gson and
		// gridMenu, and both are set up in initViews.
		initViews();
		loadPopularMenus();
	}

	@Override
	public void onPostHandle(int requestType, Object result, int code,
			String message) {
		super.onPostHandle(requestType, result, code, message);
		// Only success codes are parsed. On failure only search request 100141 is handled, so a
		// failed 100086 leaves the grid as it was.
		if(ModuleNavigator.isSuccessCode(code)) {

			switch (requestType) {
				case 100086: {

					ApiResult apiResult = (ApiResult) result;
					JSONObject data = (JSONObject) apiResult.getData();
					// If the 'yiAppMenuPopulars' array is missing, the method returns early and
					// keeps the empty list made in initViews.
					JSONArray items = data.optJSONArray("yiAppMenuPopulars");
					if (items == null) {
						return;
					}

					// Gson needs the TypeToken to keep the generic element type; without it the
					// elements would not become ZjsyCityModuleEntity objects.
					popularMenus = gson.fromJson(items.toString(), new TypeToken<List<ZjsyCityModuleEntity>>() {
					}.getType());

					// An empty or null parse returns without binding, so the grid is never given
					// an adapter over an empty list.
					if (popularMenus == null || popularMenus.size() == 0) {
						return;
					}
					menuAdapter = new ModuleAdapter(this, popularMenus);

					gridMenu.setAdapter(menuAdapter);
					break;
				}
				case 100141: {
					ApiResult apiResult = (ApiResult) result;
					JSONObject data = (JSONObject) apiResult.getData();
					// isSearching is cleared before restoreSearch, so a keyword parked in
					// pendingKeyword starts a new request instead of being parked again.
					isSearching = false;

					System.out.println("------searchBykeyWord-success---"+result);

					// handleSearchResult switches the page first; then restoreSearch decides
					// whether to search again or fall back to the home page.
					handleSearchResult(data);
					restoreSearch();
					break;
				}
			}
		}else{
			switch (requestType ){
				case 100141:
					// Clearing the flag on failure keeps the queue moving; otherwise every later
					// keyword would only be stored in pendingKeyword.
					isSearching = false;
					// The server message is shown as a toast only when it is non-empty;
					// showNetworkError then shows the empty page with its own text.
					if(message != null && !message.equals("")){
						Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
					}
					showNetworkError();
					break;
			}
		}
	}

	@Override
	public void setStatusBar() {
		// Sets a white status bar; applyStatusBarColor then also asks for dark icons so they stay
		// readable on white.
		StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"),0);
		applyStatusBarColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 记录菜单点击
	 */
	public final void recordMenuClick(ZjsyCityModuleEntity entity) {
		// Copies the tapped menu's fields into the request body sent as type 1001569. onPostHandle
		// has no case for that type, so its reply is only seen by the base class.
		Map<String, Object> menu = new HashMap<String, Object>();
		menu.put("menuName", entity.getMenuName());
		menu.put("menuCode", entity.getMenuCode());
		menu.put("menuHref", entity.getMenuHref());
		menu.put("menuType", entity.getMenuType());
		menu.put("menuModule", entity.getMenuModule());
		menu.put("androidIcon", entity.getAndroidIcon());
		menu.put("iosIcon2x", entity.getIosIcon2x());
		menu.put("iosIcon3x", entity.getIosIcon3x());

		presenter.request(1001569, menu);
	}

	/**
	 * 添加菜单item
	 */
	public final void addMenuSection(List<RecyclerItem> view, final List<ZjsyCityModuleEntity> allMenus) {
		// Adds one RecyclerItem that holds the whole menu list in a nested MyListView, not one
		// item per menu. The adapter and click listener are rebuilt each time the item is bound.
		RecyclerItem menuItem = new RecyclerItem(this, R.layout.view_search_menus){
			@Override
			public void onBindData(int position, View convertView, Object model) {

				TextView title = convertView.findViewById(R.id.tv_section_title);

				// The section title shows only in the all tab, where several sections are stacked.
				// Unlike the news and info sections, the menu title keeps the text set in its
				// layout.
				if(currentTab == 0){
					title.setVisibility(View.VISIBLE);

				}else{
					title.setVisibility(View.GONE);
				}
				MyListView menus = convertView.findViewById(R.id.list_menu_all);

				MenuListAdapter menuAdapter = new MenuListAdapter(SearchServiceActivity.this, allMenus);
				// The adapter gets the current input text as its keyword, which may differ from
				// the term behind these results if the user kept typing after the request left.
				menuAdapter.setKeyword(searchInput.getText().toString());

				menus.setAdapter(menuAdapter);
				menus.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Opening a result saves the last requested keyword to history. Then it
						// dispatches the menu code together with whether the menu's isPassword
						// value is "1".
						SearchHistory.getInstance().attach(SearchServiceActivity.this,homeLayout);
						SearchHistory.getInstance().save(keyword);
						//跳转页面
						ZjsyCityModuleEntity entity = allMenus.get(position);
						MessageDispatcher.getInstance().postMessage("1".equals(entity.getIsPassword()),entity.getMenuCode(),view.getId(),SearchServiceActivity.this);
						if (entity != null) {
							// Each tap on a menu result is also reported to the server through
							// recordMenuClick.
							recordMenuClick(entity);
						}


					}
				});

				super.onBindData(position, convertView, model);
			}
		};
		view.add(menuItem);
	}

	/**
	 * 添加新闻items
	 */
	public final void addNewsSection(List<RecyclerItem> view, final List<NewsInfo> allNews) {
		// Uses the same single-item pattern as the menu section, but with view_search_news and a
		// NewsAdapter.
		RecyclerItem newsItem = new RecyclerItem(this, R.layout.view_search_news) {
			@Override
			public void onBindData(int position, View convertView, Object model) {
				TextView title = convertView.findViewById(R.id.tv_section_title);

				if(currentTab == 0){
					title.setText("资讯");
					title.setVisibility(View.VISIBLE);
				}else{
					title.setVisibility(View.GONE);
				}

				MyListView news = convertView.findViewById(R.id.list_news);
				NewsAdapter newsAdapter = new NewsAdapter(SearchServiceActivity.this, allNews);
				newsAdapter.setKeyword(searchInput.getText().toString());

				news.setAdapter(newsAdapter);
				news.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						SearchHistory.getInstance().attach(SearchServiceActivity.this,homeLayout);
						SearchHistory.getInstance().save(keyword);
						//跳转页面
						NewsInfo entity = allNews.get(position);
						// News links open in a web page with a fixed title, while the info section
						// uses each item's own title.
						ModuleNavigator.openWebPage(SearchServiceActivity.this,
								"","新闻", entity.getUrl());
					}
				});

				super.onBindData(position, convertView, model);
			}
		};
		view.add(newsItem);
	}

	/**
	 * 添加信息items
	 */
	public final void addInfoSection(List<RecyclerItem> view, final List<MatchedInfo> allInfos) {
		// Reuses the news layout and its list id, but with an InfoAdapter over MatchedInfo items
		// and a different section title.
		RecyclerItem newsItem = new RecyclerItem(this, R.layout.view_search_news) {
			@Override
			public void onBindData(int position, View convertView, Object model) {
				TextView title = convertView.findViewById(R.id.tv_section_title);

				if(currentTab == 0){
					title.setText("其它");
					title.setVisibility(View.VISIBLE);

				}else{
					title.setVisibility(View.GONE);
				}
				MyListView news = convertView.findViewById(R.id.list_news);
				InfoAdapter newsAdapter = new InfoAdapter(SearchServiceActivity.this, allInfos);

				newsAdapter.setKeyword(searchInput.getText().toString());
				news.setAdapter(newsAdapter);
				news.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						SearchHistory.getInstance().attach(SearchServiceActivity.this,homeLayout);
						SearchHistory.getInstance().save(keyword);
						//跳转页面
						MatchedInfo entity = allInfos.get(position);
						ModuleNavigator.openWebPage(SearchServiceActivity.this,
								"",entity.getTitle() , entity.getUrl());
					}
				});

				super.onBindData(position, convertView, model);
			}
		};
		view.add(newsItem);
	}

	/**
	 * 刷新结果列表
	 */
	public final void refreshResultList() {
		// Builds a new item list on each call. In the all tab only non-empty categories get a
		// section: for example, with no menus, two news items and no info, only the news section
		// appears.
		List<RecyclerItem> items = new ArrayList<RecyclerItem>();
		if (currentTab == 0) {
			if (matchedMenus != null && matchedMenus.size() > 0) {
				addMenuSection(items, matchedMenus);
			}
			if (matchedNews != null && matchedNews.size() > 0) {
				addNewsSection(items, matchedNews);
			}
			if (matchedInfos != null && matchedInfos.size() > 0) {
				addInfoSection(items, matchedInfos);
			}
		} else if(currentTab == 1){
			// A single-category tab adds its section even when the list is empty, so the tab shows
			// an empty list rather than no section at all.
			addMenuSection(items, matchedMenus);
		}else if(currentTab == 2){
			addNewsSection(items,matchedNews);
		}else if(currentTab == 3){
			addInfoSection(items,matchedInfos);
		}

		// The adapter is created once and then refilled, so the RecyclerView keeps one adapter
		// across searches and tab switches.
		if (resultAdapter == null) {
			resultAdapter = new MultiTypeAdapter(this, items);
			resultRecycler.setAdapter(resultAdapter);
		} else {
			resultAdapter.setItems(items);
			resultAdapter.notifyDataSetChanged();
		}
	}

	public final void initViews() {
		// gson and the four lists are set up before any request is sent, because
		// handleSearchResult calls clear() on them when a category is missing and
		// refreshResultList reads them.
		gson = new Gson();

		popularMenus = new ArrayList<ZjsyCityModuleEntity>();
		matchedMenus = new ArrayList<ZjsyCityModuleEntity>();
		matchedNews = new ArrayList<NewsInfo>();
		matchedInfos = new ArrayList<MatchedInfo>();

		homeLayout = (RelativeLayout) findViewById(R.id.layout_search_home);
		resultLayout = (RelativeLayout) findViewById(R.id.layout_search_result);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_search_empty);
		searchInput = (EditText) findViewById(R.id.ev_search_input);
		// 菜单列表
		menuList = (ListView) findViewById(R.id.list_menu_all);
		// 搜索结果列表
		resultRecycler = (RecyclerView) findViewById(R.id.list_search_result);
		// 分类标题
		allTab= (LinearLayout) findViewById(R.id.tab_all);
		serviceTab= (LinearLayout) findViewById(R.id.tab_service);
		newsTab= (LinearLayout) findViewById(R.id.tab_news);
		infoTab=(LinearLayout) findViewById(R.id.tab_info);
		// 标题对应文字内容
		allTabLabel=(TextView) findViewById(R.id.tab_label_all);
		serviceTabLabel=(TextView) findViewById(R.id.tab_label_service);
		newsTabLabel=(TextView) findViewById(R.id.tab_label_news);
		infoTabLabel=(TextView) findViewById(R.id.tab_label_info);
		// 内容视图
		allContent=(View) findViewById(R.id.line_tab_all);
		serviceContent=(View) findViewById(R.id.line_tab_service);
		newsContent=(View) findViewById(R.id.line_tab_news);
		infoContent=(View) findViewById(R.id.line_tab_info);

		// All four tabs go to this activity's onClick, which tells them apart by view id.
		allTab.setOnClickListener(this);
		newsTab.setOnClickListener(this);
		serviceTab.setOnClickListener(this);
		infoTab.setOnClickListener(this);

		LinearLayoutManager layout = new LinearLayoutManager(this);
		layout.setOrientation(RecyclerView.VERTICAL);
		resultRecycler.setLayoutManager(layout);

		messageText = (TextView) findViewById(R.id.tv_search_message);

		this.clearHistoryLayout = (RelativeLayout) findViewById(R.id.layout_btn_clear_history);
		this.clearInputLayout = (RelativeLayout) findViewById(R.id.layout_btn_clear_input);
		this.headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
		this.containerLayout = (LinearLayout) findViewById(R.id.layout_search_container);
		gridMenu = (GridView) findViewById(R.id.grid_menu);
		// 清除输入框文字按钮
		clearInputLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchInput.setText("");
				SearchHistory.getInstance().attach(SearchServiceActivity.this,homeLayout);
				homeLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.INVISIBLE);
				emptyLayout.setVisibility(View.INVISIBLE);
				selectAllTab();
			}
		});

		clearHistoryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the primary button clears the history and attaches it to homeLayout again;
				// onSecondary does nothing.
				MessageDialog dialog = new MessageDialog(SearchServiceActivity.this, "提示", "确认删除搜索历史？", "确定", "取消");
				dialog.show();
				dialog.setListener(new MessageDialog.MessageListener() {

					@Override
					public void onSecondary() {

					}

					@Override
					public void onPrimary() {
						SearchHistory history = SearchHistory.getInstance();
						history.clear();
						history.attach(SearchServiceActivity.this,homeLayout);
					}
				});
			}
		});

		// 菜单列表点击事件，点击后打开对应module
		menuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the tapped position in matchedMenus, so it relies on this list showing
				// matchedMenus in the same order.
				SearchHistory.getInstance().attach(SearchServiceActivity.this,homeLayout);
				SearchHistory.getInstance().save(keyword);
				//跳转页面
				ZjsyCityModuleEntity entity = matchedMenus.get(position);
				MessageDispatcher.getInstance().postMessage("1".equals(entity.getIsPassword()),entity.getMenuCode(),view.getId(),SearchServiceActivity.this);
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is handled. Returning false leaves the action
				// unconsumed, so the default handling still runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = searchInput.getText().toString();
					SearchServiceActivity.this.keyword = keyword;
					SearchHistory.getInstance().attach(SearchServiceActivity.this,homeLayout);
					SearchHistory.getInstance().save(SearchServiceActivity.this.keyword);
					if(keyword != null && !keyword.equals("")){
						// A non-empty keyword goes through queueSearch, so pressing search while a
						// request is running only replaces pendingKeyword.
						queueSearch("" + keyword);
					}else{
						homeLayout.setVisibility(View.VISIBLE);
						resultLayout.setVisibility(View.INVISIBLE);
						emptyLayout.setVisibility(View.INVISIBLE);
						selectAllTab();
					}
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts or queues a search. Typing 'a', 'ab', 'abc' during one request
				// sends 'a', leaves 'abc' in pendingKeyword, and never sends 'ab'.
				String keyword = s.toString();
				if(keyword != null && !keyword.equals("")){
					clearInputLayout.setVisibility(View.VISIBLE);
					queueSearch("" + keyword);
				}else{
					// Emptied input hides the clear button and shows the home page without sending
					// a request.
					clearInputLayout.setVisibility(View.INVISIBLE);
					homeLayout.setVisibility(View.VISIBLE);
					resultLayout.setVisibility(View.INVISIBLE);
					emptyLayout.setVisibility(View.INVISIBLE);
					selectAllTab();
				}
			}
		});
		// 返回上一页按钮
		cancelButton = (TextView) findViewById(R.id.tv_search_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The history singleton gets this activity, homeLayout and a listener; picking an entry
		// fills the input and searches for it.
		SearchHistory history = SearchHistory.getInstance();
		history.attach(this,homeLayout);
		history.setListener(new SearchHistory.Listener() {
			@Override
			public void onSelected(String text) {
				searchInput.setText(text);
				// Puts the cursor at the end of the chosen text.
				searchInput.setSelection(text.length());
				queueSearch("" + text);
			}
		});

		searchInput.setFocusable(true);
		//获取焦点
		searchInput.setFocusableInTouchMode(true);
		// The input takes focus as soon as the screen is set up.
		searchInput.requestFocus();

	}

	/**
	 * 加载常用的业务菜单
	 */
	public final void loadPopularMenus() {
		Map<String, Object> municipalMap = new HashMap<String, Object>();
		// The popular-menu request sends an empty parameter map; its reply is handled by the
		// 100086 case.
		presenter.request(100086, municipalMap);
	}

	/**
	 * 执行搜索，如果正在搜索中，会等待搜索完成后执行当前语句
	 */
	public final void queueSearch(String keyword) {
		// While a request is running only the newest keyword is kept; each call overwrites
		// pendingKeyword, so keywords typed in between are dropped.
		if (isSearching) {
			//正在搜索中
			pendingKeyword = keyword;
		} else {
			//触发搜索
			performSearch(keyword);
			// pendingKeyword is reset after a request starts, so an older queued keyword is not
			// replayed by restoreSearch.
			pendingKeyword = "";
		}
	}

	/**
	 * 触发搜索，展示keyword的内容
	 */
	public final void performSearch(String keyword) {
		// isSearching stays true until onPostHandle clears it on the 100141 reply, whether the
		// request succeeded or failed.
		isSearching = true;
		// keyword holds the last requested term, which the result click handlers save to history.
		this.keyword = keyword;
		SearchHistory.getInstance().attach(SearchServiceActivity.this,homeLayout);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		searchMap.put("keyword", keyword);

		presenter.request(100141, searchMap);
	}

	/**
	 * 结束搜索，如待搜索的内容不为空继续后续的搜索。
	 */
	public final void restoreSearch() {


		// A queued keyword starts the next request. isSearching is already false here, so
		// queueSearch sends it at once and clears pendingKeyword.
		if (pendingKeyword != null && !pendingKeyword.equals("")) {
			queueSearch(pendingKeyword);
		} else {
			// With nothing queued and the input emptied in the meantime, the results just shown
			// are replaced by the home page, so a late reply does not cover an empty search box.
			String text = searchInput.getText().toString();
			if(text == null || text.equals("")){
				homeLayout.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.INVISIBLE);
				emptyLayout.setVisibility(View.INVISIBLE);
				selectAllTab();
			}
		}
	}

	/**
	 * 搜索发生错误，显示错误提示。
	 */
	public final void showNetworkError() {
		// A queued keyword is still sent after a failure, before the error page is shown.
		if (pendingKeyword != null && !pendingKeyword.equals("")) {
			queueSearch(pendingKeyword);
		}
		String text = searchInput.getText().toString();
		// With an empty input the error page is skipped and the current page stays.
		if(text == null || text.equals("")){

		}else {
			homeLayout.setVisibility(View.INVISIBLE);
			resultLayout.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
			messageText.setText("网络开小差了，请检查网络。");
		}

	}

	/**
	 * 搜索到匹配菜单展示
	 */
	public final void handleSearchResult(Object searchResult) {
		try {
			// The cast expects the reply data to be a JSONObject. Any exception in this block is
			// caught and printed, leaving the page as it was.
			JSONObject result = (JSONObject) searchResult;
			matchedMenusJson = result.optJSONArray("matchedMenus");
			matchedNewsJson = result.optJSONArray("matchedNews");
			matchedInfoJson = result.optJSONArray("matchedInformations");

			// Arrays that are present replace the lists with newly parsed ones. Missing arrays
			// clear the old lists, so an earlier search's results do not carry over.
			if (matchedMenusJson != null) {
				matchedMenus = gson.fromJson(matchedMenusJson.toString(),new TypeToken<List<ZjsyCityModuleEntity>>(){}.getType());
			} else {
				matchedMenus.clear();
			}
			if (matchedNewsJson != null) {
				matchedNews = gson.fromJson(matchedNewsJson.toString(), new TypeToken<List<NewsInfo>>(){}.getType());
			} else {
				matchedNews.clear();
			}
			if (matchedInfoJson != null) {
				matchedInfos = gson.fromJson(matchedInfoJson.toString(), new TypeToken<List<MatchedInfo>>() {
				}.getType());
			} else {
				matchedInfos.clear();
			}

			// The empty page needs all three categories null or empty. A single match in any
			// category shows the result list: for example, one info item alone gives the result
			// page with only the info section.
			if ((matchedMenus == null || matchedMenus.size() == 0) && (matchedNews == null || matchedNews.size() == 0)
					&&(matchedInfos == null || matchedInfos.size() == 0)) {
				messageText.setText("抱歉，没有找到相关结果");
				resultLayout.setVisibility(View.INVISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
				homeLayout.setVisibility(View.INVISIBLE);
			} else {
				// refreshResultList uses the current tab, so a search made while the news tab is
				// selected shows only news.
				refreshResultList();
				resultLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.INVISIBLE);
				homeLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 状态栏着色
	 * @param interpolatedColor 状态栏颜色
	 */
	public void applyStatusBarColor(int interpolatedColor) {
		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status-bar icons to suit the light colour
		// passed in.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		StatusBarUtil.setStatusBarColor(this, interpolatedColor,0);
		StatusBarUtil.setLightStatusBar(getWindow(), true);
		StatusBarUtil.setStatusBarTransparent(getWindow(), true);
	}

}
