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
 * Rows of an elder-mode list card (template type "B"): a picture with the menu's name and subtitle
 * (ElderAreaActivity sizes each row at 351:118 of the screen width). A tap opens the menu.
 */
public class ListCellAdapter extends BaseAdapter {

    public JSONArray cells;
    public Context context;

    public ListCellAdapter(Context context, JSONArray content) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.elder_list_cell, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.elder_cell_icon);
        TextView name = (TextView) convertView.findViewById(R.id.elder_cell_name);
        TextView subtitle = (TextView) convertView.findViewById(R.id.elder_cell_subtitle);
        JSONObject cell = cells.optJSONObject(position);
        final String key = ElderCells.key(cell);
        name.setText(ElderCells.name(cell));
        subtitle.setText(cell == null ? "" : cell.optString("subtitle"));
        ImageUtils.loadImageDefault(icon, ElderCells.icon(cell), R.drawable.default_error);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleNavigator.launchMenuWithDialog(context, key);
            }
        });
        return convertView;
    }
}
