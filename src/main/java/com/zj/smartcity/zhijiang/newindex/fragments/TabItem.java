/*
 * One row of the left tab list: it shows a name, and when its stored index equals the owner's
 * selectPostion it gets the checked icon, bold blue text and a white background, while other rows
 * get grey styling. Each bind attaches a fresh TabClickListener.
 */
package com.zj.smartcity.zhijiang.newindex.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;

import app.home.recycler.RecyclerItem;

public class TabItem extends RecyclerItem {
    /**
     * Index into the owner's tabNameList, fixed when bindMenuData builds the item; the adapter
     * position argument is not used for selection.
     */
    public final int position;
    public final String title;
    public final AllTabOperateFragment owner;

    public TabItem(AllTabOperateFragment owner, Context context, int layoutId, int position, String title) {
        super(context, layoutId);
        this.owner = owner;
        this.position = position;
        this.title = title;

    }

    @Override
    public void onBindData(int position, View convertView, Object data) {
        System.out.println("-----onBindView---" + this.position + "|" + owner.selectPostion);
        TextView tv = (TextView) convertView.findViewById(R.id.tab_title);

        RelativeLayout menuGroup = (RelativeLayout) convertView.findViewById(R.id.rlayout_checked_menu);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.icon_checked);
        if (this.position == owner.selectPostion) {
            checkView.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.parseColor("#008FF6"));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            menuGroup.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            checkView.setVisibility(View.INVISIBLE);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            menuGroup.setBackgroundColor(Color.parseColor("#F0F4F7"));
        }
        tv.setText(title);

        // A new listener per bind keeps it tied to this item's index and title.
        menuGroup.setOnClickListener(new TabClickListener(this));
        super.onBindData(position, convertView, data);
    }
}
