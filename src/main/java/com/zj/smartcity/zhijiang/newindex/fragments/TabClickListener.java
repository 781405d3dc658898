/*
 * Handles a tap on a left-hand tab: selects its index, jumps the right list to the section with
 * the same title, and redraws the tabs.
 */
package com.zj.smartcity.zhijiang.newindex.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class TabClickListener implements View.OnClickListener {
    public final TabItem item;


    public TabClickListener(TabItem item) {
        this.item = item;

    }

    @Override
    public void onClick(View v) {
        // The redraw runs even when no section matches, so the highlight still moves.
        item.owner.selectPostion = item.position;
        int findPosition = item.owner.findPosition(item.title);
        System.out.println("------findPositionByTitle-----" + item.title + "|" + findPosition);
        if (findPosition != -1) {
            LinearLayoutManager lm = (LinearLayoutManager) item.owner.recyclerView2.getLayoutManager();
            lm.scrollToPositionWithOffset(findPosition, 0);
        }
        item.owner.bindMenuData();
    }

}
