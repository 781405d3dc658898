package com.zj.smartcity.zhijiang.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that takes the full height of its content, for use inside a scrolling container. */
public class ShopsGridView extends GridView {
    public ShopsGridView(Context context) {
        super(context);
    }

    public ShopsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopsGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
