/*
 * Shows a static visit screen from frag_visit_layout; initViews receives the root but has an empty
 * body, so nothing is bound or loaded.
 */
package com.zj.smartcity.zhijiang.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseFragment;

public class VisitFragment extends BaseFragment{
	
	public View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating without a parent means the root's layout_ attributes are not applied.
		rootView = inflater.inflate(R.layout.frag_visit_layout, null);
		initViews(rootView);
		return rootView;
	}
	
	
	public final void initViews(View v){
		
	}
}
