/*
 * Builds one block of up to four module tiles from a group that is serialized into the fragment
 * arguments under "moudleTypeInfo". onCreateView inflates the layout and calls initViews.
 * initViews reads the screen width, sizes the two columns and the bottom slots in proportion to
 * it, and then picks a tile arrangement from the group id "A" to "D". loadModuleNames has to run
 * before addLargeItem and addSmallItem, because both read moduleNames at the same index they use
 * for the group's children. Each tile shows text from the child, loads its picture through the
 * application's scaled image loader, and on click looks up the module by key and passes it to
 * ModuleLauncher.
 */
package com.zj.smartcity.zhijiang.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseFragment;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.city.adapter.CityGroup;
import app.util2.ModuleLauncher;

import java.util.ArrayList;
import java.util.List;

public class MoudleTempFragment extends BaseFragment {
	/**
	 * 模块
	 */
	public View rootView;

	public CityGroup moduleInfo;

	public LinearLayout leftTopItem;

	public LinearLayout rightTopItem;

	public LinearLayout leftBottomItem;

	public LinearLayout rightBottomItem;

	public LinearLayout leftColumn;

	public LinearLayout rightColumn;

	public List<ZjsyCityMainName> moduleNames;
	/**
	 * 屏幕宽度
	 */
	public int screenWidth;

	/**
	 * Works only after the view is inflated and the arguments are set. It rebuilds moduleNames as
	 * a new empty list, so tiles from an earlier call are not matched against stale names.
	 */
	public final void initViews(View view) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		moduleNames = new ArrayList<ZjsyCityMainName>();

		leftTopItem = (LinearLayout) view
				.findViewById(2131231481);
		rightTopItem = (LinearLayout) view
				.findViewById(2131231501);
		leftBottomItem = (LinearLayout) view
				.findViewById(2131231472);
		rightBottomItem = (LinearLayout) view
				.findViewById(2131231496);
		leftColumn = (LinearLayout) view
				.findViewById(2131231475);
		rightColumn = (LinearLayout) view
				.findViewById(2131231500);

		moduleInfo = (CityGroup) getArguments()
				.getSerializable("moudleTypeInfo");
		// A missing group or a group with no children returns before any sizing, so the four slots
		// stay empty and keep their layout sizes.
		if (moduleInfo == null
				|| moduleInfo.getChildren() == null
				|| moduleInfo.getChildren().size() == 0) {
			return;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftColumn
				.getLayoutParams();
		// Example: a width of 1090 px gives a 30 px margin and a 430 px column height. Integer
		// division truncates, so 1080 px gives 29 and 426.
		params.setMargins((screenWidth * 3 / 109), 0, 0, 0);
		params.height = screenWidth * 43 / 109;

		leftColumn.setLayoutParams(params);
		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) rightColumn
				.getLayoutParams();
		// The left column's left margin and the right column's left and right margins use the same
		// 3/109 gap.
		param1.setMargins(screenWidth * 3 / 109, 0,
				screenWidth * 3 / 109, 0);
		param1.height = screenWidth * 43 / 109;

		rightColumn.setLayoutParams(param1);
		LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) leftBottomItem
				.getLayoutParams();
		// Both bottom slots sit one gap below the slots above them.
		param2.setMargins(0, screenWidth * 3 / 109, 0, 0);
		leftBottomItem.setLayoutParams(param2);
		LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) rightBottomItem
				.getLayoutParams();
		param3.setMargins(0, screenWidth * 3 / 109, 0, 0);
		rightBottomItem.setLayoutParams(param3);

		// Each arrangement needs a minimum number of children. With fewer, nothing is added.
		// Children past the needed count are ignored.
		int item = moduleInfo.getChildren().size();

		// "A": two large tiles in the top slots, with both bottom slots hidden.
		if ("A".equals(moduleInfo.getId())) {
			if (item >= 2) {
				loadModuleNames("A", 2);
				leftBottomItem.setVisibility(View.GONE);
				rightBottomItem.setVisibility(View.GONE);
				addLargeItem(leftTopItem, 0);
				addLargeItem(rightTopItem, 1);
			}
		} else if ("B".equals(moduleInfo.getId())) {
			// "B": small tiles in the left top and left bottom slots, and a large tile in the
			// right top slot.
			if (item >= 3) {
				loadModuleNames("B", 3);
				rightBottomItem.setVisibility(View.GONE);
				addSmallItem(leftTopItem, 0);
				addSmallItem(leftBottomItem, 1);
				addLargeItem(rightTopItem, 2);
			}
		} else if ("C".equals(moduleInfo.getId())) {
			// "C": a large tile in the left top slot, and small tiles in the right top and right
			// bottom slots.
			if (item >= 3) {
				loadModuleNames("C", 3);
				leftBottomItem.setVisibility(View.GONE);
				addLargeItem(leftTopItem, 0);
				addSmallItem(rightTopItem, 1);
				addSmallItem(rightBottomItem, 2);
			}

		} else if ("D".equals(moduleInfo.getId())) {
			// "D": a small tile in each of the four slots.
			if (item >= 4) {
				loadModuleNames("D", 4);
				addSmallItem(leftTopItem, 0);
				addSmallItem(rightTopItem, 1);
				addSmallItem(leftBottomItem, 2);
				addSmallItem(rightBottomItem, 3);
			}

		}
	}

	/**
	 * Inflates the large tile layout into the container and fills it from the child and the
	 * moduleNames entry at index. Index must be below the size of moduleNames. The click listener
	 * goes on the container, so the whole slot responds. The module is looked up again at click
	 * time, and the click does nothing if the key is no longer known.
	 */
	public final void addLargeItem(final LinearLayout container, final int index) {
		View itemView = LayoutInflater.from(getActivity())
				.inflate(2131427490, null);
		TextView tv_module_title = (TextView) itemView
				.findViewById(2131232167);
		TextView tv_module_entry = (TextView) itemView
				.findViewById(2131232096);
		ImageView imageView = (ImageView) itemView
				.findViewById(2131231198);
		// Placeholder shown until loadModuleImage replaces it or leaves it in place.
		imageView.setImageResource(2131166187);
		tv_module_title.setText(((CityGroup.GroupLink) moduleInfo.getChildren()
				.get(index)).getLabel());
		tv_module_entry.setText(((CityGroup.GroupLink) moduleInfo.getChildren()
				.get(index)).getUrl());

		loadModuleImage(1, imageView, moduleNames
				.get(index));
		container.addView(itemView);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZjsyCityMainName mainName = moduleNames
						.get(index);
				ZjsyCityModuleEntity entity = ZjsyApplication
						.getInstance().getCityModule(
								moduleNames.get(index).getKey());
				if (entity != null) {
					// The password argument is true only when the module's isPassword is exactly
					// "1". The container id is passed along with the key.
					ModuleLauncher.getInstance().postMessage(
							"1".equals(entity.getIsPassword()),
							mainName.getKey(), container.getId(),
							getActivity());
				}

			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(2131427529, null);

		initViews(rootView);
		return rootView;
	}

	/**
	 * Appends one name per child for the first min(typeCount, children size) children, in child
	 * order, so list index matches child index. A child with no module entry gets its code and
	 * label with empty url, picture, type and class id, so loadModuleImage falls back to the fixed
	 * picture id.
	 */
	public final void loadModuleNames(String arg, int typeCount) {
		for (int i = 0; i < (typeCount > moduleInfo
				.getChildren().size() ? moduleInfo
				.getChildren().size() : typeCount); i++) {
			String moudleId = ((CityGroup.GroupLink) moduleInfo.getChildren()
					.get(i)).getCode();
			ZjsyCityModuleEntity entity = ZjsyApplication
					.getInstance().getCityModule(moudleId);
			if (entity == null) {
				ZjsyCityMainName cname = new ZjsyCityMainName(moudleId,
						2131165291, ((CityGroup.GroupLink) moduleInfo
								.getChildren().get(i)).getLabel());
				cname.setMoudleUrl("");
				cname.setMoudlePicUrl("");
				cname.setMoudleType("");
				cname.setCityClassid("");
				moduleNames.add(cname);
			} else {
				ZjsyCityMainName cname = new ZjsyCityMainName(
						entity.getMenuCode(),
						2131165291, entity.getMenuName());
				cname.setMoudleUrl(entity.getMenuHref());
				// Large tiles get getBackIcon2 and small tiles get getBackIcon. Example: for "C",
				// index 0 is the large left tile and gets getBackIcon2, while indexes 1 and 2 get
				// getBackIcon.
				if ("A".equals(arg)) {
					cname.setMoudlePicUrl(entity
							.getBackIcon2());
				} else if ("B".equals(arg)) {
					if (i == 0)
						cname.setMoudlePicUrl(entity
								.getBackIcon());
					else if (i == 1)
						cname.setMoudlePicUrl(entity
								.getBackIcon());
					else if (i == 2)
						cname.setMoudlePicUrl(entity
								.getBackIcon2());
				} else if ("C".equals(arg)) {
					if (i == 0)
						cname.setMoudlePicUrl(entity
								.getBackIcon2());
					else if (i == 1)
						cname.setMoudlePicUrl(entity
								.getBackIcon());
					else if (i == 2)
						cname.setMoudlePicUrl(entity
								.getBackIcon());
				} else if ("D".equals(arg)) {
					cname.setMoudlePicUrl(entity.getBackIcon());
				}
				cname.setMoudleType(entity.getMenuType());
				cname.setCityClassid(entity.getId());
				moduleNames.add(cname);
			}

		}
	}

	/**
	 * Same steps as addLargeItem, but with the small tile layout and image type 0.
	 */
	public final void addSmallItem(final LinearLayout container, final int index) {
		View itemView = LayoutInflater.from(getActivity())
				.inflate(2131427488, null);
		TextView tv_module_title = (TextView) itemView
				.findViewById(2131232167);
		TextView tv_module_entry = (TextView) itemView
				.findViewById(2131232096);
		ImageView imageView = (ImageView) itemView
				.findViewById(2131231198);
		imageView.setImageResource(2131165583);
		tv_module_title.setText(((CityGroup.GroupLink) moduleInfo.getChildren()
				.get(index)).getLabel());
		tv_module_entry.setText(((CityGroup.GroupLink) moduleInfo.getChildren()
				.get(index)).getUrl());

		loadModuleImage(0, imageView, moduleNames
				.get(index));
		container.addView(itemView);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZjsyCityMainName mainName = moduleNames
						.get(index);
				ZjsyCityModuleEntity entity = ZjsyApplication
						.getInstance().getCityModule(
								moduleNames.get(index).getKey());
				if (entity != null) {
					ModuleLauncher.getInstance().postMessage(
							"1".equals(entity.getIsPassword()),
							mainName.getKey(), container.getId(),
							getActivity());
				}

			}
		});

	}

	/**
	 * 加载模块图片，失败时按类型(0 小图，其他 大图)显示默认图
	 */
	public final void loadModuleImage(final int type,
			final ImageView imageView, ZjsyCityMainName mname) {
		// A non-empty url is loaded asynchronously. A null or empty url shows the name's own
		// picture id straight away.
		String url = mname.getMoudlePicUrl();
		if (url != null && !url.equals("")) {
			ZjsyApplication.getInstance().getScaledImageLoader()
					.get(url, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Type 0 restores the small placeholder and any other type restores
							// the large one, matching what addSmallItem and addLargeItem set.
							if (type == 0)
								imageView
										.setImageResource(2131165583);
							else
								imageView
										.setImageResource(2131166187);
						}

						@Override
						public void onResponse(
								ImageLoader.ImageContainer response, boolean isImmediate) {
							// Volley can call back without a bitmap, for example on the immediate
							// callback before the download finishes. In that case the current
							// image stays.
							if (response.getBitmap() != null)
								imageView.setImageBitmap(response
										.getBitmap());
						}
					});
		} else {
			imageView.setImageResource(mname.getPicId());
		}

	}

}
