/*
 * Binds each city module entity to a numbered menu row and, on tap, posts that module's menu code
 * to MessageDispatcher together with whether its password flag is "1". getView inflates a row only
 * when none is recycled, caches its two labels and container in a holder stored as the view's tag,
 * and on every bind stores the current module in that holder before filling the labels and
 * attaching a click listener. Item and id are the position itself, so the list passed in is the
 * only source of row data and must not be null.
 */
package app.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.util2.MessageDispatcher;

import java.util.List;

public class ModuleAdapter extends BaseAdapter {
    public Context context;
    public List<ZjsyCityModuleEntity> modules;
    public ModuleAdapter(Context context, List<ZjsyCityModuleEntity> modules){
        this.context=context;
        this.modules=modules;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        final ViewHolder clickHolder;
        if(convertView == null){
            clickHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.items_village_menu,null);
            clickHolder.setNameView((TextView)convertView.findViewById(R.id.menu_name));
            clickHolder.setIndexView((TextView) convertView.findViewById(R.id.module_index));
            clickHolder.setContainer((LinearLayout)convertView.findViewById(R.id.container));
            // The holder travels with the recycled view, so later binds skip the findViewById
            // lookups.
            convertView.setTag(clickHolder);
        }else{
            clickHolder = (ViewHolder)convertView.getTag();
        }
        // Must run before the listener below, which reads the module from the holder at click
        // time; a recycled row therefore dispatches the module it currently shows, not the one it
        // was inflated for.
        clickHolder.setModule(modules.get(position));
        clickHolder.getNameView().setText(clickHolder.getModule().getMenuName());
        // Shows a 1-based number: position 0 prints "1", position 4 prints "5".
        clickHolder.getIndexView().setText((position+1)+"");
        clickHolder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1".equals turns a null or any other flag value into false; the menu code, 300
                // and the context are passed through unchanged.
                MessageDispatcher.getInstance().postMessage("1".equals(clickHolder.getModule().getIsPassword()),clickHolder.getModule().getMenuCode(),300,context);
            }
        });

        return convertView;
    }

    public class ViewHolder{
        public TextView nameView,indexView;
        public LinearLayout container;
        public ZjsyCityModuleEntity module;
        public ViewHolder(){

        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getIndexView() {
            return indexView;
        }

        public LinearLayout getContainer() {
            return container;
        }

        public ZjsyCityModuleEntity getModule() {
            return module;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public void setIndexView(TextView indexView) {
            this.indexView = indexView;
        }

        public void setContainer(LinearLayout container) {
            this.container = container;
        }

        public void setModule(ZjsyCityModuleEntity module) {
            this.module = module;
        }
    }
}
