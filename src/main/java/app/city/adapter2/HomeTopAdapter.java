/*
 * Backs a row of home-screen shortcut tiles built from HomeTopInfo entries, each shown as a title
 * and an icon. getView reuses row views through a HomeTopViewHolder stored in the view's tag,
 * loads the entry's picture URL through ImageUtils.loadImageDefault with a fixed fallback image,
 * and sets a container click that passes the entry's key and this adapter's context to
 * ModuleNavigator.launchMenuWithDialog.
 */
package app.city.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.HomeTopInfo;

import app.city.image.ImageUtils;
import app.util2.ModuleNavigator;

import java.util.ArrayList;
import java.util.List;

public class HomeTopAdapter extends BaseAdapter {

    public Context context;
    public List<HomeTopInfo> items = new ArrayList<>();

    public HomeTopAdapter(Context context, List<HomeTopInfo> items) {

        this.context = context;
        this.items = items;
    }

    /**
     * Static accessor used by the click listener to get the outer adapter's context.
     */
    public static Context getContext(HomeTopAdapter ad) {
        return ad.context;
    }

    @Override
    public int getCount() {

        return this.items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        HomeTopViewHolder holder = null;

        // Rows are inflated only when no recycled view is offered; the holder cached in the tag
        // spares repeated findViewById lookups on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131427539, null);

            holder = new HomeTopViewHolder();
            holder.setTitle((TextView) convertView.findViewById(R.id.itemtitle));
            holder.setIcon((ImageView) convertView.findViewById(R.id.itemicon));
            holder.setContainer((LinearLayout) convertView.findViewById(R.id.layout));

            convertView.setTag(holder);
        } else {
            holder = (HomeTopViewHolder) convertView.getTag();
        }

        final HomeTopInfo info = this.items.get(position);

        String name = info.getTitle();
        String icon = info.getPic();

        // Passed to loadImageDefault, which shows it when the picture URL is null or empty or the
        // download fails.
        int defaultId = 2131165459;

        holder.getTitle().setText(name);
        ImageUtils.loadImageDefault(holder.getIcon(), icon, defaultId);

        // Set anew on each bind so the captured info belongs to the position this row now shows.
        holder.getContainer().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ModuleNavigator.launchMenuWithDialog(getContext(HomeTopAdapter.this), info.getKey());

            }
        });

        return convertView;
    }

    public class HomeTopViewHolder {

        public LinearLayout container;
        public TextView title;
        public ImageView icon;

        public TextView getTitle() {
            return this.title;
        }

        public ImageView getIcon() {
            return this.icon;
        }

        public LinearLayout getContainer() {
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

        public LinearLayout setContainer(LinearLayout container) {
            this.container = container;
            return container;
        };
    }
}
