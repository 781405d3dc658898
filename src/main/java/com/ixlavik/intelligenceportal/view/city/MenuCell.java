/*
 * A LinearLayout that inflates layout_menu_cell into itself when it is built and exposes the icon,
 * right image, bottom line and caption views, each getter looking its view up by id on every call.
 */
package com.ixlavik.intelligenceportal.view.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;

public class MenuCell extends LinearLayout {

	public Context context;

	public MenuCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MenuCell(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Inflating with attachToRoot true makes the layout's children direct children of this cell,
	 * so the getters' findViewById calls can find them; both constructors store the context first
	 * because this uses it.
	 */
	public final void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_menu_cell, this, true);
	}

	public ImageView getImageView() {
		return (ImageView) findViewById(R.id.menu_cell_imageicon);
	}

	public ImageView getImgRight() {
		return (ImageView) findViewById(R.id.menu_cell_imgright);
	}

	public ImageView getImgBottom() {
		return (ImageView) findViewById(R.id.menu_cell_bottomline);
	}

	public TextView getTextView() {
		return (TextView) findViewById(R.id.menu_cell_caption);
	}

}
