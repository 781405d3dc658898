/*
 * Base adapter for one search result list: subclasses supply only titleOf, and getView inflates or
 * reuses a row, then shows that title with the current keyword coloured by highlight. The keyword
 * is a single field for the whole adapter, so a new value from setKeyword reaches rows only when
 * they are next bound.
 */
package app.client.core.base.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of service-search results; the searched keyword is highlighted in each title.
 */
public abstract class SearchResultAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> items;
    public String keyword = "";

    public SearchResultAdapter(Context context, List<T> items) {
        this.context = context;
        // The caller's list is kept as given, not copied. A null list becomes an empty one, so
        // getCount returns 0.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_search_result_title);
        title.setText(highlight(titleOf(items.get(position)), keyword));
        return convertView;
    }

    /** The title shown for one result. */
    public abstract String titleOf(T item);

    /** The text with every occurrence of keyword coloured. */
    public static CharSequence highlight(String text, String keyword) {
        // A null title, which titleOf may return, shows as empty text.
        if (text == null) return "";
        SpannableString span = new SpannableString(text);
        // An empty keyword returns the plain text. Without this check, indexOf with an empty
        // string would keep finding the same index and the loop would never end.
        if (keyword == null || keyword.isEmpty()) return span;
        int from = text.indexOf(keyword);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#0056FF")), from, from + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches are case-sensitive and
            // never overlap: the keyword aa in aaaa colours 0-2 and 2-4, but in aaa only 0-2.
            from = text.indexOf(keyword, from + keyword.length());
        }
        return span;
    }
}
