/*
 * Shows matched menus in a search result list. Each row's text is the menu name, in which
 * SearchResultAdapter colours the searched keyword.
 */
package app.client.core.base.ui.search;

import android.content.Context;

import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import java.util.List;

/**
 * Matched menus (services) of the service search.
 */
public class MenuListAdapter extends SearchResultAdapter<ZjsyCityModuleEntity> {

    public MenuListAdapter(Context context, List<ZjsyCityModuleEntity> items) {
        super(context, items);
    }

    @Override
    public String titleOf(ZjsyCityModuleEntity item) {
        return item.getMenuName();
    }
}
