/*
 * Shows matched news in a search result list, taking each news item's title as the row text for
 * keyword highlighting.
 */
package app.client.core.base.ui.search;

import android.content.Context;

import com.zj.smartcity.zhijiang.model.main.city.NewsInfo;

import java.util.List;

/**
 * Matched news of the service search.
 */
public class NewsAdapter extends SearchResultAdapter<NewsInfo> {

    public NewsAdapter(Context context, List<NewsInfo> items) {
        super(context, items);
    }

    @Override
    public String titleOf(NewsInfo item) {
        return item.getTitle();
    }
}
