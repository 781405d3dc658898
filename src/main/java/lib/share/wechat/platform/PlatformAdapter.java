/*
 * Builds each share-grid cell in code, as a vertical LinearLayout holding a 48 dp ImageView above
 * a centred TextView, or reuses a cell the grid passes back. getView then sets the icon and label
 * from the PlatformItem at that position.
 */
package lib.share.wechat.platform;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Grid cells of icon over label for the share platforms.
 */
public class PlatformAdapter extends BaseAdapter {
    public final Context context;
    public final List<PlatformItem> items;

    public PlatformAdapter(Context context, List<PlatformItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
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
        // A recycled view is cast straight to LinearLayout, so the grid must only pass back cells
        // built here.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
        }
        // Children are found by position: 0 is the icon and 1 the label, the order in which they
        // were added.
        PlatformItem item = items.get(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(item.getIcon());
        ((TextView) cell.getChildAt(1)).setText(item.getLabel());
        return cell;
    }
}
