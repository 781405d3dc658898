package app.adapter.elder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of an elder-mode list card (template type "B"): a picture with the menu's name and subtitle
 * (ElderAreaActivity sizes each row at 351:118 of the screen width). A tap opens the menu.
 */
public class ListCellAdapter extends GridCellAdapter {

    public ListCellAdapter(Context context, JSONArray content) {
        super(context, content);
        layout = R.layout.elder_list_cell;
        placeholder = R.drawable.default_error;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        TextView subtitle = (TextView) convertView.findViewById(R.id.elder_cell_subtitle);
        JSONObject cell = cells.optJSONObject(position);
        subtitle.setText(cell == null ? "" : cell.optString("subtitle"));
        return convertView;
    }
}
