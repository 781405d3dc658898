/*
 * Callbacks a pull-to-refresh layout calls: the refresh and load-more triggers, header pull and
 * move progress, and queries for header and footer heights.
 */
package app.refresh.listener;

import com.zj.smartcity.zhijiang.views.refresh.JRefreshLayout;

public interface RefreshListener {

    public void onRefresh(JRefreshLayout mRefreshLayout);

    public void onLoadMore(JRefreshLayout mRefreshLayout);

    public int getHeaderHeight();

    public void onHeaderPull(JRefreshLayout mRefreshLayout);

    public void onHeaderMove(JRefreshLayout mRefreshLayout, int offset, float offsetRate, boolean direction);

    public int getFooterHeight();


}
