/*
 * Wraps an inflated cell layout and exposes its parts through getters. The cell itself adds no
 * behaviour. Callers set the text, images and visibility through the returned views: edit marks,
 * selection, red dot, and the null or not-null containers with the tip text.
 */
package com.zj.smartcity.zhijiang.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;

/**
 * One cell of the module catalog grids: icon and name, edit-mode marks, the red dot, and the
 * empty / login tip shown instead of the cell.
 */
public class NewMoreCell extends LinearLayout {

    public NewMoreCell(Context context) {
        super(context);
        // Both constructors inflate the same layout, so a cell made in code and one made from XML
        // have the same children.
        initView(context);
    }

    public NewMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this with attach set to true makes the inflated layout a child of this
        // LinearLayout, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.layout_new_more_cell, this, true);
    }

    /**
     * Each getter runs findViewById on every call and casts the result. A view with this id of
     * another type throws ClassCastException, and an absent id returns null.
     */
    public RelativeLayout getCellItemLayout() {
        return (RelativeLayout) findViewById(R.id.more_cell_item_layout);
    }

    public TextView getTextView() {
        return (TextView) findViewById(R.id.more_cell_caption);
    }

    public ImageView getImageView() {
        return (ImageView) findViewById(R.id.more_cell_icon);
    }

    public ImageView getImgTop() {
        return (ImageView) findViewById(R.id.more_cell_top_line);
    }

    public ImageView getImgBottom() {
        return (ImageView) findViewById(R.id.more_cell_bottom_line);
    }

    public ImageView getImgLeft() {
        return (ImageView) findViewById(R.id.more_cell_left_line);
    }

    public ImageView getImgRight() {
        return (ImageView) findViewById(R.id.more_cell_right_line);
    }

    public ImageView getImgSelect() {
        return (ImageView) findViewById(R.id.more_cell_select);
    }

    public ImageView getImgRedDot() {
        return (ImageView) findViewById(R.id.more_cell_red_dot);
    }

    /**
     * This container and the one from getRelateNull are separate views; showing one and hiding the
     * other is left to the caller.
     */
    public RelativeLayout getRelateNotNull() {
        return (RelativeLayout) findViewById(R.id.more_cell_not_null);
    }

    public RelativeLayout getRelateNull() {
        return (RelativeLayout) findViewById(R.id.more_cell_null);
    }

    public TextView getTextTip() {
        return (TextView) findViewById(R.id.more_cell_tip);
    }
}
