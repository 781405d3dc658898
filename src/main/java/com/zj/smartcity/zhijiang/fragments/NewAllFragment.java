/*
 * Shows the "全部" page: a list of sections of module grids, built from a grid configuration cached
 * in preferences, with a control that expands or collapses the grid through ModuleGridAdapter.
 * loadMoudles refills the application's module map from the cached "menu" JSON and parses the
 * cached "citygrid" string. showGridAll turns that array into sectionList and sectionTitle,
 * resolving each module key against the map, then creates or refreshes the adapter. The panel
 * views and the expanded flag are static, so every instance shares them; they are assigned in
 * onCreateView, and the panel methods need that to have run first. Successful menu and template
 * list responses are stored through MenuLoader and trigger a rebuild from the cache.
 */
package com.zj.smartcity.zhijiang.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.framework.BaseFragment;
import com.zj.smartcity.zhijiang.model.main.city.ALLMoudleInfo;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.MenuBean;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.city.grid2.ModuleGridAdapter;
import app.util.DensityUtil;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.MenuLoader;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.util2.TopOffsetUtil;

import app.util.prefs.PreferenceHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAllFragment extends BaseFragment
		implements
			View.OnClickListener,
			ModuleGridAdapter.ModuleChangeListener {
	/**
	 * 图标
	 */
	public static ImageView moreIcon;
	/**
	 * 更多
	 */
	public static TextView moreText;
	/**
	 * 更新
	 */
	public static TextView updateText;
	/**
	 * 主布局
	 */
	public static RelativeLayout gridPanel;

	public static RelativeLayout emptyPanel;

	public static RelativeLayout loadingPanel;

	/**
	 * Read by showGridAll and reFreshGrid to decide whether the leading "首页模块" section is included
	 * and whether the grid panel is shown.
	 */
	public static boolean expanded;
	/**
	 * 标题
	 */
	public TextView titleView;
	/**
	 * 标题布局
	 */
	public RelativeLayout rl_title;
	/**
	 * 网格布局
	 */
	public ListView gridListView;

	/**
	 * One inner list per top-level classification, with each AllInfo holding a subtitle and its
	 * modules. It is kept index-aligned with sectionTitle because both are appended together.
	 */
	public List<List<AllInfo>> sectionList;

	public List<String> sectionTitle;

	public ModuleGridAdapter adapter;

	public Gson gson;
	/**
	 * 组合布局
	 */
	public View rootView;

	/**
	 * Written to preferences as "citygrid" when request 100101 returns flag 1.
	 */
	public JSONArray cityGridArray = null;

	/**
	 * 显示主面板
	 */
	public static void showGridPanel() {
		emptyPanel.setVisibility(View.GONE);
		gridPanel.setVisibility(View.VISIBLE);
		loadingPanel.setVisibility(View.GONE);
	}

	public static NewAllFragment newInstance() {
		return new NewAllFragment();
	}

	/**
	 * Clears both section lists first, so a null array leaves them empty and hides the list. The
	 * first element's classification decides how the home section is handled.
	 */
	public void showGridAll(JSONArray gridJsonArr) {

		sectionList.clear();
		sectionTitle.clear();
		try {
			if (gridJsonArr == null) {
				gridListView.setVisibility(View.GONE);
				return;
			}
			List<ZjsyCityMainName> gridMoudules = new ArrayList<ZjsyCityMainName>();

			List<ALLMoudleInfo> moduleListAll = gson
					.fromJson(gridJsonArr.toString(),
							new TypeToken<List<ALLMoudleInfo>>() {
							}.getType());

			int noIndexFor;
			// Example: with classifications [首页模块, X, Y], collapsed starts at index 1 and gives
			// two sections, while expanded gives all three. With [X, Y], expanded first inserts a
			// "首页模块" section whose module list is empty, giving three.
			if (expanded) {
				// 更多
				if (!"首页模块".equals(moduleListAll.get(0)
						.getClassify())) {
					List<AllInfo> section = new ArrayList<AllInfo>();
					AllInfo sectionAllInfo = new AllInfo();
					section = new ArrayList<AllInfo>();
					sectionAllInfo.setGridModuleList(gridMoudules);
					sectionAllInfo.setTitle("首页模块");
					section.add(sectionAllInfo);

					sectionList.add(section);
					sectionTitle.add("首页模块");
				}
				noIndexFor = 0;
			} else if ("首页模块".equals(moduleListAll.get(0)
					.getClassify())) {
				// 跳过首页模块
				noIndexFor = 1;
			} else {
				noIndexFor = 0;
			}
			System.out.println("--parseGridAll--" + noIndexFor
					+ expanded);

			// The bound uses the JSON array length, which equals the parsed list size because both
			// come from the same array.
			for (int i = noIndexFor; i < gridJsonArr.length(); i++) {
				List<ALLMoudleInfo.ModuleListBeanX> moduleList = moduleListAll.get(i)
						.getModuleList();
				sectionTitle.add(moduleListAll.get(i)
						.getClassify());
				List<AllInfo> section = new ArrayList<AllInfo>();

				for (int j = 0; j < moduleList.size(); j++) {

					AllInfo sectionAllInfo = new AllInfo();

					// A new list for each subsection, so each AllInfo keeps its own modules.
					gridMoudules = new ArrayList<ZjsyCityMainName>();
					gridMoudules.clear();

					List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> gridJsonArrAll = moduleListAll.get(i)
							.getModuleList().get(j).getModuleList();
					String className = moduleListAll.get(i).getModuleList()
							.get(j).getClassify();

					for (int k = 0; k < gridJsonArrAll.size(); k++) {

						String moudleId = gridJsonArrAll.get(k)
								.getKey();
						ZjsyCityModuleEntity entity = ZjsyApplication
								.getInstance().getCityModule(
										moudleId);
						// An unknown key still produces a tile, using the JSON name and empty
						// strings. A known key uses the module's Android icon as its picture.
						if (entity == null) {
							ZjsyCityMainName cname = new ZjsyCityMainName(
									moudleId,
									2131165291, gridJsonArrAll
											.get(k).getName());
							cname.setMoudleUrl("");
							cname.setMoudlePicUrl("");
							cname.setMoudleType("");
							cname.setCityClassid("");
							gridMoudules.add(cname);
						} else {
							ZjsyCityMainName cname = new ZjsyCityMainName(
									entity.getMenuCode(),
									2131165291,
									entity.getMenuName());
							cname.setMoudleUrl(entity
									.getMenuHref());
							cname.setMoudlePicUrl(entity
									.getAndroidIcon());
							cname.setMoudleType(entity
									.getMenuType());
							cname.setCityClassid(entity
									.getId());
							gridMoudules.add(cname);
						}

					}

					sectionAllInfo.setTitle(className);
					sectionAllInfo.setGridModuleList(gridMoudules);
					section.add(sectionAllInfo);

				}
				sectionList.add(section);

			}

			// The first call creates the adapter with titles and state. Later calls update the
			// same adapter and notify it. In the collapsed state, both paths hide all three
			// panels.
			if (adapter == null) {
				if (expanded)
					showGridPanel();
				else {
					emptyPanel.setVisibility(View.GONE);
					gridPanel.setVisibility(View.GONE);
					loadingPanel.setVisibility(View.GONE);
				}

				adapter = new ModuleGridAdapter(
						BaseActivity.sInstance, getActivity(),
						sectionList, messageInstance);
				adapter
						.setTitles(sectionTitle);
				adapter
						.setExpanded(expanded);
				adapter
						.createGridAdapters(sectionList);
				gridListView
						.setAdapter(adapter);

			} else {

				if (expanded)
					showGridPanel();
				else {
					emptyPanel.setVisibility(View.GONE);
					gridPanel.setVisibility(View.GONE);
					loadingPanel.setVisibility(View.GONE);
				}

				adapter
						.setExpanded(expanded);
				adapter
						.setTitles(sectionTitle);
				adapter
						.createGridAdapters(sectionList);
				adapter.notifyDataSetChanged();
			}
			gridListView.setVisibility(View.VISIBLE);
			// The adapter is handed to the application and this fragment is set as its listener on
			// every rebuild.
			IpApplication.getInstance().onPushMessage(
					adapter);
			adapter.setListener(this);

		} catch (Exception e) {
			// A failure partway through leaves the lists as filled up to that point.
			e.printStackTrace();
		}
	}

	@Override
	public void onTabChanged() {
		reFreshGrid();
	}

	/**
	 * 加载本地缓存的模块数据
	 */
	public final JSONArray loadMoudles() {
		// If "menu" is non-empty, it is parsed into a MenuBean. Its menu version is stored, and
		// cityModules is replaced with its entries keyed by menu code. An empty entry list keeps
		// the old map. The cached grid string is then parsed. Any failure, including a bad menu
		// string, returns null, which makes showGridAll hide the list.
		Gson menuGson = new Gson();
		JSONArray cities;
		try {
			String cityGrid = PreferenceHelper.getInstance(
					getActivity()).getString("citygrid");
			String bordJson = PreferenceHelper.getInstance(getActivity())
					.getString("menu");
			if (cityGrid != null) {
				cityGrid.equals("");
			}
			if (bordJson != null && !bordJson.equals("")) {
				MenuBean menuBean = menuGson.fromJson(
						bordJson.toString(), MenuBean.class);
				PreferenceHelper.getInstance(getActivity())
						.setString("menuVersion",
								menuBean.getMenuVersion());
				List<ZjsyCityModuleEntity> zjsyCityModuleEntities = menuBean
						.getZjsyCityModuleEntities();
				int size = zjsyCityModuleEntities.size();
				if (size > 0) {
					ZjsyApplication.cityModules.clear();
					for (int i = 0; i < size; i++) {
						ZjsyApplication.cityModules
								.put(zjsyCityModuleEntities.get(i)
										.getMenuCode(),
										zjsyCityModuleEntities.get(i));
					}
				}
			}

			// 生成模块json数组
			cities = new JSONArray(cityGrid);
		} catch (Exception e) {
			e.printStackTrace();
			cities = null;
		}

		return cities;
	}

	/**
	 * 隐藏所有面板
	 */
	public final void hidePanel() {
		emptyPanel.setVisibility(View.GONE);
		gridPanel.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.GONE);
	}

	public final void showEmptyPanel() {
		emptyPanel.setVisibility(View.GONE);
		gridPanel.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.GONE);
	}

	/**
	 * 更新主页模块
	 */
	public final void reFreshGrid() {

		// Rebinds the adapter to the current sectionList without re-reading the cache.
		if (adapter == null) {
			if (expanded)
				showGridPanel();
			else
				hidePanel();

			adapter = new ModuleGridAdapter(
					BaseActivity.sInstance, getActivity(),
					sectionList, messageInstance);

			adapter.setExpanded(expanded);
			adapter
					.createGridAdapters(sectionList);
			gridListView
					.setAdapter(adapter);

		} else {
			if (expanded)
				showGridPanel();
			else
				hidePanel();
			adapter.setExpanded(expanded);
			adapter
					.createGridAdapters(sectionList);
			adapter.notifyDataSetChanged();
		}
		gridListView.setVisibility(View.VISIBLE);
		IpApplication.getInstance().onPushMessage(adapter);
		adapter.setListener(this);
	}

	/**
	 * 重绘Grid
	 *
	 * @return 是否取缓存
	 */
	public final boolean redrawGrid() {
		// Rebuilds from the cache and reports whether MenuLoader finds a cached configuration. An
		// exception is reported as true.
		boolean cached;
		try {

			JSONArray gridJsonArr = loadMoudles();
			showGridAll(gridJsonArr);
			cached = MenuLoader.hasCachedConfig(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			cached = true;
		}
		return cached;
	}

	@Override
	public void onClick(View v) {
		// The text and the icon run the same toggle, only when the adapter and both views exist.
		// The toggle flips the adapter's own expanded state, not the static expanded field, and
		// collapsing hides the panels.
		switch (v.getId()) {
			case R.id.expand_text :

				if (adapter != null
						&& moreText != null
						&& moreIcon != null) {

					boolean isExpanded = adapter
							.getExpanded();
					if (isExpanded) {
						hidePanel();

						clearModule();
					} else {
						showGridPanel();
					}

					adapter
							.setExpanded(!isExpanded);
					adapter
							.createGridAdapters(sectionList);
					adapter
							.notifyDataSetChanged();
				}
				break;
			case R.id.expand_icon :
				if (adapter != null
						&& moreText != null
						&& moreIcon != null) {

					boolean isExpanded = adapter
							.getExpanded();
					if (isExpanded) {
						hidePanel();

						clearModule();
					} else {
						showGridPanel();
					}
					adapter
							.setExpanded(!isExpanded);
					adapter
							.createGridAdapters(sectionList);
					adapter
							.notifyDataSetChanged();
				}
				break;
			// Collapses the adapter, when it exists, and rebuilds from the cache.
			case R.id.reset_text :
				hidePanel();
				if (adapter != null)
					adapter.setExpanded(false);

				JSONArray gridJsonArr = loadMoudles();
				showGridAll(gridJsonArr);
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				2131427521, null);
		// Must run before the later lookups, since each following find reads from this freshly
		// inflated rootView.
		new ApiClient(getActivity(), messageInstance);

		gson = new Gson();
		titleView = (TextView) rootView
				.findViewById(R.id.title_content);
		gridListView = (ListView) rootView
				.findViewById(R.id.main_list);
		rl_title = (RelativeLayout) rootView
				.findViewById(R.id.module_layout);
		moreText = (TextView) rootView
				.findViewById(
						R.id.expand_text);
		updateText = (TextView) rootView
				.findViewById(
						R.id.reset_text);
		moreIcon = (ImageView) rootView
				.findViewById(
						R.id.expand_icon);
		gridPanel = (RelativeLayout) rootView
				.findViewById(
						R.id.content_layout);
		emptyPanel = (RelativeLayout) rootView
				.findViewById(
						R.id.error_layout);
		loadingPanel = (RelativeLayout) rootView
				.findViewById(
						R.id.loading_layout);
		moreText.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
		updateText.setOnClickListener(this);

		// These lists must exist before redrawGrid below, because showGridAll clears them.
		sectionList = new ArrayList<List<AllInfo>>();
		sectionTitle = new ArrayList<String>();

		titleView.setText("全部");
		// The title and the three panels each get a copy of their current RelativeLayout params,
		// with the top margin taken from TopOffsetUtil.
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				titleView.getLayoutParams());
		rl_params.setMargins(0,
				TopOffsetUtil.getTopOffset(getActivity()), 0, 0);
		titleView.setLayoutParams(rl_params);

		RelativeLayout.LayoutParams rl_paramss = new RelativeLayout.LayoutParams(
				gridPanel.getLayoutParams());
		rl_paramss.setMargins(0,
				TopOffsetUtil.getTopOffset(getActivity()), 0, 0);
		gridPanel.setLayoutParams(rl_paramss);

		RelativeLayout.LayoutParams rl_paramemptys = new RelativeLayout.LayoutParams(
				emptyPanel.getLayoutParams());
		rl_paramemptys.setMargins(0,
				TopOffsetUtil.getTopOffset(getActivity()), 0, 0);
		emptyPanel.setLayoutParams(rl_paramemptys);

		RelativeLayout.LayoutParams rl_paramloadings = new RelativeLayout.LayoutParams(
				loadingPanel.getLayoutParams());
		rl_paramloadings.setMargins(0,
				TopOffsetUtil.getTopOffset(getActivity()), 0, 0);
		loadingPanel.setLayoutParams(rl_paramloadings);

		LinearLayout.LayoutParams rl_title_params = (LinearLayout.LayoutParams) rl_title
				.getLayoutParams();
		// Title bar height is 50 dp in pixels plus the status bar height. Example: density 3 and a
		// 72 px status bar give 150 + 72 = 222 px.
		rl_title_params.height = DensityUtil.dip2px(getActivity(), 50.0F)
				+ StatusBarUtil.getStatusBarHeight((Context) getActivity());
		rl_title.setLayoutParams(rl_title_params);
		redrawGrid();

		// Runs after redrawGrid, so the panel visibility set here overrides what showGridAll
		// chose.
		if (!"0".equals(ZjsyApplication.getInstance().getUserType2())) {
			showEmptyPanel();
		} else {
			hidePanel();
		}

		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Rebuilds from the cache each time the page becomes visible to the user.
		if (isVisibleToUser) {
			redrawGrid();
		}
	}

	@Override
	public void onResultReceived(int requestCode, Object result,
			int flag, String message) {

		super.onResultReceived(requestCode, result, flag,
				message);
		// On a success flag, dispatches by request code. On failure, the error is shown through
		// ModuleNavigator.
		if (ModuleNavigator.isSuccessCode(flag)) {

			new Gson();
			switch (requestCode) {
				case 100031 :
					try {
						ApiResult apiResult = (ApiResult) result;
						MenuLoader.requestMenuList(getActivity(),
								apiResult);
						showGridAll(loadMoudles());
					} catch (Exception e) {
						System.out
								.println("--------REQUEST_MENULIST---all--error---"
										+ e.getMessage());
						// A failed menu list store clears the saved menu version.
						PreferenceHelper.getInstance(getActivity())
								.setString("menuVersion", "");
						e.printStackTrace();
					}
					break;
				case 100032 :
					try {
						ApiResult apiResult = (ApiResult) result;
						MenuLoader.requestTemplateList(getActivity(),
								apiResult);
						showGridAll(loadMoudles());
					} catch (Exception e) {
						System.out
								.println("------------REQUEST_TEMPLATELIST---all----error---"
										+ e.getMessage());
						// A failed template list store clears the saved template version.
						PreferenceHelper
								.getInstance(getActivity())
								.setString("templateVersion",
										"");
						e.printStackTrace();
					}
					break;
				case 100101 :
					JSONObject data = (JSONObject) ((ApiResult) result)
							.getData();
					int resultFlag = data
							.optInt("flag");
					// The grid is cached only when flag is 1, but page 0 is refreshed in either
					// case. The cast requires the host activity to be LCNewMainActivity.
					if (resultFlag == 1) {
						PreferenceHelper.getInstance(getActivity())
								.setString("citygrid",
										cityGridArray.toString());
					}
					((LCNewMainActivity) getActivity()).refreshPager(0);

					break;
				default :
					break;
			}
		} else {
			ModuleNavigator.showError(getActivity(), requestCode, flag,
					message);
		}
	}

	public final void clearModule() {
	}
}
