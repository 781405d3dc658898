/*
 * Wraps ViewPager so that one ViewListener is told of every page selection, with the page position
 * and the child view at that index; getViewsCount reports the adapter's page count.
 */
package com.ixlavik.intelligenceportal.components.taptwo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages through views horizontally; a ViewListener hears which view is shown.
 */
public class ViewFlow extends ViewPager {

    public interface ViewListener {
        void onSwitched(View view, int position);
    }

    public ViewListener viewListener;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once in the constructor, so the listener can be set or replaced later with
        // setOnViewSwitchListener without adding another page listener.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (viewListener != null) {
                    viewListener.onSwitched(getChildAt(position), position);
                }
            }
        });
    }

    public void setOnViewSwitchListener(ViewListener listener) {
        this.viewListener = listener;
    }

    public int getViewsCount() {
        // Returns 0 while no adapter is set.
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }
}
