/*
 * Shows matched information items in a search result list, using each item's title as the row text
 * in which the keyword is coloured.
 */
package app.client.core.base.ui.search;

import android.content.Context;

import com.zj.smartcity.zhijiang.model.main.city.MatchedInfo;

import java.util.List;

/**
 * Matched information items of the service search.
 */
public class InfoAdapter extends SearchResultAdapter<MatchedInfo> {

    public InfoAdapter(Context context, List<MatchedInfo> items) {
        super(context, items);
    }

    @Override
    public String titleOf(MatchedInfo item) {
        return item.getTitle();
    }
}
