package com.zj.smartcity.zhijiang.views.refresh.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down to refresh, pull up at the end of the content to load the next page.
 */
public class JPageRefreshLayout extends SwipeRefreshLayout {

    public interface RefreshListener {
        void onRefresh(JPageRefreshLayout layout);
    }

    public RefreshListener headerListener;
    public RefreshListener footerListener;
    public boolean footerFinished = false;
    public boolean footerLoading = false;
    public float downY;
    public int touchSlop;

    public JPageRefreshLayout(Context context) {
        this(context, null);
    }

    public JPageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (headerListener != null) {
                    headerListener.onRefresh(JPageRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setJRefreshListener(RefreshListener listener) {
        this.headerListener = listener;
    }

    public void setJFootRefreshListener(RefreshListener listener) {
        this.footerListener = listener;
    }

    /** Ends the running refresh or page load; ok tells whether it succeeded. */
    public void finishRefresh(boolean ok) {
        setRefreshing(false);
        footerLoading = false;
    }

    /** true: the last page is shown, pulling up loads nothing more. */
    public void setFooterFinished(boolean finished) {
        this.footerFinished = finished;
    }

    /** The scrolling content: the child that is not the refresh circle. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                return child;
            }
        }
        return null;
    }

    /** Starts loading the next page unless one is loading or the last page is shown. */
    public void loadMore() {
        if (footerListener != null && !footerFinished && !footerLoading && !isRefreshing()) {
            footerLoading = true;
            footerListener.onRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                View content = getContentView();
                if (downY - ev.getY() > touchSlop && (content == null || !content.canScrollVertically(1))) {
                    loadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
