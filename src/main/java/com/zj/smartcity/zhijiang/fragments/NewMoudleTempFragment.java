/*
 * Lays out one group of module shortcuts as large and small tiles, from the CityGroup passed in
 * the arguments under moudleTypeInfo. initViews measures the screen, sizes the two wide rows and
 * spaces the lower slots. It then, by the group id A, B, C or D, fills moudleList with one display
 * entry per child and places tiles into four slot containers. fillModuleList must run before the
 * add calls, since each tile reads moudleList at the same index as the group's children. Tapping a
 * slot looks the module up again and dispatches it if the app knows it.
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
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseFragment;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.city.adapter.CityGroup;
import app.util.DensityUtil;
import app.util2.MessageDispatcher;

import java.util.ArrayList;
import java.util.List;

public class NewMoudleTempFragment extends BaseFragment{
	
	public View rootView;
	public LinearLayout slot1Container;
	public LinearLayout slot2Container;
	public LinearLayout slot3Container;
	public LinearLayout slot4Container;
	
	public LinearLayout wideSlot1Container;
	public LinearLayout wideSlot2Container;
	
	/**
	 * Group from the arguments; its children are the links shown, in order.
	 */
	public CityGroup moudleInfo;
	
	/**
	 * Display entries built by fillModuleList, index-aligned with the group's children.
	 */
	public List<ZjsyCityMainName> moudleList;
	
	public int screenWidth;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.m_new_moudle_layout, null);
		initViews(rootView);
		return rootView;
	}
	
	public final void initViews(View v){
		//获取屏幕宽度
		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics) ;
		screenWidth = outMetrics.widthPixels;
		moudleList = new ArrayList<ZjsyCityMainName>();
		slot1Container = (LinearLayout)v.findViewById(R.id.item_content_slot1);
		slot2Container = (LinearLayout)v.findViewById(R.id.item_content_slot2);
		slot3Container = (LinearLayout)v.findViewById(R.id.item_content_slot3);
		slot4Container = (LinearLayout)v.findViewById(R.id.item_content_slot4);
		
		wideSlot1Container = (LinearLayout)v.findViewById(R.id.item_wide_slot1);
		wideSlot2Container = (LinearLayout)v.findViewById(R.id.item_wide_slot2);
		// Needs an arguments bundle holding a CityGroup under moudleTypeInfo; a null or childless
		// group returns before any sizing, leaving every slot empty.
		Bundle bundle = getArguments();
		moudleInfo = (CityGroup)bundle.getSerializable("moudleTypeInfo");
		if(moudleInfo == null || moudleInfo.getChildren() == null || moudleInfo.getChildren().size() == 0){
			return ;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)wideSlot1Container.getLayoutParams();
		lp.setMargins(DensityUtil.dipToPx(getActivity(), 15f), 0, 0, 0);
		// The first wide row has a left margin and the second both margins, giving three 15dp
		// gaps; each row is 9/33 of what is left. Example: 1080 px wide, 15dp = 45 px, so (1080 -
		// 135) * 9 / 33 = 257 px after integer division.
		int height =  (screenWidth - DensityUtil.dipToPx(getActivity(), 15f) * 3) * 9 / 33;
		lp.height = height;
		
		wideSlot1Container.setLayoutParams(lp);
		
		
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)wideSlot2Container.getLayoutParams();
		lp2.setMargins(DensityUtil.dipToPx(getActivity(), 15f), 0, DensityUtil.dipToPx(getActivity(), 15f), 0);
		int height2 =  (screenWidth - DensityUtil.dipToPx(getActivity(), 15f) * 3) * 9 / 33;
		lp2.height = height2;
		wideSlot2Container.setLayoutParams(lp2);
		
		
		LinearLayout.LayoutParams slot3Param = (LinearLayout.LayoutParams)slot3Container.getLayoutParams();
		// Top gap is a twenty-fifth of the screen width, e.g. 43 px on a 1080 px screen.
		slot3Param.setMargins(0, (screenWidth / 25), 0, 0);
		slot3Container.setLayoutParams(slot3Param);
		
		
		LinearLayout.LayoutParams slot4Param = (LinearLayout.LayoutParams)slot4Container.getLayoutParams();
		slot4Param.setMargins(0, (screenWidth / 25), 0, 0);
		slot4Container.setLayoutParams(slot4Param);
		
		int linkSize = moudleInfo.getChildren().size();
		// Each id needs at least as many children as tiles it places; with fewer, the method
		// returns after sizing and shows nothing, and ids other than A to D place nothing.
		if("A".equals(moudleInfo.getId())){
			
			if(linkSize < 2){
				return ;
			}
			// A: large tiles in slot1 and slot2, lower slots hidden.
			fillModuleList("A",2);
			slot3Container.setVisibility(View.GONE);
			slot4Container.setVisibility(View.GONE);
			addLargeItem(slot1Container, 0);
			addLargeItem(slot2Container, 1);
			
			
		}else if("B".equals(moudleInfo.getId())){
			
			if(linkSize < 3){
				return ;
			}
			// B: small tiles in slot1 and slot3, a large tile in slot2.
			fillModuleList("B",3);
			slot4Container.setVisibility(View.GONE);
			addSmallItem(slot1Container, 0);
			addSmallItem(slot3Container, 1);
			addLargeItem(slot2Container, 2);
			
			
		}else if("C".equals(moudleInfo.getId())){
			
			if(linkSize < 3){
				return ;
			}
			// C: a large tile in slot1, small tiles in slot2 and slot4.
			fillModuleList("C",3);
			slot3Container.setVisibility(View.GONE);
			addLargeItem(slot1Container, 0);
			addSmallItem(slot2Container, 1);
			addSmallItem(slot4Container, 2);
			
		}else if("D".equals(moudleInfo.getId())){
			
			if(linkSize < 4){
				return ;
			}
			// D: four small tiles.
			fillModuleList("D",4);
			addSmallItem(slot1Container, 0);
			addSmallItem(slot2Container, 1);
			addSmallItem(slot3Container, 2);
			addSmallItem(slot4Container, 3);
		}
	}
	
	/**
	 * Entry i describes child i. Children the app does not know get the child's label, the default
	 * icon and empty URLs, so the loaders show default images; known modules take code, name,
	 * href, type and id from the module. The picture URL follows the tile size at that index:
	 * backIcon2 where a large tile is drawn (A 0 and 1, B 2, C 0), backIcon for small tiles.
	 */
	public final void fillModuleList(String typeId,int linkSize){
		
		// Bound is the smaller of the child count and linkSize, e.g. 5 children with linkSize 3
		// gives entries 0 to 2.
		for(int i = 0; i < (moudleInfo.getChildren().size() > linkSize ? linkSize : moudleInfo.getChildren().size()); i++){
			String moudelKey = moudleInfo.getChildren().get(i).getCode();
			ZjsyCityModuleEntity moudleEntity= ZjsyApplication.getInstance().getCityModule(moudelKey);
			if(moudleEntity == null){
				// The local moudleInfo shadows the field; this.moudleInfo still names the group.
				ZjsyCityMainName moudleInfo = new ZjsyCityMainName(moudelKey, R.drawable.ico_defult, this.moudleInfo.getChildren().get(i).getLabel());
				moudleInfo.setMoudleUrl("");
				moudleInfo.setMoudlePicUrl("");
				moudleInfo.setMoudleType("");
				moudleInfo.setCityClassid("");
				moudleList.add(moudleInfo);
			}else{
				ZjsyCityMainName moudleInfo = new ZjsyCityMainName(moudleEntity.getMenuCode(), R.drawable.ico_defult, moudleEntity.getMenuName());
				moudleInfo.setMoudleUrl(moudleEntity.getMenuHref());
				if("A".equals(typeId)){
					moudleInfo.setMoudlePic(moudleEntity.getAndroidIcon());
					moudleInfo.setMoudlePicUrl(moudleEntity.getBackIcon2());
				}else if("B".equals(typeId)){
					if(i == 0){
						moudleInfo.setMoudlePic(moudleEntity.getAndroidIcon());
						moudleInfo.setMoudlePicUrl(moudleEntity.getBackIcon());
					}else if(i == 1){
						moudleInfo.setMoudlePic(moudleEntity.getAndroidIcon());
						moudleInfo.setMoudlePicUrl(moudleEntity.getBackIcon());
					}else if(i == 2){
						moudleInfo.setMoudlePic(moudleEntity.getAndroidIcon());
						moudleInfo.setMoudlePicUrl(moudleEntity.getBackIcon2());
					}
				}else if("C".equals(typeId)){
					if(i == 0){
						moudleInfo.setMoudlePic(moudleEntity.getAndroidIcon());
						moudleInfo.setMoudlePicUrl(moudleEntity.getBackIcon2());
					}else if(i == 1){
						moudleInfo.setMoudlePic(moudleEntity.getAndroidIcon());
						moudleInfo.setMoudlePicUrl(moudleEntity.getBackIcon());
					}else if(i == 2){
						moudleInfo.setMoudlePic(moudleEntity.getAndroidIcon());
						moudleInfo.setMoudlePicUrl(moudleEntity.getBackIcon());
					}
				}else if("D".equals(typeId)){
					
					moudleInfo.setMoudlePic(moudleEntity.getAndroidIcon());
					moudleInfo.setMoudlePicUrl(moudleEntity.getBackIcon());
				}
				moudleInfo.setMoudleType(moudleEntity.getMenuType());
				moudleInfo.setCityClassid(moudleEntity.getId());
				moudleList.add(moudleInfo);
			}
			
		}
		
	}

	
	
	
	/**
	 * Builds a wide tile: title from the child's label, description from the child's url, icon
	 * from moudlePic and picture from moudlePicUrl, with the large default drawable shown until
	 * the picture loads.
	 */
	public final void addLargeItem(LinearLayout container,final int index){
		
		View wItemView = LayoutInflater.from(getActivity()).inflate(R.layout.m_wide_item, null);
		TextView itemTitle = (TextView)wItemView.findViewById(R.id.wide_item_title);
		TextView itemDesc = (TextView)wItemView.findViewById(R.id.wide_item_desc);
		ImageView wideItemIcon = (ImageView)wItemView.findViewById(R.id.wide_item_icon);
		ImageView wideItemArrow = (ImageView)wItemView.findViewById(R.id.orign_item_img);
		
		itemTitle.setText(moudleInfo.getChildren().get(index).getLabel());
		itemDesc.setText(moudleInfo.getChildren().get(index).getUrl());
		wideItemArrow.setImageResource(R.drawable.ico_large_def);
		
		loadPicIcon(wideItemIcon, moudleList.get(index));
		loadPicUrlIcon(1,wideItemArrow,moudleList.get(index));
		container.addView(wItemView);
		// The listener sits on the slot container, so the whole slot is tappable and its id goes
		// with the dispatch; the module is looked up again at tap time, so placeholder entries do
		// nothing.
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZjsyCityMainName info = moudleList.get(index);
				ZjsyCityModuleEntity moudleEntity = ZjsyApplication.getInstance().getCityModule(moudleList.get(index).getKey());
				if(moudleEntity != null){
					MessageDispatcher.getInstance().postMessage("1".equals(moudleEntity.getIsPassword()), info.getKey(), container.getId(), getActivity());
				}
			}
		});
	}
	
	
	/**
	 * A small tile shows only the moudlePicUrl picture, with the small default drawable until it
	 * loads.
	 */
	public final void addSmallItem(LinearLayout container,final int index){
		View sItemView = LayoutInflater.from(getActivity()).inflate(R.layout.m_small_item, null);
		ImageView smallImg = (ImageView)sItemView.findViewById(R.id.orign_item_img);
		smallImg.setImageResource(R.drawable.ico_small_def);
		
		loadPicUrlIcon(0,smallImg, moudleList.get(index));
		container.addView(sItemView);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZjsyCityMainName info = moudleList.get(index);
				ZjsyCityModuleEntity moudleEntity = ZjsyApplication.getInstance().getCityModule(moudleList.get(index).getKey());
				if(moudleEntity != null){
					MessageDispatcher.getInstance().postMessage("1".equals(moudleEntity.getIsPassword()), info.getKey(), container.getId(), getActivity());
				}
			}
		});
	}
	
	/**
	 * An empty URL or a load error shows ico_defult; a response with a null bitmap is ignored.
	 */
	public final void loadPicIcon(final ImageView imageView,ZjsyCityMainName moudleInfo){
		String url = moudleInfo.getMoudlePic();
		if(url != null && !url.equals("")){
			ZjsyApplication.getInstance().getScaledImageLoader().get(url, new ImageLoader.ImageListener() {
				
				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
					if(imageContainer.getBitmap() != null){
						imageView.setImageBitmap(imageContainer.getBitmap());
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					imageView.setImageResource(R.drawable.ico_defult);
				}
			});
		}else{
			imageView.setImageResource(R.drawable.ico_defult);
		}
	}
	
	/**
	 * type 0 selects the small fallback drawable and any other value the large one, for an empty
	 * URL and for a load error alike.
	 */
	public final void loadPicUrlIcon(final int type,final ImageView imageView,ZjsyCityMainName moudleInfo){
		String url = moudleInfo.getMoudlePicUrl();
		if(url != null && !url.equals("")){
			ZjsyApplication.getInstance().getScaledImageLoader().get(url, new ImageLoader.ImageListener() {
				
				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
					if(imageContainer.getBitmap() != null){
						imageView.setImageBitmap(imageContainer.getBitmap());
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if(type == 0){
						imageView.setImageResource(R.drawable.ico_small_def);
					}else{
						imageView.setImageResource(R.drawable.ico_large_def);
					}
				}
			});
		}else{
			if(type == 0){
				imageView.setImageResource(R.drawable.ico_small_def);
			}else{
				imageView.setImageResource(R.drawable.ico_large_def);
			}
		}
	}
	
}
