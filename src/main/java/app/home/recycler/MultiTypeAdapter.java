/*
 * Feeds a RecyclerView from a list of RecyclerItem objects, using each item's type as the view
 * type. onCreateViewHolder builds a holder per type, and onBindViewHolder hands the bound view,
 * together with the object stored in typeData for that type, to the item's onBindData. Type 0
 * items supply their own view through createView on every bind; other types reuse the holder's
 * inflated view.
 */
package app.home.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter extends RecyclerView.Adapter<MultiTypeAdapter.MultiTypeViewHolder> {

    public Context context;
    public List<RecyclerItem> items;
    /**
     * Keyed by view type, not by item: every item of a type receives the same object, or null when
     * nothing is stored for that type.
     */
    public Map<Integer, Object> typeData = new HashMap<>();

    public MultiTypeAdapter(Context context, List<RecyclerItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the list reference; the RecyclerView is not told, so a notify call must follow
     * for the change to show.
     */
    public void setItems(List<RecyclerItem> items) {
        this.items = items;
    }

    @Override
    public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        System.out.println("-----RecyclerView.Adapter()---onCreateViewHolder------" + viewType);

        View view = null;
        MultiTypeViewHolder viewHolder = null;

        // type 0 hosts a view created by the item itself; other types are layout ids
        if (viewType == 0) {
            // An empty RelativeLayout acts as a slot that onBindViewHolder refills on each bind.
            view = new RelativeLayout(context);
            viewHolder = new MultiTypeViewHolder(viewType, view);
            viewHolder.setContainer((RelativeLayout) view);
        } else {
            view = LayoutInflater.from(context).inflate(viewType, null);
            viewHolder = new MultiTypeViewHolder(viewType, view);
            viewHolder.setContent(view);
        }

        return viewHolder;
    }

    public List<RecyclerItem> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, int position) {
        System.out.println("-----RecyclerView.Adapter()---onBindViewHolder------" + position + "||" + holder);

        MultiTypeViewHolder viewHolder = holder;
        int t = viewHolder.getItemViewType();

        RecyclerItem item = this.items.get(position);

        Object object = typeData.get(t);

        System.out.println("---onBindViewHolder---------type:" + t + " data:" + object);

        if (t == 0) {
            RelativeLayout container = viewHolder.getContainer();
            View view = item.createView();

            // Clearing first drops the view added by the previous bind of this recycled holder; -2
            // for width and height is WRAP_CONTENT.
            container.removeAllViews();

            container.addView(view, -2, -2);

            item.onBindData(t, view, object);
        } else {
            item.onBindData(t, viewHolder.getContent(), object);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    public static class MultiTypeViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public View content;

        public MultiTypeViewHolder(int type, View itemView) {
            super(itemView);
        }

        public RelativeLayout getContainer() {
            return container;
        }

        public View getContent() {
            return content;
        }

        public void setContainer(RelativeLayout container) {
            this.container = container;
        }

        public void setContent(View content) {
            this.content = content;
        }
    }

}
