package app.adapter.elder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;

import app.city.image.ImageUtils;
import app.util2.ModuleNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cells of an elder-mode grid card (template type "A"): the card's "content" array, each entry a
 * menu with key, name and icon. A tap opens the menu like the home grid.
 */
public class GridCellAdapter extends BaseAdapter {

    public JSONArray cells;
    public Context context;
    /** The cell layout and the picture shown until the icon loads; ListCellAdapter sets its own. */
    public int layout = R.layout.elder_grid_cell;
    public int placeholder = R.drawable.default_module_icon;

    public GridCellAdapter(Context context, JSONArray content) {
        this.context = context;
        this.cells = content == null ? new JSONArray() : content;
    }

    @Override
    public int getCount() {
        return cells.length();
    }

    @Override
    public Object getItem(int position) {
        return cells.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.elder_cell_icon);
        TextView name = (TextView) convertView.findViewById(R.id.elder_cell_name);
        JSONObject cell = cells.optJSONObject(position);
        final String key = ElderCells.key(cell);
        name.setText(ElderCells.name(cell));
        ImageUtils.loadImageDefault(icon, ElderCells.icon(cell), placeholder);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleNavigator.launchMenuWithDialog(context, key);
            }
        });
        return convertView;
    }
}
