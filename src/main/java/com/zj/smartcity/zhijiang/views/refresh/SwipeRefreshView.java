/*
 * Adds load-more paging for a child ListView to the pull-to-refresh layout. The list is found
 * during inflation or layout. Both the scroll listener and touch dispatch then call
 * shouldLoadMore, which needs a vertical drag of at least the touch slop, the last adapter row
 * visible and no load in progress. loadMore sets the loading flag and notifies the registered
 * listener. Callers clear the flag with setLoading(false), which hides the footer and resets the
 * recorded drag positions.
 */
package com.zj.smartcity.zhijiang.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zj.smartcity.zhijiang.R;

public class SwipeRefreshView extends SwipeRefreshLayout {

    public float downY;
    public float upY;
    public float downX;
    /**
     * Scaled touch slop in pixels from the system configuration, used both as the minimum vertical
     * drag and as the base of the horizontal threshold.
     */
    public final int touchSlop;
    public boolean loading;
    public ListView listView;
    public final View footerView; //完成自定义的布局，添加一个进度条
    public OnLoadMoreListener loadMoreListener;
    /**
     * Minimum adapter count before paging is allowed; zero or less disables that check.
     */
    public int itemCount;

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = View.inflate(context, R.layout.listview_footer, null);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Checked on every move event, so only the loading flag stops repeated calls
                // during one drag.
                if (shouldLoadMore()) {
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public final boolean shouldLoadMore() {
        // Compares the Y of the latest down with the last recorded up; for example, downY 800 and
        // upY 300 give 500, which passes any slop up to 500.
        boolean condition1 = (downY - upY) >= touchSlop;
        boolean condition2;

        // Only when the last item of the list is visible (and, if set, enough items are loaded)
        if(listView != null && listView.getAdapter() != null) {
            // With itemCount 10 and 7 adapter rows this is false; with 10 rows and last visible
            // position 9 it is true.
            if(itemCount > 0){
                if(listView.getAdapter().getCount() >= itemCount){
                    condition2 = listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1);
                }else {
                    condition2 = false;
                }
            }else {
                condition2 = listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1);
            }
        } else {
            condition2 = false;
        }

        boolean condition3 = !loading;
        return condition1 && condition2 && condition3;
    }

    public final void loadMore() {
        if (loadMoreListener != null) {
            // Set before the callback so that checks made while the listener runs already see a
            // load in progress.
            setLoading(true);
            loadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public final void attachScrollListener() {
        // Replaces any scroll listener already on the list; listView must be non-null here.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (shouldLoadMore()) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                // Horizontal swipes are left to the children
                if (Math.abs(moveX) > touchSlop + 60) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    // SwipeRefreshLayout adds its spinner as child 0, so the list is looked up among the
    // children as soon as they are inflated (a reply can arrive before the first layout).
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; listView == null && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                attachScrollListener();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fallback that only looks at the first child, and only when inflation found no list.
        if (listView == null && getChildCount() > 0 && getChildAt(0) instanceof ListView) {
            listView = (ListView) getChildAt(0);
            attachScrollListener();
        }
    }

    /**
     * Passing false needs listView to be set, since the footer is removed from it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            footerView.setVisibility(VISIBLE);
        } else {
            listView.removeFooterView(footerView);
            footerView.setVisibility(GONE);
            // Zeroing both positions makes their difference 0, so the drag check fails until new
            // positions are recorded.
            downY = upY = 0;
        }
    }


    public void setOnLoadMoreListener(SwipeRefreshView.OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }
}
