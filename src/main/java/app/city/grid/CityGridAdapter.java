/*
 * Builds the grid of city menu tiles from a JSON array of menu entries. The constructor keeps only
 * entries whose "menu_key" matches a locally registered city module, and writes that module's
 * Android icon into each kept entry. getView creates or reuses a tile view through the ViewHolder,
 * then fills in its icon and title and shows a badge only while "dueTime" is still in the future.
 * Tapping a tile passes its menu key to ModuleNavigator. getCount uses the filtered array, so
 * positions refer only to the kept entries.
 */
package app.city.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.city.image.ImageUtils;
import app.util2.ModuleNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityGridAdapter extends BaseAdapter {

    public JSONArray menuItems;//菜单数据
    public Context context;

    public CityGridAdapter(Context context, JSONArray rawMenuItems) {
        this.context = context;
        this.menuItems = new JSONArray();
        //再过滤一下，只保留本地有的菜单
        try {
            // One try wraps the whole loop, so an exception on any entry stops the filtering and
            // leaves every later entry out of the grid.
            for (int i = 0; i < rawMenuItems.length(); i++) {
                JSONObject menuObj = rawMenuItems.optJSONObject(i);
                String menuKey = rawMenuItems.optJSONObject(i).optString("menu_key");
                // optString returns an empty string for a missing key, so entries without
                // "menu_key" are skipped without a log line.
                if (menuKey != null && !menuKey.equals("")) {
                    ZjsyCityModuleEntity cityModule = ZjsyApplication.getInstance().getCityModule(menuKey);
                    if (cityModule != null){
                        // The module's icon replaces any "icon" already in the entry; this changes
                        // the caller's JSON object in place.
                        menuObj.put("icon", cityModule.getAndroidIcon());
                        menuItems.put(menuObj);
                        System.out.println("-----NewlyGridAdapter---add------" + menuObj);
                    }else{
                        System.out.println("-----NewlyGridAdapter---notfound------" + menuObj);
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public int getCount() {
        return menuItems.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // Inflating with a null parent means the item layout's own root layout parameters are
            // not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.view_city_grid_item,null);
            holder=new ViewHolder();
            holder.setIconView((ImageView) convertView.findViewById(R.id.news_item_icon));
            holder.setTitleView((TextView) convertView.findViewById(R.id.news_item_name));
            holder.setBadgeView((ImageView) convertView.findViewById(R.id.city_item_badge));
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Positions map directly onto the filtered array built in the constructor.
        JSONObject menu = menuItems.optJSONObject(position);

        final String menuKey = menu.optString("menu_key");
        String name = menu.optString("show_name");
        String icon_url = menu.optString("icon");
        String due = menu.optString("dueTime");
        //图标
        ImageUtils.loadImageDefault(holder.getIconView(), icon_url, R.drawable.default_module_icon);
        //图标标题
        holder.getTitleView().setText(name);
        //图标小圆点
        try{
            if (due == null || due.equals("")) {holder.getBadgeView().setVisibility(View.GONE);}
            else {
                // dueTime is read as seconds and converted to milliseconds, so "90" becomes 90000;
                // a non-numeric value throws and the catch hides the badge.
                long due_ = Long.parseLong(due)*1000;
                if (System.currentTimeMillis() < due_) {holder.getBadgeView().setVisibility(View.VISIBLE);}
                else {holder.getBadgeView().setVisibility(View.GONE);}
            }
        }catch (Exception e){holder.getBadgeView().setVisibility(View.GONE);e.printStackTrace();}

        // The listener is set on every bind because recycled views would otherwise keep an earlier
        // tile's menu key.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleNavigator.launchMenuWithDialog(context,menuKey);
            }
        });

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the three child views and is stored as the view's tag, so a reused view skips
     * findViewById.
     */
    public class ViewHolder{
        public ImageView iconView;
        public TextView titleView;
        public ImageView badgeView;

        public ImageView getIconView() {
            return iconView;
        }

        public void setIconView(ImageView iconView){
            this.iconView=iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView textView){
            this.titleView=textView;
        }

        public ImageView getBadgeView() {
            return badgeView;
        }

        public void setBadgeView(ImageView imageView){
            this.badgeView=imageView;
        }

    }
}
