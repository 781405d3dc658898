package app.city.grid2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zj.smartcity.zhijiang.views.drag.DragGrid;

/**
 * Gives a non-scrolling grid inside a list row the height of all its rows.
 */
public class DragGridHelper {

    /**
     * Height = rows x the measured height of the first cell, rows = ceil(itemCount / numColumns)
     * (at least one row when the adapter shows a cell for an empty list).
     */
    public static void layoutGrid(Context context, DragGrid grid, ListAdapter adapter, int itemCount, int numColumns) {
        int count = Math.max(itemCount, adapter.getCount());
        int rows = count / numColumns + (count % numColumns != 0 ? 1 : 0);
        int cellHeight = 0;
        if (adapter.getCount() > 0) {
            View cell = adapter.getView(0, null, grid);
            cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            cellHeight = cell.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.height = rows * cellHeight + grid.getPaddingTop() + grid.getPaddingBottom();
        grid.setLayoutParams(params);
    }
}
