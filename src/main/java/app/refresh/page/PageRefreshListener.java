/*
 * Callbacks for a paged refresh layout: header and footer start, header movement, the refresh
 * result and the end of a pull, plus queries for heights, last update time and refresh interval;
 * setFinised pushes a finished flag into the listener.
 */
package app.refresh.page;

import com.zj.smartcity.zhijiang.views.refresh.page.JPageRefreshLayout;

public interface PageRefreshListener {

    public int getHeaderHeight();

    public void onHeaderStart(JPageRefreshLayout mRefreshLayout);

    public void onHeaderMove(JPageRefreshLayout mRefreshLayout, int dy, float offsetRate, boolean isComplete);

    public void onRefreshFinished(JPageRefreshLayout mRefreshLayout, boolean isOk);

    public int  getFooterHeight();

    public void onFooterStart(JPageRefreshLayout mRefreshLayout);

    public long getLastUpdateTime();

    public void onPullEnd(JPageRefreshLayout mRefreshLayout);

    //decide loadmore or not,true load more
    public boolean isLoadingMore();

    public void setFinised(boolean isFinised);

    public long getRefreshInterval();
}
