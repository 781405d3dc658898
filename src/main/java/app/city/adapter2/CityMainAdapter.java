/*
 * Backs a list or grid of city module tiles from a list of ZjsyCityMainName entries, each row
 * showing a title and an icon. getView reuses row views through a CityViewHolder kept in the
 * view's tag, fills them from the entry at that position, and sets a click listener on the row's
 * container. A click opens AllOperateActivity for the key "ha_city_all"; for any other key it
 * looks the key up through ZjsyApplication and, if a module entity is found, hands its password
 * flag and menu code to MessageDispatcher along with this adapter's context.
 */
package app.city.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;
import com.zj.smartcity.zhijiang.newindex.AllOperateActivity;

import app.city.image.ImageUtils;
import app.util2.MessageDispatcher;

import java.util.ArrayList;
import java.util.List;

public class CityMainAdapter extends BaseAdapter {

    public Context context;
    /**
     * The constructor replaces this default list, and getCount and getView read it directly, so it
     * must be non-null before the adapter is attached.
     */
    public List<ZjsyCityMainName> items = new ArrayList<>();

    public CityMainAdapter(Context context, List<ZjsyCityMainName> items) {
        this.context = context;

        try {
            this.items = items;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets the anonymous click listener in getView reach the outer adapter's context through
     * CityMainAdapter.this.
     */
    public static Context getContext(CityMainAdapter ad) {
        return ad.context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        // A null convertView means no row is offered for reuse, so a new one is inflated and its
        // three child views are cached in a holder; otherwise the holder is taken back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131427677, null);

            holder = new CityViewHolder();
            holder.setTitle((TextView) convertView.findViewById(R.id.itemtitle));
            holder.setIcon((ImageView) convertView.findViewById(R.id.itemicon));
            holder.setContainer((RelativeLayout) convertView.findViewById(R.id.itemtitle_layout));

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        final ZjsyCityMainName code = this.items.get(position);
        final String tname = code.getName();
        final int id = code.getPicId();
        final String iconUrl = code.getMoudlePicUrl();

        // The picId resource is set as the background on every bind, so it shows behind the icon
        // in both URL cases below.
        holder.getIcon().setBackgroundResource(id);
        holder.getTitle().setText(tname);

        if (iconUrl != null && !iconUrl.equals("")) {
            ImageUtils.loadImageDefault(holder.getIcon(), iconUrl, id);
        } else {
            holder.getIcon().setImageDrawable(null);
        }

        // The listener is replaced on each bind and captures this position's entry, so a click on
        // a reused row acts on the entry it currently shows.
        holder.getContainer().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = code.getKey();
                // A null or empty key makes the click do nothing.
                if (key != null && !key.equals("")) {

                    if (key.equals("ha_city_all")) {
                        Intent intent2 = new Intent(getContext(CityMainAdapter.this), AllOperateActivity.class);
                        getContext(CityMainAdapter.this).startActivity(intent2);
                        return;
                    }
                    ZjsyCityModuleEntity info = ZjsyApplication.getInstance().getCityModule(key);

                    // The password flag counts as true only when it equals the string "1"; any
                    // other value, including null, posts false.
                    if (info != null) {
                        MessageDispatcher.getInstance().postMessage("1".equals(info.getIsPassword()), info.getMenuCode(), 2131231366, getContext(CityMainAdapter.this));
                    }
                }
            }
        });

        return convertView;
    }

    public class CityViewHolder {

        public RelativeLayout container;
        public TextView title;
        public ImageView icon;

        public TextView getTitle() {
            return this.title;
        }

        public ImageView getIcon() {
            return this.icon;
        }

        public RelativeLayout getContainer() {
            return this.container;
        }

        public TextView setTitle(TextView title) {
            this.title = title;
            return title;
        };

        public ImageView setIcon(ImageView icon) {
            this.icon = icon;
            return icon;
        };

        public RelativeLayout setContainer(RelativeLayout container) {
            this.container = container;
            return container;
        };

    }
}
