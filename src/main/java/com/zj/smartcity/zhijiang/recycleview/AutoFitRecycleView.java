/*
 * A RecyclerView subclass whose three constructors pass straight to the platform ones and then
 * call an empty init hook, adding no behaviour of its own.
 */
package com.zj.smartcity.zhijiang.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class AutoFitRecycleView extends RecyclerView {
    public AutoFitRecycleView(Context context) {
        super(context);
        init(context);
    }

    public AutoFitRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoFitRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs last in every constructor, after the superclass setup; its body is empty.
     */
    public final void init(Context context) {
    }
}
