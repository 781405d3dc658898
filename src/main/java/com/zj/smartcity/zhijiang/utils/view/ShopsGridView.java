package com.zj.smartcity.zhijiang.utils.view;

import android.content.Context;
import android.util.AttributeSet;

/** The shop list's grid: like MyGridView, it takes the full height of its content. */
public class ShopsGridView extends MyGridView {
    public ShopsGridView(Context context) {
        super(context);
    }

    public ShopsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopsGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
